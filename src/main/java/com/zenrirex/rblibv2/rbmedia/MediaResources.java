/*
 * Groups the media module's generated ids into a drawables holder and a strings holder, for use by
 * that module's notification and playback code. The fields are ids, not loaded resources, and can
 * be reassigned at runtime by any caller.
 */
package com.zenrirex.rblibv2.rbmedia;

/**
 * Holder of the rbmedia module's drawable and string ids. Values are read from
 * com.zenrirex.rblibv2.rbmedia.R when each nested holder is first initialised.
 */
public final class MediaResources {
    /**
     * Private constructor, so this class only serves as a namespace for the nested holders.
     */
    private MediaResources() {
    }

    /**
     * Drawable ids for notification actions and playback controls. Callers load them through a
     * Context or pass the id straight to APIs that accept a drawable resource.
     */
    public static abstract class Drawables {
        public static int media3_notification_pause = com.zenrirex.rblibv2.rbmedia.R.drawable.media3_notification_pause;
        public static int media3_notification_play = com.zenrirex.rblibv2.rbmedia.R.drawable.media3_notification_play;
        public static int media3_notification_seek_back = com.zenrirex.rblibv2.rbmedia.R.drawable.media3_notification_seek_back;
        public static int media3_notification_seek_forward = com.zenrirex.rblibv2.rbmedia.R.drawable.media3_notification_seek_forward;
        public static int media3_notification_seek_to_next = com.zenrirex.rblibv2.rbmedia.R.drawable.media3_notification_seek_to_next;
        public static int media3_notification_seek_to_previous = com.zenrirex.rblibv2.rbmedia.R.drawable.media3_notification_seek_to_previous;
        public static int media3_notification_small_icon = com.zenrirex.rblibv2.rbmedia.R.drawable.media3_notification_small_icon;
        public static int rbmedia_round_close_24 = com.zenrirex.rblibv2.rbmedia.R.drawable.rbmedia_round_close_24;
        public static int rbmedia_round_forward_10_24 = com.zenrirex.rblibv2.rbmedia.R.drawable.rbmedia_round_forward_10_24;
        public static int rbmedia_round_forward_30_24 = com.zenrirex.rblibv2.rbmedia.R.drawable.rbmedia_round_forward_30_24;
        public static int rbmedia_round_pause_24 = com.zenrirex.rblibv2.rbmedia.R.drawable.rbmedia_round_pause_24;
        public static int rbmedia_round_play_arrow_24 = com.zenrirex.rblibv2.rbmedia.R.drawable.rbmedia_round_play_arrow_24;
        public static int rbmedia_round_replay_10_24 = com.zenrirex.rblibv2.rbmedia.R.drawable.rbmedia_round_replay_10_24;
        public static int rbmedia_round_replay_24 = com.zenrirex.rblibv2.rbmedia.R.drawable.rbmedia_round_replay_24;
        public static int rbmedia_round_replay_30_24 = com.zenrirex.rblibv2.rbmedia.R.drawable.rbmedia_round_replay_30_24;
        public static int rbmedia_round_skip_next_24 = com.zenrirex.rblibv2.rbmedia.R.drawable.rbmedia_round_skip_next_24;
        public static int rbmedia_round_skip_previous_24 = com.zenrirex.rblibv2.rbmedia.R.drawable.rbmedia_round_skip_previous_24;
    }

    /**
     * String ids for action labels and error messages. The text must still be resolved through a
     * Context to get the localised value.
     */
    public static abstract class Strings {
        public static int rbmedia_action_close = com.zenrirex.rblibv2.rbmedia.R.string.rbmedia_action_close;
        public static int rbmedia_action_fast_forward = com.zenrirex.rblibv2.rbmedia.R.string.rbmedia_action_fast_forward;
        public static int rbmedia_action_pause = com.zenrirex.rblibv2.rbmedia.R.string.rbmedia_action_pause;
        public static int rbmedia_action_play = com.zenrirex.rblibv2.rbmedia.R.string.rbmedia_action_play;
        public static int rbmedia_action_rewind = com.zenrirex.rblibv2.rbmedia.R.string.rbmedia_action_rewind;
        public static int rbmedia_no_internet_connection_found = com.zenrirex.rblibv2.rbmedia.R.string.rbmedia_no_internet_connection_found;
        public static int rbmedia_playback_error = com.zenrirex.rblibv2.rbmedia.R.string.rbmedia_playback_error;
    }
}
