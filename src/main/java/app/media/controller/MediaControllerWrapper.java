/*
 * Wraps a media3 MediaController that is built asynchronously against the given session service
 * class, and queues every operation until that controller has connected. Public calls hand a
 * callback to whenConnected, which attaches it as a listener on the controller future.
 * runWhenConnected then unwraps the future and calls the matching private static helper. Queue
 * operations turn the window of a PlaybackQueue, from its base index to its last index, into
 * MediaItems on the player. They then push the queue back into the MediaStateManager singleton
 * through restoreQueue, and that singleton also supplies the state subject and the current queue.
 * release must be called to free the controller future and any progress listener.
 */
package app.media.controller;

import app.util.Logger;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import androidx.core.util.Consumer;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.session.MediaController;
import androidx.media3.session.SessionCommand;
import androidx.media3.session.SessionToken;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import io.reactivex.rxjava3.subjects.Subject;


public class MediaControllerWrapper {
    /**
     * At most one progress listener is held; acquire releases the old one before creating another,
     * and setKeepAlive does nothing until acquire has run.
     */
    private PlaybackProgressListener idleReleaser;
    /**
     * Created once in the constructor and never replaced; every access to the controller goes
     * through this future.
     */
    private final ListenableFuture<MediaController> controllerFuture;

    public MediaControllerWrapper(Context ctx, Class<?> service) {
        // The session token points at the service component built from the given class, so the
        // controller connects to that service's session.
        SessionToken token = new SessionToken(ctx, new ComponentName(ctx, service));
        controllerFuture = new MediaController.Builder(ctx, token).buildAsync();
    }

    // Private
    private static void stopAndClearCache(MediaController c) {
        // The custom command and its arguments both carry empty extras; what the command does is
        // decided by the session that receives it.
        SessionCommand command = new SessionCommand("SESSION_ACTION_STOP_AND_CLEAR_CACHE", new Bundle());
        c.sendCustomCommand(command, new Bundle());
    }

    private static void passPlayerState(Consumer<PlayerState> state, MediaController c) {
        // The state object is taken from the manager, updated in place from the controller, and
        // that same object is handed to the consumer.
        PlayerState s = MediaStateManager.getInstance()
                .getCurrentState();
        s.updateFrom(c);
        state.accept(s);
    }

    private void runWhenConnected(Consumer<MediaController> fn) {
        MediaController c = null;
        try {
            // This only runs from the future's listener, so the future is already done. A failed
            // connection is logged and the callback is skipped.
            c = Futures.getDone(controllerFuture);
        } catch (ExecutionException e) {
            Logger.errorWithThrowable("RBMediaController", e);
        }
        if (c == null) return;
        fn.accept(c);
    }

    private static void seekBy(long offsetMs, MediaController c) {
        long pos = c.getCurrentPosition();
        // A negative current position counts as 0, and a negative target is clamped to 0. For
        // example, position 5000 with offset -10000 gives -5000, which seeks to 0.
        if (pos < 0) pos = 0;

        long target = pos + offsetMs;
        if (target < 0) target = 0;

        c.seekTo(target);
    }

    private static void seekTo(long position, MediaController c) {
        c.seekTo(position);
    }

    private static void seekToMediaId(String mediaId, MediaController c) {
        // Every item is scanned without stopping, and each match seeks, so with duplicate ids the
        // last matching index is where playback ends up.
        for (int i = 0; i < c.getMediaItemCount(); i++) {
            if (mediaId.equals(c.getMediaItemAt(i).mediaId))
                c.seekToDefaultPosition(i);
        }
    }

    private void loadQueue(Context ctx, PlaybackQueue q,
                           boolean autoplay, boolean shuffle, MediaController c) {
        applyQueue(ctx, q, autoplay, shuffle, c);
    }

    private void refreshQueue(Context ctx, PlaybackQueue q, String mediaId, MediaController c) {
        applyQueueItems(ctx, q, mediaId, c);
    }

    //setters
    private static void setPlayWhenReady(boolean willPlay, MediaController c) {
        c.setPlayWhenReady(willPlay);
    }

    private static void setRepeatMode(int mode, MediaController c) {
        c.setRepeatMode(mode);
    }

    private static void setShuffleMode(boolean shuffleMode, MediaController c) {
        c.setShuffleModeEnabled(shuffleMode);
    }

    private static void setPlaybackSpeed(float speed, MediaController c) {
        c.setPlaybackSpeed(speed);
    }

