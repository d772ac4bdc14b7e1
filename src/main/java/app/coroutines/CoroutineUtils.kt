@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import app.jobs.A0_2
import app.jobs.z_2
import o1.C_2
import o1.K
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * Starts [block] on the current thread under the completion's context and
 * resumes the completion unless the block suspended.
 */
@Suppress("FunctionName", "UNCHECKED_CAST")
fun <R, T> startCoroutine(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>
) {
    // All resumes must go through the returned continuation, not the original completion.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // See if we need to update context
        val oldValue = K.c(context, null)
        try {
            // Runs the block on the caller's thread with no dispatch. It returns
            // COROUTINE_SUSPENDED if the block suspended.
            block.startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        }
        finally {
            // Restore original context if needed
            K.a(context, oldValue)
        }
    }
    catch (e: Throwable) {
        // The coroutine had completed with exception
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // After a suspension the block resumes the completion itself. Resuming here as well would
    // resume it twice.
    if (value !== COROUTINE_SUSPENDED) {
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * Starts [body] in this scope without dispatching and returns its result,
 * or the suspension marker if it has not completed yet.
 */
fun <T, R> C_2<T>.invokeScoped(
    these: R,
    body: suspend R.() -> T,
): Any? {
    // A synchronous throw is kept as a value, so it goes through the same state check below as a
    // normal result.
    val scope = try {
        body.startCoroutineUninterceptedOrReturn(these, this)
    }
    catch (e: Throwable) {
        z_2(e)
    }
    return if (scope === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else {
        val state = r0(scope)
        when {
            state === A0_2.b -> COROUTINE_SUSPENDED
            state is z_2 -> throw state.a
            else -> A0_2.h(state)
        }
    }
}
