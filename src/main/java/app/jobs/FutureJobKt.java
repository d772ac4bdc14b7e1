/*
 * Wraps the future in a FutureHandle and registers it with
 * CancellableContinuationKt.disposeOnCancellation for the given continuation.
 */
package app.jobs;

import java.util.concurrent.Future;

abstract class FutureJobKt {

    public static final void attachFuture(final CancellableContinuation $this$attachFuture, Future future) {
        CancellableContinuationKt.disposeOnCancellation($this$attachFuture, new FutureHandle(future));
    }
}
