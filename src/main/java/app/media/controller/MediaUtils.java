/*
 * Static helpers for playback UI and intents: turning a duration into [HH:]MM:SS text, adding the
 * version-appropriate mutability flag to PendingIntent flags, and building a Uri that can be
 * handed to other apps for a file.
 */
package app.media.controller;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.NumberFormat;
import java.util.concurrent.TimeUnit;

public abstract class MediaUtils {
    /**
     * Hours appear only when at least one whole hour exists, and each part is taken from what
     * remains after removing larger units: 3,725,000 ms gives 1 hour, then 125,000 ms gives 2
     * minutes, then 5 seconds, so "01:02:05".
     */
    public static String formatDuration(long duration, TimeUnit timeUnit, boolean keepLeadingZero) {
        StringBuilder builder = new StringBuilder();
        long hours = timeUnit.toHours(duration);
        if (hours > 0) {
            builder.append(PlaybackConstants.TWO_DIGIT_FORMAT.format(hours));
            builder.append(":");
            duration -= timeUnit.convert(hours, TimeUnit.HOURS);
        }
        long minutes = timeUnit.toMinutes(duration);
        StringBuilder minutesPart = builder.append(PlaybackConstants.TWO_DIGIT_FORMAT.format(minutes)).append(":");
        NumberFormat twoDigitFormat = PlaybackConstants.TWO_DIGIT_FORMAT;
        String string = minutesPart.append(twoDigitFormat.format(timeUnit.toSeconds(duration - timeUnit.convert(minutes, TimeUnit.MINUTES)))).toString();
        // Without keepLeadingZero a single leading zero is dropped, so "01:02:05" becomes
        // "1:02:05" and "00:07" becomes "0:07".
        return (keepLeadingZero || string.length() <= 1 || !string.startsWith("0")) ? string : string.substring(1);
    }

    public static String formatDurationMillis(long millis) {
        return formatDuration(millis, TimeUnit.MILLISECONDS, true);
    }

    public static int withPendingIntentFlags(int flags) {
        int sdkInt = Build.VERSION.SDK_INT;
        // FLAG_MUTABLE on API 31+, FLAG_IMMUTABLE on API 23-30
        if (sdkInt >= 31) {
            flags |= PendingIntent.FLAG_MUTABLE;
        } else if (sdkInt >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Below API 23 the flags come back unchanged.
        return flags;
    }

    public static Uri getFileUri(Context context, File file) {
        // From API 24 a FileProvider Uri is used; its authority is the package name plus
        // ".fileprovider" and must match a provider the app declares.
        if (Build.VERSION.SDK_INT < 24) return Uri.fromFile(file);
        return FileProvider.getUriForFile(
                context,
                context.getApplicationContext().getPackageName() + ".fileprovider",
                file
        );
    }
}
