/*
 * Holds a snapshot of a MediaController's playback status: play-when-ready, the current, next and
 * previous items, error, state, speed, index and item count. updateFrom fills a snapshot from a
 * controller, copy takes a separate snapshot, and differsFrom compares two snapshots so callers
 * can tell whether a tracked field changed. Items and errors are compared by mediaId and error
 * key, not by object identity.
 */
package app.media.controller;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.session.MediaController;

import com.zenrirex.rblibv2.rbmedia.PlaybackError;

public class PlayerState {
    private boolean playWhenReady = false;
    private MediaItem currentItem = null;
    private MediaItem nextItem = null;
    private MediaItem previousItem = null;
    private PlaybackError playerError = null;
    /**
     * Starting in STATE_IDLE means a fresh state is neither buffering nor actively playing.
     */
    private int playbackState = Player.STATE_IDLE;
    /**
     * updateFrom sets this to true, so a default-constructed state always differs from one filled
     * from a controller.
     */
    private boolean hasSnapshot = false;
    /**
     * updateFrom does not touch this field or loading; both are still copied and compared like the
     * others.
     */
    int playbackFlags = 0;
    private float playbackSpeed = 1.0f;
    private int currentIndex;
    private int itemCount;
    boolean loading;

    PlayerState() {
    }

    /**
     * Copies each field one at a time; the MediaItem and PlaybackError references are shared with
     * the source object.
     */
    PlayerState(PlayerState other) {
        this.playWhenReady   = other.playWhenReady;
        this.currentItem     = other.currentItem;
        this.playerError     = other.playerError;
        this.playbackState   = other.playbackState;
        this.hasSnapshot     = other.hasSnapshot;
        this.nextItem        = other.nextItem;
        this.previousItem    = other.previousItem;
        this.loading         = other.loading;
        this.playbackFlags   = other.playbackFlags;
        this.playbackSpeed   = other.playbackSpeed;
        this.itemCount       = other.itemCount;
        this.currentIndex    = other.currentIndex;
    }

    public PlaybackError getPlayerError() {
        return playerError;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public MediaItem getNextItem() {
        return nextItem;
    }

    public boolean isPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackFlags() {
        return playbackFlags;
    }

    private String mediaIdOf(MediaItem item) {
        // Maps a missing item or id to "NULL" so differsFrom can compare with equals and needs no
        // null checks; as a result, an item whose id is the text NULL compares equal to no item.
        return item == null || item.mediaId == null ? "NULL" : item.mediaId;
    }

    private String errorKeyOf(PlaybackError playbackError) {
        return playbackError == null || playbackError.key == null ? "NULL" : playbackError.key;
    }

    public PlayerState copy() {
        return new PlayerState(this);
    }

    /**
     * Returns true if any tracked field differs. playbackSpeed is not compared, so a change of
     * speed alone gives false. Example: two equal states where the next item's id goes from a to b
     * give true.
     */
    public boolean differsFrom(PlayerState other) {
        boolean playWhenReadyEq    = this.playWhenReady == other.playWhenReady;
        boolean playbackStateEq    = this.playbackState == other.playbackState;
        boolean hasSnapshotEq      = this.hasSnapshot == other.hasSnapshot;
        boolean loadingEq          = this.loading == other.loading;
        boolean playbackFlagsEq    = this.playbackFlags == other.playbackFlags;
        boolean itemCountEq        = this.itemCount == other.itemCount;
        boolean currentIndexEq     = this.currentIndex == other.currentIndex;
        boolean currentItemEq      = mediaIdOf(this.currentItem).equals(mediaIdOf(other.currentItem));
        boolean nextItemEq         = mediaIdOf(this.nextItem).equals(mediaIdOf(other.nextItem));
        boolean previousItemEq     = mediaIdOf(this.previousItem).equals(mediaIdOf(other.previousItem));
        boolean playerErrorEq      = errorKeyOf(this.playerError).equals(errorKeyOf(other.playerError));

        return !(playWhenReadyEq
                && playbackStateEq
                && hasSnapshotEq
                && loadingEq
                && playbackFlagsEq
                && itemCountEq
                && currentIndexEq
                && currentItemEq
                && nextItemEq
                && previousItemEq
                && playerErrorEq);
    }

    public boolean isBuffering() {
        // Counts as buffering only while there is no error.
        return playbackState == Player.STATE_BUFFERING && playerError == null;
    }

    public boolean isActivelyPlaying() {
        // Example: playWhenReady in STATE_BUFFERING with no error counts as playing; the same in
        // STATE_ENDED does not.
        return playWhenReady
                && playbackState != Player.STATE_ENDED
                && playbackState != Player.STATE_IDLE
                && playerError == null;
    }

    public boolean isLoading() {
        return loading;
    }

    public MediaItem getCurrentItem() {
        return currentItem;
    }

    void setPlayerError(PlaybackError playerError) {
        this.playerError = playerError;
    }

    void setPlaybackState(int playbackState) {
        this.playbackState = playbackState;
    }

    void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    /**
     * Changes this instance in place and returns it for chaining. A next or previous index outside
     * 0 to count minus 1 leaves that neighbour null; C.INDEX_UNSET, which is -1, is what the
     * controller reports at the ends of the queue.
     */
    PlayerState updateFrom(MediaController controller) {
        this.playWhenReady   = controller.getPlayWhenReady();
        this.currentItem     = controller.getCurrentMediaItem();
        this.playbackState   = controller.getPlaybackState();

        if (controller.getNextMediaItemIndex() < 0 ||
                controller.getNextMediaItemIndex() >= controller.getMediaItemCount()) {
            this.nextItem = null;
        } else {
            this.nextItem = controller.getMediaItemAt(controller.getNextMediaItemIndex());
        }

        if (controller.getPreviousMediaItemIndex() < 0 ||
                controller.getPreviousMediaItemIndex() >= controller.getMediaItemCount()) {
            this.previousItem = null;
        } else {
            this.previousItem = controller.getMediaItemAt(controller.getPreviousMediaItemIndex());
        }

        if (controller.getPlayerError() != null) {
            // Wraps the controller's error together with the item that is current at this update.
            this.playerError = new PlaybackError(currentItem, controller.getPlayerError());
        } else {
            this.playerError = null;
        }

        this.playbackSpeed = controller.getPlaybackParameters().speed;
        this.currentIndex  = controller.getCurrentMediaItemIndex();
        this.itemCount     = controller.getMediaItemCount();
        this.hasSnapshot   = true;
        return this;
    }
}
