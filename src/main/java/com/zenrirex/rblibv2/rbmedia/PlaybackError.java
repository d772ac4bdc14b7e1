package com.zenrirex.rblibv2.rbmedia;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;

/** A playback failure of one media item; the same item failing with the same code has the same key. */
public class PlaybackError {
    public final String key;

    public PlaybackError(MediaItem item, PlaybackException error) {
        key = (item == null ? "" : item.mediaId) + ":" + error.errorCode;
    }
}
