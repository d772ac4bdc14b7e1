/*
 * Cleanup helpers: closing a cursor swallows any exception, and recursive deletion removes the
 * children of a directory depth-first before the directory itself.
 */
package app.util;

import android.database.Cursor;

import java.io.File;

@SuppressWarnings("ALL")
public abstract class IoUtil {

    public static void closeQuietly(Cursor c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception errIgnore) {}
        }
    }

    public static boolean deleteRecursively(File path) {
        boolean allSuccess = true;
        if (path != null && path.exists()) {
            if (path.isDirectory()) {
                File[] files = path.listFiles();
                if (files != null) {
                    for (File child : files) {
                        // Short-circuit evaluation: after the first failure the remaining children
                        // are not attempted and the directory delete is skipped, so false is
                        // returned.
                        allSuccess = allSuccess && IoUtil.deleteRecursively(child);
                    }
                }
            }
            allSuccess = allSuccess && path.delete();
        }
        // A null or nonexistent path counts as success.
        return allSuccess;
    }

}
