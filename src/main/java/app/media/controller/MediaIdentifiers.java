/*
 * Static helpers that compare an Identifiable with a MediaItem, a string or another Identifiable;
 * each boolean helper returns false when the second argument is null.
 */
package app.media.controller;

import android.content.Context;

import androidx.media3.common.MediaItem;

public abstract class MediaIdentifiers {
    public static boolean matchesMediaItem(Identifiable id, MediaItem mediaItem) {
        // Matching goes through isIdentifier, so the Identifiable decides what counts as a match,
        // whereas matchesIdentifier below uses plain string equality.
        return mediaItem != null && id.isIdentifier(mediaItem.mediaId);
    }

    public static boolean matchesIdentifier(Identifiable id, String identifier) {
        return identifier != null && identifier.equals(id.getIdentifier());
    }

    public static int getStartIndex(Identifiable id, Context context) {
        return -1;
    }

    public static boolean isSameItem(Identifiable id1, Identifiable id2) {
        return id2 != null && id1.isIdentifier(id2.getIdentifier());
    }
}
