/*
 * Turns MediaControllerWrapper's callback-style withQueue into a suspending call that returns the
 * PlaybackQueue, making the request on the main thread.
 */
package app.media.controller

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

suspend fun awaitCallback(
    f: MediaControllerWrapper
): PlaybackQueue = withContext(Dispatchers.Main) {
    suspendCancellableCoroutine<PlaybackQueue> { c ->
        f.withQueue { it -> c.resume(it) }
    }
}
