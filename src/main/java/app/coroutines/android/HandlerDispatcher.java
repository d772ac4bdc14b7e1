/*
 * Coroutine dispatcher that runs blocks, and resumes coroutines after a delay, through one wrapped
 * C_2 held in the handler field. Dispatch hands each block straight to handler.e. Delayed
 * resumption schedules a callback with handler.f and passes the result, together with the
 * continuation, to q1.a_2.c. Equality, hashing and toString all follow the wrapped handler.
 */
package app.coroutines.android;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Delay;

import java.util.concurrent.TimeUnit;

import k0.C_2;

public final class HandlerDispatcher extends CoroutineDispatcher implements Delay {
    private final C_2 handler;

    public HandlerDispatcher(C_2 handler) {
        this.handler = handler;
    }

    /**
     * Resumes without another dispatch, so the continuation runs directly inside the scheduled
     * callback, with dispatcher as the context's dispatcher.
     */
    private static final void resumeAfterDelay(CancellableContinuation<? super Unit> continuation, HandlerDispatcher dispatcher) {
        continuation.resumeUndispatched(dispatcher, Unit.INSTANCE);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        this.handler.e(block);
    }

    @Override
    public boolean equals(Object other) {
        // Equal only when both wrap the identical handler instance, not an equal one.
        return (other instanceof HandlerDispatcher) && ((HandlerDispatcher) other).handler == this.handler;
    }

    @Override
    public int hashCode() {
        // Identity hash matches the identity comparison in equals.
        return System.identityHashCode(this.handler);
    }

    @Override
    public void scheduleResumeAfterDelay(long timeMillis, CancellableContinuation<? super Unit> continuation) {
        HandlerDispatcher dispatcher = this;
        // The delay is given to handler.f in milliseconds, and the scheduled lambda captures this
        // dispatcher for the undispatched resume.
        q1.a_2.c(continuation, this.handler.f(() -> resumeAfterDelay(continuation, dispatcher), timeMillis, TimeUnit.MILLISECONDS));
    }

    @Override
    public String toString() {
        return this.handler.toString();
    }
}
