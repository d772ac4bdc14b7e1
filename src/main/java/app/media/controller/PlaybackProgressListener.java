/*
 * Publishes playback position snapshots for a MediaController through the updates subject. Player
 * events request an update that is posted to the main looper; that update emits the current state
 * and starts or stops an Rx interval depending on whether playback is active. While the interval
 * runs, each tick emits again and stops itself once playback stops or the controller disconnects.
 * All controller access goes through MediaControllerWrapper.whenConnected, and release() detaches
 * the listener and ends ticking.
 */
package app.media.controller;

import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Consumer;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.session.MediaController;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.core.Observable;
import app.rx.RxUtil;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.schedulers.Schedulers;

class PlaybackProgressListener implements Player.Listener {
    private final MediaControllerWrapper controllerHolder;
    private Disposable disposable;
    private boolean enabled;
    final Handler handler = new Handler(Looper.getMainLooper());
    private final int period;
    private final TimeUnit periodUnit;
    /**
     * One mutable instance is refilled and re-emitted each time, so a subscriber that keeps a
     * reference sees it change later.
     */
    private final PositionState state = new PositionState();
    /**
     * A PublishSubject delivers only emissions made after subscription; new subscribers should
     * call requestUpdate to get the current state.
     */
    final PublishSubject<PositionState> updates = PublishSubject.create();

    public PlaybackProgressListener(boolean enabled, MediaControllerWrapper mediaControllerWrapper, int period, TimeUnit periodUnit) {
        this.enabled = enabled;
        this.controllerHolder = mediaControllerWrapper;
        this.period = period;
        this.periodUnit = periodUnit;
        // Registers this listener once the wrapper has a connected controller.
        withController((Consumer<MediaController>) controller -> addControllerListener(controller));
        if (enabled) {
            setEnabled(true);
        }
    }

    private void onControllerUpdate(MediaController mediaController) {
        // Tick only while enabled and actually playing (STATE_READY with playWhenReady)
        if (!this.enabled || !mediaController.getPlayWhenReady() || mediaController.getPlaybackState() != Player.STATE_READY) {
            stopTicking();
        } else {
            startTicking();
        }
        // Emits even when ticking stops, so pausing still yields a final snapshot with the paused
        // position.
        emitState(mediaController);
    }

    private void postControllerUpdate(final MediaController mediaController) {
        this.handler.post(() -> onControllerUpdate(mediaController));
    }

    private void addControllerListener(MediaController mediaController) {
        mediaController.addListener(this);
    }

    /**
     * Runs on every interval tick and also decides whether the interval should keep running, so
     * ticking ends on its own after a pause or disconnect.
     */
    private void updateOnTick(MediaController mediaController) {
        boolean connected = mediaController.isConnected();
        if (connected) {
            emitState(mediaController);
        }
        if (!this.enabled || !connected || !mediaController.getPlayWhenReady() || mediaController.getPlaybackState() != Player.STATE_READY) {
            stopTicking();
        }
    }

    private void onTick(Long tick) {
        withController((Consumer<MediaController>) controller -> updateOnTick(controller));
    }

    private void withController(Consumer consumer) {
        this.controllerHolder.whenConnected(consumer);
    }

    private void emitState(MediaController controller) {
        if (controller == null) return;
        this.state.updateFrom(controller);
        this.updates.onNext(this.state);
    }

    private void startTicking() {
        // Disposes any previous interval first, so repeated updates while playing never stack
        // several tickers.
        RxUtil.dispose(this.disposable);
        this.disposable = Observable.interval(this.period, this.periodUnit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(tick -> onTick((Long) tick));
    }

    public void requestUpdate() {
        withController((Consumer<MediaController>) controller -> postControllerUpdate(controller));
    }

    /**
     * Disabling stops ticking at once; enabling goes through requestUpdate, which starts ticking
     * only if playback is active.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) requestUpdate();
        else stopTicking();
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        requestUpdate();
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        requestUpdate();
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        requestUpdate();
    }

    public void stopTicking() {
        RxUtil.dispose(this.disposable);
    }

    public void release() {
        // Cleared first so a tick already queued stops the interval instead of emitting as if
        // still enabled.
        this.enabled = false;
        withController((Consumer<MediaController>) controller -> controller.removeListener(this));
        Disposable disposable = this.disposable;
        if (disposable != null) disposable.dispose();
    }
}
