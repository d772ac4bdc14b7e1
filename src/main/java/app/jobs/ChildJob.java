package app.jobs;

/**
 * A handle that child can use to communicate with its [parent].
 */
public interface ChildJob extends DisposableHandle {

    /**
     * Receives the cause of a child's cancellation and reports the outcome as a boolean.
     */
    public abstract boolean childCancelled(Throwable cause);

    public abstract Job getParent();
}
