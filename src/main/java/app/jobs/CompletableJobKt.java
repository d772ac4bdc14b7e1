/*
 * Static helpers that create a CompletableJobImpl and finish one from a single result object.
 */
package app.jobs;

public abstract class CompletableJobKt {

    public static final CompletableJob completableJob(Job parent) {
        return new CompletableJobImpl(parent);
    }

    public static CompletableJob completableJob$default(Job parent, int mask, Object marker) {
        // Bit 0 of mask marks parent as omitted, so it falls back to null; marker is not read.
        if ((mask & 1) != 0) {
            parent = null;
        }

        return completableJob(parent);
    }

    public static final boolean completeWith(CompletableJob $this$completeWith, Object result) {
        Throwable failure = K0.n_2.b(result);
        // A non-null Throwable from K0.n_2.b fails the job with it; otherwise result itself is
        // passed to complete.
        return failure == null ? $this$completeWith.complete(result) : $this$completeWith.completeExceptionally(failure);
    }
}
