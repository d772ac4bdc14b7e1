/*
 * Measures how long each media item actually plays and reports that time when the item changes or
 * playback stops. Player state updates enter through onState and position ticks through
 * onProgress. Both launch updateTracking on a Default-dispatcher scope, and a mutex serializes its
 * reads and writes of the shared tracking fields. updateTracking adds wall-clock time between
 * active updates, adjusts speed, repeat and shuffle when the media type changes, and saves podcast
 * and video positions. When the item changes it builds a TfsStreamLog that is uploaded or stored
 * locally. start restores any saved in-progress stream and subscribes to the controller.
 */
package app.tfs.media

import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import app.network.ApiClient
import app.res.MyApp
import app.tfs.db.DbMain
import app.tfs.model.TfsStreamLog
import app.tfs.model.TfsTilePosition
import app.media.controller.MediaControllerWrapper
import app.media.controller.PlayerState
import app.media.controller.PositionState
import app.db.QueryBuilder
import app.tfs.menu.AppUtil
import app.tfs.menu.NetworkMonitor
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import analytics.Analytics
import app.rx.RelayObserver
import app.util.DateUtil
import app.util.Logger
import java.util.Date
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.schedulers.Schedulers

class TrackPlaysObserver(context: AppMediaService) {
	private val service = context
	private val repository = MyApp.fromContext(context).prefsKeys

	private val scope = CoroutineScope(Dispatchers.Default)
	private val mutex = Mutex()

	/**
	 * Media id of the item being timed; null while the player is idle or ended.
	 */
	private var activeContentId: String? = null
	private var activeTitle: String? = null
	/**
	 * Active play time in milliseconds for the current item, reset when a new item starts and
	 * restored by start from the saved "id|millis" value.
	 */
	private var playedMillis: Long = 0
	/**
	 * Wall-clock time of the last update made while actively playing; null while paused so the gap
	 * until resume is not counted.
	 */
	private var lastTickMillis: Long? = null
	private var applyState: Boolean = false
	/**
	 * Last known PositionState.position, used as the final position when the update that ends an
	 * item carries no progress.
	 */
	private var lastProgressSeconds: Long? = null
	/**
	 * Latest state from onState, which onProgress reuses because position ticks carry no state of
	 * their own.
	 */
	private var lastState: PlayerState? = null
	private var lastMediaType: Int? = null

	private val enabled = true

	// Tracking events are not logged.
	private fun logEvent(event: String, isActive: Boolean, title: String?, id: String?, shouldUpload: Boolean) {
    }

	// region Updating tracking

