/*
 * Turns RxJava 3 Completable and Single sources into suspend calls. Each await function subscribes
 * once and suspends until the source finishes. A success result or an error then resumes the
 * caller, and an error is rethrown as an exception. The observer's onSubscribe hands its
 * Disposable to disposeOnCancel, so cancelling the waiting coroutine disposes the subscription.
 */
package app.coroutines.android

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The handler runs only if the continuation is cancelled, and disposing stops the upstream work so
 * it cannot resume a coroutine that has already gone away.
 */
fun disposeOnCancel(continuation: CancellableContinuation<*>, disposable: Disposable) {
    continuation.invokeOnCancellation { disposable.dispose() }
}

suspend fun awaitCompletable(completable: Completable) {
    // The body returns without a value, so the caller stays suspended until onComplete or onError
    // resumes the continuation.
    suspendCancellableCoroutine<Unit> { continuation ->
        completable.subscribe(object : CompletableObserver {
            override fun onComplete() {
                continuation.resume(Unit)
            }

            override fun onError(e: Throwable) {
                continuation.resumeWithException(e)
            }

            // RxJava calls onSubscribe before any terminal event, so the cancel hook is in place
            // before the work can finish.
            override fun onSubscribe(d: Disposable) {
                disposeOnCancel(continuation, d)
            }
        })
    }
}

/**
 * T is bounded by Any because RxJava 3 never delivers null to onSuccess, so the result needs no
 * null check.
 */
suspend fun <T : Any> awaitSingle(single: Single<T>): T {
    return suspendCancellableCoroutine { continuation ->
        single.subscribe(object : SingleObserver<T> {
            override fun onError(e: Throwable) {
                continuation.resumeWithException(e)
            }

            override fun onSubscribe(d: Disposable) {
                disposeOnCancel(continuation, d)
            }

            override fun onSuccess(t: T) {
                continuation.resume(t)
            }
        })
    }
}
