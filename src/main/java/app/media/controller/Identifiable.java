/*
 * Declares how an object becomes a MediaItem and how it reports and matches its identifier.
 */
package app.media.controller;

import android.content.Context;

import androidx.media3.common.MediaItem;

public interface Identifiable {
    MediaItem toMediaItem(Context context);
    String getIdentifier();
    boolean isIdentifier(String identifier);
    Long getStartPositionMs();
}
