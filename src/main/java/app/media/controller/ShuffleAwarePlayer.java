/*
 * Wraps a player and adjusts two operations before forwarding them. Asking to play when the player
 * is ended or idle prepares it first, and if the position is already at or past a known duration
 * it seeks back to the start. Turning shuffle on or off installs a matching ShuffleOrder on a
 * wrapped ExoPlayer before the mode flag is forwarded; other players only receive the flag.
 */
package app.media.controller;

import androidx.media3.common.ForwardingPlayer;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ShuffleOrder;

public abstract class ShuffleAwarePlayer extends ForwardingPlayer {
    public ShuffleAwarePlayer(Player player) {
        super(player);
    }

    private boolean isEndedOrIdle() {
        return getPlaybackState() == Player.STATE_ENDED || getPlaybackState() == Player.STATE_IDLE;
    }

    @Override // androidx.media3.common.ForwardingPlayer, androidx.media3.common.Player
    public void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady && isEndedOrIdle()) {
            prepare();
        }
        super.setPlayWhenReady(playWhenReady);
        // Seeks only when playing with a known positive duration and the position has reached it:
        // duration 180,000 ms with position 180,000 ms restarts at 0, while an unknown duration is
        // negative and skips the seek.
        if (!playWhenReady || getDuration() <= 0 || getCurrentPosition() < getDuration()) {
            return;
        }
        // Calls super.seekTo so any seekTo override in a subclass is bypassed.
        super.seekTo(0L);
    }

    @Override // androidx.media3.common.ForwardingPlayer, androidx.media3.common.Player
    public void setShuffleModeEnabled(boolean shuffleModeEnabled) {
        if (shuffleModeEnabled) {
            Player wrappedPlayer = getWrappedPlayer();
            if (wrappedPlayer instanceof ExoPlayer) {
                ((ExoPlayer) wrappedPlayer).setShuffleOrder(new PlaybackShuffleOrder(wrappedPlayer.getCurrentMediaItemIndex(), wrappedPlayer.getMediaItemCount()));
            }
        } else {
            Player wrappedPlayer2 = getWrappedPlayer();
            if (wrappedPlayer2 instanceof ExoPlayer) {
                ((ExoPlayer) wrappedPlayer2).setShuffleOrder(new ShuffleOrder.UnshuffledShuffleOrder(wrappedPlayer2.getMediaItemCount()));
            }
        }
        // The order is replaced before the mode is forwarded, so enabling shuffle already uses the
        // new order.
        super.setShuffleModeEnabled(shuffleModeEnabled);
    }
}
