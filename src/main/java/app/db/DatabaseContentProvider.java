/*
 * Maps content URIs onto tables of one SQLite database and serves them through the ContentProvider
 * API. A subclass must call initialize before onCreate and before addUrisFromEnum; initialize
 * fixes the authority, file name and version, and each enum constant becomes a table whose
 * uppercased name is the URI path. Every table operation resolves its URI through uriMatcher to an
 * index into uriPaths and runs against one lazily opened writable database shared by all calls,
 * and writes notify the content resolver for the same URI. call exposes transactions, raw SQL,
 * closing and bulk upserts by method name, and query treats the RAW_QUERY and RAW_SQL URIs as
 * pass-through SQL.
 */
package app.db;

import app.util.Logger;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Locale;

public abstract class DatabaseContentProvider extends ContentProvider {
    /**
     * Table names in registration order; a name's index here is also its UriMatcher code.
     */
    private final ArrayList uriPaths = new ArrayList();
    /**
     * Unmatched URIs yield -1, which getTableName rejects with IllegalArgumentException.
     */
    private final UriMatcher uriMatcher = new UriMatcher(-1);
    private String authority;
    private Uri contentUri;
    private String dbFileName;
    /**
     * getDatabase reopens through the helper whenever this is null or its referent has been
     * cleared.
     */
    private WeakReference dbRef;
    private String dbName;
    private int dbVersion;
    private SqlFileOpenHelper dbHelper;
    private String logTag = "RbDb";
    /**
     * Read only in initialize, so setDatabaseFileName must run before initialize to take effect.
     */
    private String dbFileOverride = null;
    private boolean strictMainThread;
    private Uri rawQueryUri;
    private Uri rawSqlUri;
    private boolean runSqlFiles = true;
    private boolean initialized;

    // When set, the helper opens a database copied from a bundled asset.
    private boolean customConfig;
    private String assetPath;
    private int assetVersion;

    /**
     * Warns only when the logger level is at least 2 and the sort order does not contain "LIMIT
     * 1", so single-row queries may run on the main thread without a warning; strictMainThread
     * turns the warning into an IllegalStateException.
     */
    private void checkMainThread(String sortOrder) {
        if (Logger.getLevel() >= 2 && (sortOrder == null || !sortOrder.contains("LIMIT 1"))) {
            Looper myLooper = Looper.myLooper();
            Looper mainLooper = Looper.getMainLooper();
            if (myLooper == mainLooper) {
                Logger.warnTagged(logTag, "DB ON MAIN THREAD");
                if (strictMainThread) {
                    throw new IllegalStateException("DB ON MAIN THREAD");
                }
            }
        }
    }

    public String getDatabaseFileName() {
        return dbFileName;
    }

    /**
     * Creates the helper here if closeDatabase cleared it, and caches the opened database for
     * later calls; getWritableDatabase runs the helper's onCreate or onUpgrade on first open and
     * throws if the file cannot be opened.
     */
    private SQLiteDatabase getDatabase() {
        WeakReference weakReference = dbRef;
        SQLiteDatabase db = weakReference != null ? (SQLiteDatabase) weakReference.get() : null;
        if (db == null) {
            if (dbHelper == null) {
                dbHelper = createHelper();
            }
            db = dbHelper.getWritableDatabase();
            dbRef = new WeakReference(db);
        }
        return db;
    }

    /**
     * The assetPath variant makes SqlFileOpenHelper open through AssetDatabaseContext; both
     * variants use dbName as the prefix of the SQL script names.
     */
    private SqlFileOpenHelper createHelper() {
        if (customConfig) {
            return new SqlFileOpenHelper(getContext(), dbFileName, dbName, dbVersion, runSqlFiles, assetPath, assetVersion);
        } else {
            SqlFileOpenHelper sqlFileOpenHelper = new SqlFileOpenHelper(getContext(), dbFileName, dbName, dbVersion, runSqlFiles);
            return sqlFileOpenHelper;
        }
    }

