/*
 * Disables image tracks once at construction. On each transition from one video item to another,
 * it also switches video tracks off for normalDelayMs and then back on, keeping the pending toggle
 * in trackDisableJob.
 */
package app.forwarding

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PlayerListener(val player: Player) : Player.Listener {
    private var trackDisableJob: Job? = null
    /**
     * Records whether the item from the previous transition was a video, not whether anything is
     * actually playing.
     */
    private var isVideoItemPlaying = false

    init {
        val trackSelectionParameters =
            player.trackSelectionParameters
                .buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_IMAGE, true)
                .build()
        player.trackSelectionParameters = trackSelectionParameters
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        super.onMediaItemTransition(mediaItem, reason)
        // Stops a pending toggle from an earlier transition and turns video tracks back on.
        val wasPending = trackDisableJob?.isActive == true
        trackDisableJob?.cancel()
        if (wasPending) {
            player.trackSelectionParameters =
                player.trackSelectionParameters
                    .buildUpon()
                    .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, false)
                    .build()
        }

        val isVideo = mediaItem?.mediaMetadata?.mediaType == MediaMetadata.MEDIA_TYPE_VIDEO

        // Example: video A then video B turns video tracks off for 600 ms, while audio then video
        // leaves them untouched.
        if (isVideo && isVideoItemPlaying) {
            trackDisableJob =
                CoroutineScope(Dispatchers.Main).launch {
                    player.trackSelectionParameters =
                        player.trackSelectionParameters
                            .buildUpon()
                            .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, true)
                            .build()

                    delay(normalDelayMs)

                    player.trackSelectionParameters =
                        player.trackSelectionParameters
                            .buildUpon()
                            .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, false)
                            .build()
                }
        }

        isVideoItemPlaying = isVideo
    }

    companion object {
        const val normalDelayMs = 600L
    }
}