    //stopping
    private void stopAndReset(MediaController c) {
        // Calling applyQueue with a null queue takes its empty branch: the player's items are
        // cleared and the manager is restored with a null queue and shuffle off.
        c.stop();
        applyQueue(null, null, false, false, c);
    }

    private static void togglePlayPause(MediaController c) {
        // If the player is IDLE or ENDED, playWhenReady is forced true even when it is already
        // true. In READY with playWhenReady true, it flips to false.
        boolean shouldPlay = c.getPlayWhenReady();

        // Idle or ended: start playing; otherwise toggle.
        if (c.getPlaybackState() == Player.STATE_IDLE ||
                c.getPlaybackState() == Player.STATE_ENDED)
            shouldPlay = true;
        else shouldPlay = !shouldPlay;

        c.setPlayWhenReady(shouldPlay);
    }

    private static void cycleRepeatMode(MediaController c) {
        // Cycles OFF to ALL to ONE and back to OFF; any value other than OFF or ALL falls to OFF.
        int repeat = c.getRepeatMode();
        if (repeat == Player.REPEAT_MODE_OFF) {
            repeat = Player.REPEAT_MODE_ALL;
            Logger.debug("RBMediaController", "Setting REPEAT_MODE_ALL");
        }
        else if (repeat == Player.REPEAT_MODE_ALL) {
            repeat = Player.REPEAT_MODE_ONE;
            Logger.debug("RBMediaController", "Setting REPEAT_MODE_ONE");
        }
        else {
            repeat = Player.REPEAT_MODE_OFF;
            Logger.debug("RBMediaController", "Setting REPEAT_MODE_OFF");
        }

        c.setRepeatMode(repeat);
    }

    private static void toggleShuffle(MediaController c) {
        Logger.debug("RBMediaController", "Setting shuffle=" + !c.getShuffleModeEnabled());
        c.setShuffleModeEnabled(!c.getShuffleModeEnabled());
    }

    private void rewind() {
        // seekBack and seekForward move by the controller's own increments, unlike the fixed 10 s
        // and 30 s offsets in handleAction.
        whenConnected(MediaController::seekBack);
    }

    private void fastForward() {
        whenConnected(MediaController::seekForward);
    }

    private void skipToNext() {
        whenConnected(MediaController::seekToNext);
    }

    private void skipToPrevious() {
        whenConnected(MediaController::seekToPrevious);
    }

    private void applyQueue(Context ctx, PlaybackQueue q, boolean autoplay, boolean shuffle, MediaController c) {
        // An empty or null queue still calls restoreQueue, so the manager stays in step with the
        // now-empty player.
        if (q == null || q.itemCount == 0) {
            c.clearMediaItems();
            MediaStateManager.getInstance().restoreQueue(q, c, shuffle);
            return;
        }

        // When there is no current item, startPos stays null and is passed to the player as
        // position 0.
        Identifiable startItem = q.getCurrentItem();

        // Resume position of the current item, if any
        Long startPos =
                startItem == null
                        ? null
                        : startItem.getStartPositionMs();

        // Build MediaItems from the base index up to the last index
        ArrayList<MediaItem> items = new ArrayList<>();
        // The range is inclusive on both ends, and the player indexes it from 0. So startIndex
        // subtracts the base: with base 3 and current 5, the player starts at item 2.
        for (int i = q.getBaseIndex(); i <= q.getLastIndex(); i++) {
            Identifiable t = q.getItem(i);
            items.add(t.toMediaItem(ctx));
        }
        int startIndex = q.currentIndex - q.getBaseIndex();

        // In shuffle mode, setMediaItems is called without a start index or position, so the
        // current item and its resume position are not applied.
        if (shuffle) {
            c.setShuffleModeEnabled(true);
            c.setMediaItems(items);
        } else {
            c.setShuffleModeEnabled(false);
            c.setMediaItems(items, startIndex, startPos == null ? 0 : startPos);
        }
        // autoplay can only turn playWhenReady on; when it is false, the player keeps its previous
        // play flag.
        c.prepare();

        if (autoplay) c.setPlayWhenReady(true);
        // restoreQueue runs last, after the player already holds the new items.
        MediaStateManager.getInstance().restoreQueue(q, c, shuffle);
    }

