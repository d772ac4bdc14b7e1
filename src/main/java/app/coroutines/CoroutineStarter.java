/*
 * Starts coroutines by intercepting them and resuming them with Unit through kotlinx's cancellable
 * resume. One path starts an already created continuation; the other first builds a coroutine from
 * a two-argument function and its receiver. Both paths send failures the same way. Any throwable
 * raised while creating, intercepting or resuming is first delivered to the completion
 * continuation as a failure result, and is then rethrown unchanged to the caller.
 */
package app.coroutines;

import K0.n_2;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

public abstract class CoroutineStarter {

    public static final void startCoroutine(Continuation continuation, Continuation completion) {
        try {
            // Interception lets the resume go through the continuation's dispatcher rather than
            // run inline. Mask 2 leaves the cancellation callback at its default.
            Continuation intercepted = IntrinsicsKt.intercepted(continuation);
            n_2.a_2 companion = n_2.c;
            DispatchedContinuationKt.resumeCancellableWith$default(intercepted, n_2.a(Unit.INSTANCE), null, 2, null);
        } catch (Throwable th) {
            // resumeWithException always ends by throwing, so after a failure this method never
            // returns normally.
            resumeWithException(completion, th);
        }
    }

    /**
     * Reports the failure to completion before rethrowing, so that continuation sees the error
     * even though the caller also gets it.
     */
    private static final void resumeWithException(Continuation completion, Throwable th) {
        n_2.a_2 companion = n_2.c;
        completion.resumeWith(n_2.a(ResultKt.createFailure(th)));
        // sneakyThrow never returns. Its RuntimeException return type only lets this be written as
        // a throw statement, so checked throwables pass through undeclared.
        throw sneakyThrow(th);
    }

    /**
     * When bit 4 of the mask is set, function1 is replaced with null before delegating. For
     * example, i=4 drops the callback and i=0 keeps it. obj2 is ignored.
     */
    public static void startCoroutineWithReceiver$default(Function2 function2, Object obj, Continuation continuation, Function1 function1, int i, Object obj2) {
        if ((i & 4) != 0) {
            function1 = null;
        }
        startCoroutineWithReceiver(function2, obj, continuation, function1);
    }

    public static final void startCoroutineWithReceiver(Function2 function2, Object obj, Continuation completion, Function1 function1) {
        try {
            // The coroutine is built from function2 with receiver obj, reports to completion, and
            // is intercepted before its first resume.
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(function2, obj, completion));
            n_2.a_2 companion = n_2.c;
            // function1 is passed as the cancellation callback, and it may be null.
            DispatchedContinuationKt.resumeCancellableWith(intercepted, n_2.a(Unit.INSTANCE), function1);
        } catch (Throwable th) {
            resumeWithException(completion, th);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable escapes with its real
        // type.
        throw (T) thrown;
    }
}
