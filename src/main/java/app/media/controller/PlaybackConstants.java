/*
 * Shared constants: a list of playback action names and the two-digit number format MediaUtils
 * uses to pad hour, minute and second fields.
 */
package app.media.controller;

import com.google.common.collect.ImmutableList;

import java.text.DecimalFormat;

public abstract class PlaybackConstants {
    public static final ImmutableList MEDIA_ACTIONS = ImmutableList.of(
            "ACTION_PLAY",
            "ACTION_PAUSE",
            "ACTION_PLAY_PAUSE",
            "ACTION_FAST_FORWARD",
            "ACTION_REWIND",
            "ACTION_STOP",
            "ACTION_NEXT",
            "ACTION_PREV",
            "ACTION_FAST_FORWARD_10",
            "ACTION_REWIND_10",
            "ACTION_FAST_FORWARD_30",
            "ACTION_REWIND_30",
            "ACTION_STOP_AND_CLEAR",
            "ACTION_TOGGLE_SHUFFLE",
            "ACTION_TOGGLE_REPEAT_MODE"
    );
    /**
     * Pads to at least two digits, so 5 becomes "05" while 123 stays "123".
     */
    public static final DecimalFormat TWO_DIGIT_FORMAT = new DecimalFormat("00");
}
