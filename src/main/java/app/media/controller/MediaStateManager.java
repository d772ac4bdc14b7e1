/*
 * Keeps one shared, observable PlayerState and the current PlaybackQueue in step with a
 * MediaController. attach seeds the state from the controller, then registers a listener. Each
 * callback copies the latest state, refreshes it from the player, applies its own event and hands
 * it to publishState, which emits only on a difference. Timeline, item and shuffle events also
 * rebuild the queue's shuffle order. restoreQueue swaps in a new queue and re-derives that order
 * from the player.
 */
package app.media.controller;

import app.util.Logger;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.session.MediaController;

import com.zenrirex.rblibv2.rbmedia.PlaybackError;
import io.reactivex.rxjava3.subjects.BehaviorSubject;


/**
 * Holds the cached player state and the playback queue for the media session,
 * and keeps both in sync with the controller's events.
 */
class MediaStateManager {
    /**
     * Created eagerly, so every caller of getInstance shares one state subject and one queue.
     */
    private static final MediaStateManager INSTANCE = new MediaStateManager();
    static MediaStateManager getInstance() { return INSTANCE; }

    PlaybackQueue queue = new PlaybackQueue();
    PlaybackQueue getQueue() { return queue; }

    /**
     * Starts with a default PlayerState, so new subscribers always get a value at once.
     */
    final BehaviorSubject<PlayerState> stateSubject = BehaviorSubject.createDefault(new PlayerState());
    PlayerState getCurrentState() {
        PlayerState state = stateSubject.getValue();
        // Returns a copy so callers can change it without touching the published value, which
        // publishState compares against.
        return state == null ? new PlayerState() : state.copy();
    }

    void attach(BaseMediaService mediaService, MediaController player) {
        PlayerState state = getCurrentState();
        state.updateFrom(player);
        // The loading field is filled from the shuffle flag and playbackFlags from the repeat
        // mode; the listener below keeps both updated the same way.
        state.loading = player.getShuffleModeEnabled();
        state.playbackFlags = player.getRepeatMode();

        publishState(player, state);

        player.addListener(new Player.Listener() {
            // player and timeline
            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                PlayerState state = getCurrentState();
                state.updateFrom(player);
                state.setPlayWhenReady(playWhenReady);

                publishState(player, state);
            }
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                PlayerState state = getCurrentState();
                state.updateFrom(player);
                state.setPlaybackState(playbackState);
                // Reaching READY clears any stored error; a null error in onPlayerErrorChanged
                // leaves it in place, so READY is where it is dropped.
                if (playbackState == Player.STATE_READY)
                    state.setPlayerError(null);

                publishState(player, state);
            }
            @Override
            public void onPlayerErrorChanged(PlaybackException player_error) {
                PlayerState state = getCurrentState();
                state.updateFrom(player);
                if (player_error != null) {
                    // The error is tied to the item that was current when it arrived.
                    state.setPlayerError(new PlaybackError(state.getCurrentItem(), player_error));
                    Logger.errorWithReport("MediaManager", "Media player error", player_error, true);
                }

                publishState(player, state);
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                PlayerState state = getCurrentState();
                state.updateFrom(player);
                // isLoading carries the shuffle flag here, so the shuffle order is rebuilt for the
                // new timeline.
                queue.updateShuffle(player, state.isLoading());

                publishState(player, state);
            }
            @Override
            public void onPlaybackParametersChanged(PlaybackParameters value) {
                PlayerState state = getCurrentState();
                state.updateFrom(player);

                // The service receives the new speed before the state is published.
                mediaService.onPlaybackChanged(player, state, value.speed);
                publishState(player, state);
            }
            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                PlayerState state = getCurrentState();
                state.updateFrom(player);
                queue.updateShuffle(player, state.isLoading());

                publishState(player, state);
            }
            @Override
            public void onRepeatModeChanged(int repeatMode) {
                PlayerState state = getCurrentState();
                state.updateFrom(player);
                state.playbackFlags = repeatMode;

                publishState(player, state);
            }
            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                PlayerState state = getCurrentState();
                state.updateFrom(player);
                state.loading = shuffleModeEnabled;
                queue.updateShuffle(player, shuffleModeEnabled);

                publishState(player, state);
            }
        });
    }
    void publishState(MediaController player, PlayerState state) {
        // Emits only on a real change, so callbacks that alter nothing produce no duplicate
        // states.
        if (state.differsFrom(getCurrentState()))
            stateSubject.onNext(state);
    }

    void restoreQueue(PlaybackQueue newQueue, MediaController player, Boolean playWhenReady) {
        queue = newQueue == null ? new PlaybackQueue() : newQueue;
        if (player != null) {
            // A null playWhenReady falls back to the player's shuffle mode and is then used as the
            // shuffle flag; with no player, the queue keeps the shuffle order it came with.
            if (playWhenReady == null)
                playWhenReady = player.getShuffleModeEnabled();
            queue.updateShuffle(player, playWhenReady);
        }
    }
}