    private void applyQueueItems(Context ctx, PlaybackQueue q, String retainSeek, MediaController c) {
        if (q == null || q.itemCount == 0) {
            c.clearMediaItems();
            MediaStateManager.getInstance().restoreQueue(q, c, c.getShuffleModeEnabled());
            return;
        }
        ArrayList<MediaItem> items = new ArrayList<>();
        int targetSize = q.itemCount;
        int playerSize = c.getMediaItemCount();
        // Sync the player items with the queue: replace, append, or remove missing ones
        for (int i = 0; i <= targetSize || i < playerSize; i++) {
            Identifiable newTrack = q.getItem(q.getBaseIndex() + i);
            if (newTrack == null) {
                if (i < c.getMediaItemCount()) c.removeMediaItems(i, c.getMediaItemCount());
                continue;
            }
            if (i < c.getMediaItemCount()) c.replaceMediaItem(i, newTrack.toMediaItem(ctx));
            else c.addMediaItem(i, newTrack.toMediaItem(ctx));
        }
        MediaStateManager.getInstance().restoreQueue(q, c, c.getShuffleModeEnabled());
        // The seek goes through whenConnected again, so it runs as a separate callback after this
        // sync.
        if (retainSeek != null) seekToMediaItem(retainSeek);
    }

    private void setPlaying(boolean playWhenReady) {
        whenConnected(controller -> setPlayWhenReady(playWhenReady, controller));
    }

    private void stop() {
        whenConnected(MediaController::stop);
    }

    private void stopAndClear() {
        whenConnected(controller -> stopAndReset(controller));
    }

    private void togglePlay() {
        whenConnected(MediaControllerWrapper::togglePlayPause);
    }

    private void appendItems(Context ctx, List<Identifiable> items, boolean append, boolean shuffle, MediaController c) {
        PlaybackQueue q = MediaStateManager.getInstance().getQueue();
        // When the stored queue is empty, a new queue starting at index 0 is built and loaded
        // through setQueue, which queues another connected callback.
        if (q.itemCount == 0) {
            setQueue(ctx, new PlaybackQueue(0, items), append);
        } else {
            q.addItems(items);
            if (q.itemCount == 0) {
                c.clearMediaItems();
                return;
            }
            ArrayList<MediaItem> playerItems = new ArrayList<>();
            // New items go to the end of the player list, in the order given.
            for (int i = 0; i < items.size(); i++) {
                c.addMediaItem(items.get(i).toMediaItem(ctx));
            }
            // The shuffle flag here triggers prepare and playback; it does not touch the player's
            // shuffle mode.
            if (shuffle) {
                c.prepare();
                c.setPlayWhenReady(true);
            }
            MediaStateManager.getInstance().restoreQueue(q, c, null);
        }
    }

    private void insertItems(Context ctx, List<Identifiable> items, boolean append, int at, boolean shuffle, MediaController c) {
        PlaybackQueue q = MediaStateManager.getInstance().getQueue();
        if (q.itemCount == 0) {
            setQueue(ctx, new PlaybackQueue(0, items), append);
        } else {
            // An index at or past the end of the queue is treated as an append.
            if (at >= q.itemCount) appendQueue(ctx, items, shuffle, append);
            else {
                q.insertItems(at, items);
                if (q.itemCount == 0) {
                    c.clearMediaItems();
                    return;
                }
                ArrayList<MediaItem> playerItems = new ArrayList<>();
                // The offset advances per item, so the items keep their order. For example,
                // inserting [a, b] at 2 places a at 2 and b at 3.
                int offset = at;
                for (int i = 0; i < items.size(); i++) {
                    c.addMediaItem(offset, items.get(i).toMediaItem(ctx));
                    offset++;
                }
                if (shuffle) {
                    c.prepare();
                    c.setPlayWhenReady(true);
                }
                MediaStateManager.getInstance().restoreQueue(q, c, null);
            }
        }
    }

    /**
     * The callback will be ran when the media session is established.
     */
    public void whenConnected(Consumer<MediaController> fn) {
        // Null callbacks are ignored. With the direct executor, the callback runs on the thread
        // that completes the future, or right away on the caller's thread if the future is already
        // done.
        if (fn == null) return;
        controllerFuture.addListener(() -> runWhenConnected(fn), MoreExecutors.directExecutor());
    }

    /**
     * Releases the progress listener, if any, and the controller future.
     */
    public void release() {
        // The listener reference is kept after release, so a later setKeepAlive still reaches the
        // released listener.
        if (idleReleaser != null) idleReleaser.release();
        if (controllerFuture != null) MediaController.releaseFuture(controllerFuture);
    }

    /**
     * Replaces the progress listener and returns its update stream.
     */
    public Subject acquire(int tickRate, TimeUnit unit) {
        // The old listener is released first; the returned subject belongs to the new listener.
        if (idleReleaser != null) idleReleaser.release();
        idleReleaser = new PlaybackProgressListener(true, this, tickRate, unit);
        return idleReleaser.updates;
    }

