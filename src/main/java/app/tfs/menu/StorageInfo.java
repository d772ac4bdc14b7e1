/*
 * Reads free space on the external storage root in whole megabytes and checks it against a fixed
 * threshold. Any failure is logged and counted as zero.
 */
package app.tfs.menu;

import android.os.Environment;
import android.os.StatFs;

import app.util.Logger;

public final class StorageInfo {
    public static final StorageInfo instance = new StorageInfo();

    private StorageInfo() {
    }

    public final long getAvailableStorageMb() {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Bytes divided by 1048576 gives whole megabytes, rounded down. For example, 2000
            // blocks of 4096 bytes is 8192000 bytes, which gives 7.
            return (statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong()) / 1048576;
        } catch (Throwable th) {
            Logger.errorWithThrowable("StorageUtils", th);
            // Returning 0 makes hasEnoughStorage report false whenever the query fails.
            return 0L;
        }
    }

    public final boolean hasEnoughStorage() {
        // Strictly greater than 500, so exactly 500 MB counts as not enough.
        return getAvailableStorageMb() > 500;
    }
}
