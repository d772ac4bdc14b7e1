/*
 * Job that callers finish by hand. complete hands the value to tryComplete, while
 * completeExceptionally first wraps the throwable in CompletedExceptionally; both return what
 * tryComplete returns. The constructor passes true to JobSupport and then attaches the job to the
 * given parent.
 */
package app.jobs;

import kotlin.coroutines.Continuation;

final class CompletableJobImpl extends JobSupport implements CompletableJob {

    public CompletableJobImpl(Job parent) {
        super(true);
        initParent(parent);
    }

    @Override
    public boolean isCancellable() {
        return true;
    }

    @Override
    public Object getState() {
        return this.rawState();
    }

    @Override
    public Object awaitInternal(Continuation $completion) {
        // The value from awaitSuspend is held until the P0 call has run, then returned unchanged.
        Object result = this.awaitSuspend($completion);
        P0.b_2.e();
        return result;
    }

    @Override
    public boolean completeExceptionally(Throwable exception) {
        return this.tryComplete(new CompletedExceptionally(exception, false, 2, null));
    }

    @Override
    public boolean complete(Object value) {
        return this.tryComplete(value);
    }
}