    public File getDatabaseFile(Context context) {
        return context.getDatabasePath(getDatabaseFileName());
    }

    public void addUrisFromEnum(Class cls) {
        if (initialized) {
            for (Iterator iterator = EnumSet.allOf(cls).iterator(); iterator.hasNext(); ) {
                Enum value = (Enum) iterator.next();
                int size = this.uriPaths.size();
                this.uriPaths.add(value.name());
                this.uriMatcher.addURI(this.authority, value.name().toUpperCase(Locale.ENGLISH), size);
            }
            return;
        }
        throw new IllegalStateException("Init must be called before addUrisFromEnum");
    }

    /**
     * Failures are logged and swallowed so a notification problem never fails the write that
     * triggered it.
     */
    private void notifyChange2(Uri uri) {
        try {
            if (!(getContext() == null || getContext().getContentResolver() == null)) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        }
    }

    /**
     * The negative check covers the -1 of an unmatched URI.
     */
    private String getTableName(int i) {
        if (i < 0 || i >= this.uriPaths.size()) {
            throw new IllegalArgumentException("Unknown URI" + i);
        }
        return (String) this.uriPaths.get(i);
    }

    /**
     * Both closes swallow exceptions, and both fields are cleared so the next getDatabase builds a
     * new helper and opens a fresh connection.
     */
    public void closeDatabase() {
        try {
            SQLiteOpenHelper helper = this.dbHelper;
            if (helper != null) {
                helper.close();
            }
        } catch (Exception e) {
        }
        try {
            WeakReference weakReference = this.dbRef;
            if (weakReference != null && weakReference.get() != null) {
                ((SQLiteDatabase) this.dbRef.get()).close();
            }
        } catch (Exception e) {
        }
        this.dbHelper = null;
        this.dbRef = null;
    }

