/*
 * Static facade: every method forwards its arguments unchanged to JobKtCore, except attachFuture,
 * which goes to FutureJobKt. No method here adds logic, so behaviour changes belong in those two
 * classes.
 */
package app.jobs;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public abstract class JobKt {

    // ------------------
    // JobKtCore
    // ------------------

    public static final ScopedJob scopedJob(Job parent) {
        return JobKtCore.scopedJob(parent);
    }

    /**
     * mask and marker pass through untouched; JobKtCore decides which omitted arguments receive
     * defaults.
     */
    public static ScopedJob scopedJob$default(Job parent, int mask, Object marker) {
        return JobKtCore.scopedJobDefault(parent, mask, marker);
    }

    /**
     * The receiver is a CoroutineContext rather than a Job; finding the job to cancel is left to
     * JobKtCore.
     */
    public static final void cancelJob(CoroutineContext $this$cancel, CancellationException cause) {
        JobKtCore.cancelJob($this$cancel, cause);
    }

    /**
     * default 方法主要是为了兼容 kotlin 的默认参数值，因为 default 在做判断时会使用指定值替换默认值
     */
    public static void cancelJob$default(CoroutineContext $this$cancel, CancellationException cause, int mask, Object marker) {
        JobKtCore.cancelJobDefault($this$cancel, cause, mask, marker);
    }

    /**
     * Follows the suspend-function calling convention: continuation is resumed later, and the
     * Object return is either the result or the suspension marker.
     */
    public static final Object join(Job parent, Continuation continuation) {
        return JobKtCore.join(parent, continuation);
    }

    /**
     * The only helper here not served by JobKtCore.
     */
    public static final void attachFuture(final CancellableContinuation $this$attachFuture, Future future) {
        FutureJobKt.attachFuture($this$attachFuture, future);
    }

    public static final void cancelChildren(CoroutineContext $this$cancelChildren) {
        JobKtCore.cancelChildren($this$cancelChildren);
    }

    public static final void cancelRoot(Job $this$cancelRoot) {
        JobKtCore.cancelRoot($this$cancelRoot);
    }

    /**
     * Both flags are forwarded as given; they match the first two parameters of
     * Job.invokeOnCompletionHandler.
     */
    public static final DisposableHandle handleCompletion(Job parent, boolean invokeImmediately, boolean cancelImmediately, CompletionHandler completionHandler) {
        return JobKtCore.handleCompletion(parent, invokeImmediately, cancelImmediately, completionHandler);
    }

    public static DisposableHandle handleCompletion$default(Job parent, boolean invokeImmediately, boolean cancelImmediately, CompletionHandler completionHandler, int mask, Object marker) {
        return JobKtCore.handleCompletionDefault(parent, invokeImmediately, cancelImmediately, completionHandler, mask, marker);
    }

    /**
     * Takes a context, not a Job; the activity check itself happens in JobKtCore.
     */
    public static final boolean isActiveContext(final CoroutineContext $this$isActive) {
        return JobKtCore.isActiveContext($this$isActive);
    }
}
