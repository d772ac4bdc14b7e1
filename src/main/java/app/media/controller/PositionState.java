/*
 * Holds the position and duration, in milliseconds, read from a MediaController, with unknown
 * times (C.TIME_UNSET) turned into 0.
 */
package app.media.controller;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.session.MediaController;

public class PositionState {
    private long position = 0L;
    private long duration = 0L;

    PositionState() {
    }

    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    public void updateFrom(MediaController controller) {
        // A null controller leaves the previous values as they were.
        if (controller == null) {
            return;
        }

        long currentPosition = controller.getCurrentPosition();
        long currentDuration = controller.getDuration();
        this.position = (currentPosition == C.TIME_UNSET ? 0L : currentPosition);
        this.duration = (currentDuration == C.TIME_UNSET ? 0L : currentDuration);

        // Once playback has ended, the position is reported as 0 rather than the end.
        if (controller.getPlaybackState() == Player.STATE_ENDED) {
            this.position = 0L;
        }
    }
}