	private suspend fun updateTracking(
		controller: MediaControllerWrapper,
		state: PlayerState,
		progress: PositionState?,
		addToActiveQueue: Boolean
	): Unit = mutex.withLock {
		// Progress updates pass lastState back in, so only onState calls replace it.
		if (addToActiveQueue) {
			lastState = state
		}

		// Buffering counts as inactive, so stalled time is not added to playedMillis.
		val isActive = state.isActivelyPlaying() && state.playbackState != Player.STATE_BUFFERING

		// Apply preferred settings when the media type changes.
		val mediaType = state.currentItem?.mediaMetadata?.mediaType
		val isPodcast = mediaType == MediaMetadata.MEDIA_TYPE_PODCAST_EPISODE
		val isMusicVideo = mediaType == MediaMetadata.MEDIA_TYPE_VIDEO
		// Captured before lastMediaType changes so the log for the outgoing item reports that
		// item's type.
		val oldMediaType = lastMediaType
		if (mediaType != lastMediaType) {
			lastMediaType = mediaType
			// Controller settings are applied on the main thread while the mutex is still held.
			withContext(Dispatchers.Main) {
				when (mediaType) {
					MediaMetadata.MEDIA_TYPE_PODCAST_EPISODE -> applyPreferredSettings(controller)
					MediaMetadata.MEDIA_TYPE_VIDEO -> normalizePlayback(controller)
					else -> resetSpeed(controller)
				}
			}
		}

		var newActiveId: String? = state.currentItem?.mediaId
		var newActiveTitle: String? = state.currentItem?.mediaMetadata?.title?.toString()

		// Clear the active item for idle or ended state.
		if (state.playbackState == Player.STATE_ENDED || state.playbackState == Player.STATE_IDLE) {
			newActiveId = null
			newActiveTitle = null
		}

		val oldActiveId = activeContentId
		val oldActiveTitle = activeTitle

		activeContentId = newActiveId
		activeTitle = newActiveTitle

		// The interval belongs to the previous item, since playedMillis is only reset further
		// down. For example, a last tick at 10,000 ms and now 12,500 ms add 2,500 ms.
		lastTickMillis?.let {
			playedMillis += System.currentTimeMillis() - it
			logEvent("Tick", isActive, oldActiveTitle, oldActiveId, applyState)
		}

		// A paused, buffering or cleared item leaves no tick, so the next update adds nothing for
		// the time in between.
		lastTickMillis = if (!isActive || newActiveId == null) null else System.currentTimeMillis() // don't tick if pause/resume

		// Position in milliseconds, falling back to the last known value when this update has
		// none.
		val newPositionMillis = progress?.position ?: lastProgressSeconds
		if (progress != null) lastProgressSeconds = progress.position
		if ((isPodcast || isMusicVideo) && progress != null && activeContentId != null) {
			// Converted to whole seconds, so 95,400 ms is saved as 95.
			saveTilePosition(parseIdFromPath(activeContentId!!), TimeUnit.MILLISECONDS.toSeconds(progress.position))
		}

        // Runs when the timed item is replaced or cleared. With 61,900 ms played, totalSeconds is
        // 61. Without a profile id or device id, no log is built and lastProgressSeconds is kept.
        if (oldActiveId != null && newActiveId != oldActiveId) {
            logEvent("Ended", isActive, oldActiveTitle, oldActiveId, enabled)
			val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(playedMillis)
            val profile = if (repository != null) Analytics.profile?.value else null
            val deviceId = if (repository != null) Analytics.deviceId?.value else null
			val finalSecondsPos = newPositionMillis?.let { TimeUnit.MILLISECONDS.toSeconds(it) }
            // Any type other than podcast episode, including video, is reported as "music".
            val type = if (oldMediaType == MediaMetadata.MEDIA_TYPE_PODCAST_EPISODE)
                "podcast"
            else "music"
            if (profile?.id != null && deviceId != null) {
                val newEntry =
                    TfsStreamLog(
                        type,
                        parseIdFromPath(oldActiveId),
						totalSeconds,
                        finalSecondsPos,
                        profile.id,
                        deviceId,
                        DateUtil.createUtcDateTimeFormat().format(Date())
                    )

                lastProgressSeconds = null

                logEvent("Upload", isActive, oldActiveTitle, oldActiveId, enabled)
                saveStreamLog(newEntry)
            }
		}

        // Timing for the new item starts at zero after the old item's log has used playedMillis.
        if (newActiveId != null && newActiveId != oldActiveId) {
            playedMillis = 0
            logEvent("Start", true, newActiveTitle, newActiveId, enabled)
        }

		// Release player if paused, idle or ended
		if ((state.playbackState == Player.STATE_ENDED) ||
			(state.playbackState == Player.STATE_IDLE) ||
			(!state.isPlayWhenReady)) {
			// Also called on a simple pause, because playWhenReady is false then.
			service.releasePlayer()
		}

		// Save active stream to preferences.
		if (activeContentId != null && playedMillis > 0) {
            if (repository != null) {
                // Stored as "id|millis", the format start parses back.
                Analytics.currentPlayingStream?.value =
				"$activeContentId|$playedMillis"
            }
		} else {
            if (repository != null) {
			Analytics.currentPlayingStream?.value = null
            }
		}
	}

	// endregion Updating tracking

	// region Util methods

	// Parse id from path to DB content id
	private fun parseIdFromPath(path: String): Long? {
		// split always returns at least one element, so this takes the id after the type, e.g.
		// "content/3" gives 3. A non-numeric segment throws NumberFormatException.
		val parts = path.split("/")
		if (parts.isNotEmpty()) {
			return parts.last().toLong()
		}
		return null
	}

	private fun resetSpeed(controller: MediaControllerWrapper) {
		controller.setSpeed(1f)
	}