    /**
     * Every call runs the main-thread check first; an empty name, an unknown name and every method
     * except the bulk one return null. Transactions are driven as TRANS_BEGIN, then TRANS_SUCCESS,
     * then TRANS_FINISH, and finishing without success rolls back, as
     * SQLiteDatabase.endTransaction does.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        checkMainThread(null);
        if (TextUtils.isEmpty(method)) {
            return null;
        }
        Logger.verbose(logTag, "Call: " + method + " arg: " + arg);

        switch (method) {
            case "METHOD_TRANS_BEGIN":
                beginTransaction();
                break;
            case "METHOD_TRANS_FINISH":
                endTransaction();
                break;
            case "METHOD_TRANS_SUCCESS":
                setTransactionSuccessful();
                break;
            case "METHOD_CLOSE":
                closeDatabase();
                break;
            case "METHOD_RAW_SQL":
                // arg carries the whole SQL statement, executed with no bound arguments.
                doRawSql(arg);
                break;
            case "METHOD_BULK_INSERT_OR_UPDATE":
                return bulkInsertOrUpdate(extras);
            default:
                break;
        }
        return null;
    }

    public void beginTransaction() {
        SQLiteDatabase db = getDatabase();
        if (db != null) {
            db.beginTransaction();
        } else {
            throw new IllegalStateException("No database connection");
        }
    }

    public void endTransaction() {
        SQLiteDatabase db = getDatabase();
        if (db != null) {
            db.endTransaction();
        } else {
            throw new IllegalStateException("No database connection");
        }
    }

    public void setTransactionSuccessful() {
        SQLiteDatabase db = getDatabase();
        if (db != null) {
            db.setTransactionSuccessful();
        } else {
            throw new IllegalStateException("No database connection");
        }
    }

    /**
     * Returns the same writable connection the other operations use; the helper's readable
     * database is only tried when getDatabase yields null.
     */
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            if (this.dbHelper != null) {
                db = dbHelper.getReadableDatabase();
            }
        }
        return db;
    }

    /**
     * Rejects an empty authority or name and any version below 1. The file name defaults to name
     * plus ".db", so "notes" gives "notes.db", unless setDatabaseFileName was called earlier; the
     * raw URIs are the authority with the paths RAW_QUERY and RAW_SQL.
     */
    public void initialize(String authority, String name, int version, boolean strictMainThread) {
        if (TextUtils.isEmpty(authority) || TextUtils.isEmpty(name) || version < 1) {
            throw new IllegalArgumentException();
        }
        // For name "notes" the tag becomes "RbDb_notes".
        this.logTag += "_" + name;
        this.authority = authority;
        this.dbName = name;
        this.dbVersion = version;
        this.strictMainThread = strictMainThread;
        this.dbFileName = name + ".db";
        String override = this.dbFileOverride;
        if (override != null) {
            this.dbFileName = override;
        }
        this.contentUri = Uri.parse("content://" + authority);
        this.rawQueryUri = Uri.parse("content://" + authority + "/RAW_QUERY");
        this.rawSqlUri = Uri.parse("content://" + authority + "/RAW_SQL");
        this.initialized = true;
    }

    /**
     * At verbose level the log includes getCount, which makes the cursor run the query at once;
     * failures are reported and rethrown unchanged.
     */
    public Cursor doRawQuery(String sql, String[] selectionArgs) {
        try {
            Cursor rawQuery = getDatabase().rawQuery(sql, selectionArgs);
            if (Logger.getLevel() >= 5) {
                Logger.verbose(logTag, "RAW QUERY: sql=" + sql + "; selectionArgs=" + Arrays.toString(selectionArgs) + "; rows=" + rawQuery.getCount() + ";");
            }
            return rawQuery;
        } catch (Exception e) {
            Logger.errorWithReport(logTag, "Exception in doRawQuery: sql=" + sql + "; selectionArgs=" + Arrays.toString(selectionArgs) + ";", e, true);

            throw e;
        }
    }

    /**
     * Only builds the helper; the database itself is opened on first use through getDatabase.
     */
    @Override
    public boolean onCreate() {
        if (this.initialized) {
            this.dbHelper = createHelper();
            return true;
        }
        throw new IllegalStateException("Init must be called before onCreate");
    }

    public void doRawSql(String sql) {
        try {
            if (Logger.getLevel() >= 5) {
                Logger.verbose(logTag, "RAW SQL: sql= " + sql);
            }
            getDatabase().execSQL(sql);
        } catch (Exception e) {
            Logger.errorWithReport(logTag, "Exception in doRawSql: sql=" + sql + ";", e, true);
            throw e;
        }
    }

    protected void setDatabaseFileName(String fileName) {
        this.dbFileOverride = fileName;
    }

    protected void setRunSqlFiles(boolean runSqlFiles) {
        this.runSqlFiles = runSqlFiles;
    }

    /**
     * For RAW_QUERY, selection is the full SQL and selectionArgs its bound values, while
     * projection and sortOrder must be null; for RAW_SQL, selection is executed as a statement,
     * selectionArgs must also be null, and null is returned. Any other URI queries its mapped
     * table with sortOrder as the ORDER BY clause.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        checkMainThread(sortOrder);
        if (uri.equals(this.rawQueryUri)) {
            if (projection == null && sortOrder == null) {
                return doRawQuery(selection, selectionArgs);
            }
            throw new IllegalArgumentException();
        } else if (uri.equals(this.rawSqlUri)) {
            if (projection == null && selectionArgs == null && sortOrder == null) {
                doRawSql(selection);
                return null;
            }
            throw new IllegalArgumentException();
        } else {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            String tableName = getTableName(this.uriMatcher.match(uri));
            builder.setTables(tableName);
            Cursor cursor = builder.query(getDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
            if (Logger.getLevel() >= 5) {
                Logger.verbose(logTag, "QUERY: tbl= " + tableName + " selection=" + selection + " selectionArgs=" + Arrays.toString(selectionArgs) + " projection=" + Arrays.toString(projection) + " sortOrder=" + sortOrder + " rows=" + cursor.getCount());
            }
            // The notification URI lets the cursor observe the notifyChange calls that insert,
            // update and delete make for the same URI.
            if (!(getContext() == null || getContext().getContentResolver() == null)) {
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }
            return cursor;
        }
    }

    /**
     * Returns null for every URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkMainThread(null);
        int match = this.uriMatcher.match(uri);
        long id = 0;
        SQLiteDatabase db = getDatabase();
        // Resolved before the try, so an unknown URI throws IllegalArgumentException instead of
        // returning null.
        String tableName = getTableName(match);
        try {
            id = db.insertOrThrow(tableName, null, values);
        } catch (SQLException e) {
            Logger.errorWithThrowable(logTag, e);
            return null;
        }
        if (Logger.getLevel() >= 5) {
            Logger.verbose(logTag, "INSERT: tbl=" + tableName + " id=" + id);
        }
        notifyChange2(uri);
        return Uri.parse(uri + "/" + id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkMainThread(null);
        int match = this.uriMatcher.match(uri);
        SQLiteDatabase db = getDatabase();
        String tableName = getTableName(match);
        // A null selection deletes every row of the table; the notification follows even when no
        // row was deleted.
        int delete = db.delete(tableName, selection, selectionArgs);
        if (Logger.getLevel() >= 5) {
            Logger.verbose(logTag, "DELETE: tbl=" + tableName + " selection=" + selection + " selectionArgs=" + Arrays.toString(selectionArgs) + " rowsDeleted=" + delete);
        }
        notifyChange2(uri);
        return delete;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsUpdated;
        checkMainThread(null);
        int match = this.uriMatcher.match(uri);
        SQLiteDatabase db = getDatabase();
        String tableName = getTableName(match);
        // With no WHERE clause there are no placeholders to bind, so any arguments are dropped.
        if (TextUtils.isEmpty(selection)) {
            rowsUpdated = db.update(tableName, values, selection, null);
        } else {
            rowsUpdated = db.update(tableName, values, selection, selectionArgs);
        }
        notifyChange2(uri);
        if (Logger.getLevel() >= 5) {
            Logger.verbose(logTag, "UPDATE: tbl= " + tableName + " selection=" + selection + " selectionArgs=" + Arrays.toString(selectionArgs) + " rowsUpdated=" + rowsUpdated);
        }
        return rowsUpdated;
    }

    /**
     * Reads the target URI under "uri" and the rows under "contentValues"; a null or empty array
     * returns an empty bundle before any other work. Each row is written with replaceOrThrow,
     * which replaces a row that conflicts on a unique key. The "ids" array lines up with the input
     * and holds -1 for rows that failed, so three rows where the second fails give [7, -1, 9].
     */
    public Bundle bulkInsertOrUpdate(Bundle bundle) {
        Uri uri = (Uri) bundle.getParcelable("uri");
        ContentValues[] valuesArray = (ContentValues[]) bundle.getParcelableArray("contentValues");
        Bundle result = new Bundle();
        if (valuesArray == null || valuesArray.length == 0) {
            return result;
        }
        long[] ids = new long[valuesArray.length];
        checkMainThread(null);
        int match = this.uriMatcher.match(uri);
        SQLiteDatabase db = getDatabase();
        int i = 0;
        for (ContentValues contentValues : valuesArray) {
            String tableName = getTableName(match);
            long id = -1;
            try {
                id = db.replaceOrThrow(tableName, null, contentValues);
            } catch (SQLException e) {
                Logger.errorWithThrowable(logTag, e);
            }
            ids[i] = id;
            if (Logger.getLevel() >= 5) {
                Logger.verbose(logTag, "BULK INSERT: tbl=" + tableName + " id=" + id);
            }
            i++;
        }
        result.putLongArray("ids", ids);
        // A single notification covers the whole batch.
        notifyChange2(uri);
        return result;
    }
}
