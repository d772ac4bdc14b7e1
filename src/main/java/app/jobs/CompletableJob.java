package app.jobs;

/**
 * A job that can be explicitly completed.
 */
public interface CompletableJob extends JobBase {
    /**
     * Both methods return the outcome of the completion attempt as a boolean.
     */
    public boolean completeExceptionally(Throwable exception);

    public boolean complete(Object value);
}
