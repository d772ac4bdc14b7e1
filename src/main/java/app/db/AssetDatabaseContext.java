/*
 * Wraps a Context so that opening a database first fills in a missing database file from a bundled
 * asset, then opens it as usual through the wrapped context. SqlFileOpenHelper hands this wrapper
 * to SQLiteOpenHelper, so the copy happens inside the helper's normal open path and is skipped
 * once the file exists.
 */
package app.db;

import app.util.Logger;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetDatabaseContext extends ContextWrapper {
    private final String assetPath;
    private final int assetVersion;

    public AssetDatabaseContext(Context context, String assetPath, int assetVersion) {
        super(context);
        this.assetPath = assetPath;
        this.assetVersion = assetVersion;
    }

    /**
     * Copies in 1 KB chunks and stops on the first read that returns 0 or less, with -1 marking
     * end of stream; the caller owns and closes both streams.
     */
    private void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            if (read > 0) {
                outputStream.write(buffer, 0, read);
            } else {
                return;
            }
        }
    }

    // On first use the database file is copied from the bundled asset before it is opened.
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        File dbFile = super.getDatabasePath(name);
        // Only a missing file triggers the copy; an existing file is opened as it is.
        if (!dbFile.exists()) {
            try {
                File parentDir = dbFile.getParentFile();
                // The databases directory may not exist yet, and FileOutputStream cannot create
                // the file without it.
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                try (InputStream inputStream = getAssets().open(assetPath);
                     OutputStream outputStream = new FileOutputStream(dbFile)) {
                    copyStream(inputStream, outputStream);
                    outputStream.flush();
                }
            } catch (IOException e) {
                Logger.printThrowable(e);
                // Removes the partly written file so the next open retries the copy instead of
                // opening a truncated database.
                dbFile.delete();
                throw new SQLiteException("Unable to copy database from asset " + assetPath, e);
            }
        }
        // After the copy, the wrapped context opens the file that now exists at the same path.
        return super.openOrCreateDatabase(name, mode, factory);
    }
}
