package app.threads;

/**
 * Holds a fixed set of ThreadLocal slots; pooling is currently switched off.
 */
public abstract class ThreadLocalPool
{
    private static final int MAX_SIZE = 4;

    private static final boolean isEnabled;
    private static final ThreadLocal[] threadLocals;

    static {
        // Pooling stays off, but the four ThreadLocal slots below are still created when the class
        // loads.
        isEnabled = false;

        threadLocals = new ThreadLocal[MAX_SIZE];
        for (int i = 0; i < MAX_SIZE; i++)
            threadLocals[i] = new ThreadLocal();
    }

    public static final boolean isEnabled()
    {
        return isEnabled;
    }
}