	// Apply settings when a podcast starts playing
	private fun applyPreferredSettings(controller: MediaControllerWrapper) {
		// Falls back to normal speed when no preference is stored.
		val pref = Analytics.playbackSpeed.getValueOrDefault(1f) ?: 1f
		controller.setSpeed(pref)
		controller.setRepeat(Player.REPEAT_MODE_OFF)
		controller.setShuffle(false)
	}

	// Reset speed to normal
	private fun normalizePlayback(controller: MediaControllerWrapper) {
		controller.setSpeed(1f)
	}

	private fun saveTilePosition(contentId: Long?, position: Long) {
		if (contentId == null) return
        val profile = if (repository != null) Analytics.profile?.value else null
        if (profile != null) {
            val entry = TfsTilePosition(
                contentId, profile.id, position, System.currentTimeMillis()
            )
			// Upserts by content and profile, keeping one saved position per pair.
			DbMain.Table.tile_positions.dao().upsertByQuery(
                service, entry, QueryBuilder().andWhereLongs(
                    "content_id = ? AND profile_id = ?",
                    entry.content_id, entry.profile_id
                )
            )
        }
    }

	private fun saveStreamLog(entry: TfsStreamLog) {
		try {
			// When online, the upload blocks the coroutine's thread until it completes. When
			// offline, or when anything throws, the entry is written to stream_logs instead.
			if (NetworkMonitor.isConnected) {
				val mcu = AppUtil.getSerialNumber()

				ApiClient.restInterface.logStreamProgress(
					entry.content_id.toLong(), entry.seconds.toLong(), entry.current, entry.device_id, mcu, entry.streamed_at, 0
				)
					.blockingAwait()
			} else {
                DbMain.Table.stream_logs.dao().insert2(service, entry)
			}
		} catch (ex: Exception) {
			Logger.errorWithThrowable("TrackPlaysStateObserver", ex)
			DbMain.Table.stream_logs.dao().insert2(service, entry)
		}
	}

	// endregion Util methods

	fun onProgress(controller: MediaControllerWrapper, progress: PositionState) {
		// Position ticks are ignored until a first state has arrived.
		lastState?.let {
			scope.launch {
				updateTracking(controller, it, progress, false)
			}
		}
	}

	fun start() {
		try {
			val stream = if (repository != null) Analytics.currentPlayingStream?.value else null
			stream?.let { energy ->
				val split = energy.split("|")
				// A malformed value is ignored. A non-numeric millisecond part throws and is
				// logged below. "content/3|42000" restores id "content/3" with 42,000 ms played.
				if (split.size == 2 && split[0].isNotEmpty() && split[1].isNotEmpty()) {
					activeContentId = split[0]
					playedMillis = split[1].toLong()
				}
			}

			Logger.debug("TrackPlaysStateObserver", "Loading activeMediaItemTracking: $stream")
		} catch (ex: Exception) {
			Logger.errorWithThrowable("TrackPlaysStateObserver", ex)
		}

		val controller = MediaControllerWrapper(service, service.libraryClass)

		// Each state update drives tracking and also sets keep-alive from whether the player is
		// actively playing.
		controller.playbackState.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(object : RelayObserver<PlayerState>() {
			override fun onNext(rbMediaState: PlayerState) {
				this@TrackPlaysObserver.onState(controller, rbMediaState)
				controller.setKeepAlive(rbMediaState.isActivelyPlaying())
			}
			// Handing the subscription to the service ties its disposal to the service.
			override fun onSubscribe(d: Disposable) { service.addDisposable(d) }
		})

		// Position updates from acquire are forwarded to onProgress, which uses them only together
		// with the last state.
		controller.acquire(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(object : RelayObserver<PositionState>() {
			override fun onNext(progress: PositionState) {
				this@TrackPlaysObserver.onProgress(controller, progress)
			}
			override fun onSubscribe(d: Disposable) { service.addDisposable(d) }
		})
	}

	fun onState(controller: MediaControllerWrapper, state: PlayerState) {
		// UNDISPATCHED runs the coroutine on the calling thread until it suspends at the mutex, so
		// each state update begins in the order it arrived.
		scope.launch(start = CoroutineStart.UNDISPATCHED) {
			updateTracking(controller, state, null, true)
		}
	}
}
