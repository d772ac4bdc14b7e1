/*
 * Wraps an ExoPlayer so that every play, pause and setPlayWhenReady call goes through handlePlay,
 * which decides whether playback may start. Before playing online, it registers this device with
 * the server on an IO coroutine, and it pauses again if that fails. While playing, a 20-second
 * poll asks the server for the last used device and pauses when another device id comes back.
 * Offline playback is refused once no offline days remain, and each outcome is published on
 * activeDeviceSubject.
 */
package app.forwarding

import analytics.Analytics
import android.os.Handler
import android.os.Looper
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.media.controller.ShuffleAwarePlayer
import app.network.ApiClient
import app.rx.RxUtil
import app.tfs.media.AppMediaService
import app.tfs.menu.AppUtil
import app.tfs.menu.NetworkMonitor
import app.tfs.menu.OfflineDaysHelper
import app.tfs.web.responses.LastUsedDeviceResponse
import app.util.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import java.util.concurrent.TimeUnit

class ActiveDeviceForwardingPlayer(private val appMediaService: AppMediaService, player: ExoPlayer) :
    ShuffleAwarePlayer(player) {
    /**
     * One instance per player is reused and re-sent on every emission, so a subscriber holding it
     * sees later field changes.
     */
    data class ActiveDeviceErrors(
        var conflictingActiveDeviceName: String? = null,
        var exceededMaxOfflineDays: Boolean = false
    )

    private var pollingSubscription: Disposable? = null
    private var isPlayWhenReady = false
    /**
     * Set true only by a successful registration or by a poll whose device id matches. stopPolling
     * clears it, so after any stop the next online play must register again.
     */
    private var activeDeviceFound = false
    private var mainHandler = Handler(Looper.getMainLooper())
    private var activeDeviceErrors = ActiveDeviceErrors()

    companion object {
        // Shared by all instances; as a BehaviorSubject it hands its latest value to each new
        // subscriber.
        val activeDeviceSubject: BehaviorSubject<ActiveDeviceErrors> = BehaviorSubject.create()
    }

    /**
     * Polling starts only for a play request with isPolling false. Every other combination stops
     * polling, which also clears activeDeviceFound, before the call reaches the wrapped player.
     */
    private fun playWhenReady(playWhenReady: Boolean, isPolling: Boolean) {
        isPlayWhenReady = playWhenReady

        if (playWhenReady && !isPolling) {
            startPolling()
        } else {
            stopPolling()
        }

        super.setPlayWhenReady(playWhenReady)
    }

    private fun handlePlay(playWhenReady: Boolean) {
        activeDeviceErrors.conflictingActiveDeviceName = null

        if (!playWhenReady) {
            activeDeviceSubject.onNext(activeDeviceErrors)
            playWhenReady(false, false)
            return
        }


        val isWifiConnected = NetworkMonitor.isConnected

        // With no connection and zero or fewer offline days left, the flag is published and the
        // player ends paused with polling stopped.
        if (!isWifiConnected && OfflineDaysHelper.getRemainingDays() <= 0) {
            activeDeviceErrors.exceededMaxOfflineDays = true

            activeDeviceSubject.onNext(activeDeviceErrors)

            playWhenReady(true, false)
            playWhenReady(false, false)
            return
        }

        activeDeviceErrors.exceededMaxOfflineDays = false

        // Already playing with a confirmed device, or offline with days remaining, plays at once
        // and restarts the poll without contacting the server.
        if ((isPlayWhenReady && activeDeviceFound) || !isWifiConnected) {
            playWhenReady(true, false)
        } else {
            // Playback starts immediately with activeDeviceFound cleared. The main-thread callback
            // then starts polling if registration succeeded, or pauses if it did not.
            playWhenReady(true, true)

            CoroutineScope(Dispatchers.IO).launch {
                fetchLastUsedDevice()

                mainHandler.post {
                    if (activeDeviceFound) {
                        if (isPlayWhenReady) {
                            startPolling()
                        }
                    } else {
                        playWhenReady(false, false)
                    }
                }
            }
        }

        // Sent before the coroutine above completes, so it carries only the offline-days result
        // and the cleared conflict name.
        activeDeviceSubject.onNext(activeDeviceErrors)
    }

    private suspend fun fetchLastUsedDevice() {
        val currentDeviceId = Analytics.deviceId.value
        val serialNumber = AppUtil.getSerialNumber()
        val deviceName = AppUtil.getDeviceName()

        // Any exception is logged and treated like no response, which leaves activeDeviceFound
        // false and makes handlePlay pause.
        val currentDevice: LastUsedDeviceResponse? = try {
            ApiClient.restInterface
                .registerDevice(currentDeviceId, deviceName, serialNumber).await()
        } catch (e: Exception) {
            Logger.errorWithThrowable("ActiveDeviceForwardingPlayer", e)
            null
        }

        if (currentDevice != null) {
            activeDeviceFound = true
        }
    }

    private fun startPolling() {
        RxUtil.dispose(pollingSubscription)

        // The first tick comes after 20 seconds and each later one 20 seconds apart, on an IO
        // thread, so blockingGet never blocks the main thread.
        pollingSubscription =
            Observable.interval(20L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe {
                    if (NetworkMonitor.isConnected && isPlayWhenReady) {
                        val currentDevice: LastUsedDeviceResponse? = try {
                            ApiClient.restInterface.getLastUsedDevice().blockingGet()
                        } catch (e: Exception) {
                            Logger.errorWithThrowable(
                                "ActiveDeviceForwardingPlayer",
                                e
                            )
                            null
                        }

                        if (currentDevice != null) {
                            val currentDeviceId = Analytics.deviceId.value
                            // Example: the server reports device_id X while this device's id is Y.
                            // activeDeviceFound becomes false, the other device's name is
                            // published and a pause is posted to the main thread.
                            activeDeviceFound = currentDevice.device_id == currentDeviceId

                            if (isPlayWhenReady && !activeDeviceFound) {
                                activeDeviceErrors.conflictingActiveDeviceName = currentDevice.device_name
                                activeDeviceSubject.onNext(activeDeviceErrors)

                                mainHandler.post {
                                    playWhenReady(false, false)
                                }
                            }
                        }
                    }
                }
    }

    private fun stopPolling() {
        RxUtil.dispose(pollingSubscription)
        activeDeviceFound = false
    }

    /**
     * isCommandAvailable applies the same exclusion, so both answers agree.
     */
    override fun getAvailableCommands(): Player.Commands {
        val builder = super.getAvailableCommands().buildUpon()
        builder.remove(Player.COMMAND_SET_TRACK_SELECTION_PARAMETERS)
        return builder.build()
    }

    override fun isCommandAvailable(command: Int): Boolean {
        return command != Player.COMMAND_SET_TRACK_SELECTION_PARAMETERS && super.isCommandAvailable(command)
    }

    fun resetPlayback() {
        isPlayWhenReady = false
        stopPolling()
    }

    override fun pause() {
        handlePlay(false)
    }

    override fun play() {
        handlePlay(true)
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        handlePlay(playWhenReady)
    }

    /**
     * Clears the conflict name but keeps exceededMaxOfflineDays as last set.
     */
    override fun stop() {
        super.stop()

        activeDeviceErrors.conflictingActiveDeviceName = null
        activeDeviceSubject.onNext(activeDeviceErrors)

        isPlayWhenReady = false
        stopPolling()
    }
}