    public Subject<PlayerState> getPlaybackState() {
        return MediaStateManager.getInstance().stateSubject;
    }

    public void seekRelative(long offset) {
        whenConnected(controller -> seekBy(offset, controller));
    }

    public void seekToPosition(long position) {
        whenConnected(controller -> seekTo(position, controller));
    }

    public void seekToMediaItem(String mediaId) {
        if (mediaId == null) return;
        whenConnected(controller -> seekToMediaId(mediaId, controller));
    }

    /**
     * Null and unknown actions are ignored. The _10 and _30 variants seek by fixed millisecond
     * offsets through seekRelative.
     */
    public void handleAction(String action) {
        if (action == null) return;
        switch (action) {
            case "ACTION_NEXT":
                skipToNext();
                break;
            case "ACTION_PREV":
                skipToPrevious();
                break;
            case "ACTION_STOP":
                stop();
                break;
            case "ACTION_STOP_AND_CLEAR":
                stopAndClear();
                break;
            case "ACTION_PLAY":
                setPlaying(true);
                break;
            case "ACTION_PLAY_PAUSE":
                togglePlay();
                break;
            case "ACTION_PAUSE":
                setPlaying(false);
                break;
            case "ACTION_TOGGLE_SHUFFLE":
                toggleShuffleMode();
                break;
            case "ACTION_TOGGLE_REPEAT_MODE":
                toggleRepeatMode();
                break;
            case "ACTION_REWIND":
                rewind();
                break;
            case "ACTION_REWIND_10":
                seekRelative(-10000L);
                break;
            case "ACTION_REWIND_30":
                seekRelative(-30000L);
                break;
            case "ACTION_FAST_FORWARD":
                fastForward();
                break;
            case "ACTION_FAST_FORWARD_10":
                seekRelative(10000L);
                break;
            case "ACTION_FAST_FORWARD_30":
                seekRelative(30000L);
                break;
        }
    }

    public void setQueue(Context ctx, PlaybackQueue q, boolean autoplay) {
        // This is replaceQueue with shuffle off.
        replaceQueue(ctx, q, autoplay, false);
    }

    public void replaceQueue(Context ctx, PlaybackQueue q, boolean autoplay, boolean shuffled) {
        whenConnected(controller -> loadQueue(ctx, q, autoplay, shuffled, controller));
    }

    /**
     * retainSeek is a media id that is seeked to again after the player items are synced.
     */
    public void updateQueue(Context ctx, PlaybackQueue q, String retainSeek) {
        whenConnected(controller -> refreshQueue(ctx, q, retainSeek, controller));
    }

    public void setKeepAlive(boolean awakeIfInactive) {
        if (idleReleaser != null) idleReleaser.setEnabled(awakeIfInactive);
    }

    public void setRepeat(int mode) {
        whenConnected(controller -> setRepeatMode(mode, controller));
    }

    public void setShuffle(boolean enable) {
        whenConnected(controller -> setShuffleMode(enable, controller));
    }

    public void setSpeed(float to) {
        whenConnected(controller -> setPlaybackSpeed(to, controller));
    }

    public void toggleRepeatMode() {
        whenConnected(MediaControllerWrapper::cycleRepeatMode);
    }

    public void toggleShuffleMode() {
        whenConnected(MediaControllerWrapper::toggleShuffle);
    }

    public void appendQueue(Context ctx, List<Identifiable> items, boolean append, boolean shuffle) {
        whenConnected(controller -> appendItems(ctx, items, shuffle, append, controller));
    }

    public void addToQueue(Context ctx, List<Identifiable> items, boolean append, boolean shuffle) {
        // The insertion point is the current index plus one, so the items go right after the
        // current item. It is read when this method is called, not when the controller connects.
        int at = MediaStateManager.getInstance().getQueue().currentIndex + 1;
        insertIntoQueue(ctx, items, append, shuffle, at);
    }

    public void insertIntoQueue(Context ctx, List<Identifiable> items, boolean append, boolean shuffle, int at) {
        whenConnected(controller -> insertItems(ctx, items, shuffle, at, append, controller));
    }

    public void clearCache() {
        whenConnected(MediaControllerWrapper::stopAndClearCache);
    }

    public void withQueue(Consumer<PlaybackQueue> q) {
        // Runs at once on the caller's thread, without waiting for the controller to connect.
        q.accept(MediaStateManager.getInstance().getQueue());
    }

    public void withPlayer(Consumer<PlayerState> state) {
        whenConnected(controller -> passPlayerState(state, controller));
    }
}
