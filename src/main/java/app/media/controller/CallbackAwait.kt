package app.media.controller

import app.jobs.X_2
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

suspend fun awaitCallback(
    f: MediaControllerWrapper
): PlaybackQueue = withContext(X_2.c()) {
    // Suspends until withQueue calls back; a second callback would throw.
    suspendCancellableCoroutine<PlaybackQueue> { c ->
        f.withQueue { it -> c.resume(it) }
    }
}
