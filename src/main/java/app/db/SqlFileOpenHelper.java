/*
 * Creates and migrates the schema by running asset SQL scripts named sql/<prefix>_<version>.sql,
 * one per version, in ascending order. onCreate runs every version from 1 and onUpgrade every
 * version after the old one, both up to dbVersion. The assetPath constructor hands
 * SQLiteOpenHelper an AssetDatabaseContext so a bundled database file is copied in before opening,
 * while scripts are still read from the plain context's assets.
 */
package app.db;

import app.util.Logger;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class SqlFileOpenHelper extends SQLiteOpenHelper {
    private final int dbVersion;
    private final boolean runSqlFiles;
    private final String sqlPrefix;
    private Context context;

    SqlFileOpenHelper(Context context, String dbFileName, String sqlPrefix, int dbVersion, boolean runSqlFiles) {
        super(context, dbFileName, null, dbVersion);
        this.sqlPrefix = sqlPrefix;
        this.dbVersion = dbVersion;
        this.context = context;
        this.runSqlFiles = runSqlFiles;
    }

    /**
     * Collects lines until one ends with ";" and executes the joined text, so "CREATE TABLE t (",
     * "id INTEGER" and ");" run as "CREATE TABLE t ( id INTEGER );". A failing statement is logged
     * and the next one still runs; a missing file or read error ends only this file.
     */
    private void executeSqlFile(Context context, SQLiteDatabase db, String sqlFileName) {
        Logger.debug("RbDbSQLiteOpenHelper", "Executing SQL file: " + sqlFileName);
        try (InputStream inputStream = context.getAssets().open(sqlFileName);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
            outer:
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                try {
                    while (!line.endsWith(";")) {
                        // A comment is stripped from the statement collected so far.
                        if (line.contains("--")) {
                            line = line.substring(0, line.indexOf("--")).trim();
                            // A line that was only a comment is dropped and reading resumes with a
                            // new statement.
                            if (line.isEmpty()) {
                                continue outer;
                            }
                            continue;
                        }
                        String line2 = bufferedReader.readLine();
                        if (line2 != null) {
                            line = line + " " + line2;
                        } else {
                            // At end of file an unterminated statement is still executed as
                            // collected.
                            break;
                        }
                    }
                    Logger.debug("RbDbSQLiteOpenHelper", "Executing SQL: " + line);
                    db.execSQL(line);
                } catch (SQLException e) {
                    e.printStackTrace();
                    Logger.errorWithThrowable("RbDbSQLiteOpenHelper", "SQLException", e);
                }
            }
        } catch (IOException e2) {
            Logger.errorWithThrowable("RbDbSQLiteOpenHelper", "IOException", e2);
            e2.printStackTrace();
        }
    }

    /**
     * With dbVersion 3, an upgrade from 1 runs the _2 and _3 scripts; with runSqlFiles off the
     * recursion still walks the versions but runs nothing.
     */
    private void runSqlScripts(SQLiteDatabase db, int version) {
        if (runSqlFiles) {
            executeSqlFile(context, db, "sql/" + sqlPrefix + "_" + Integer.toString(version) + ".sql");
        }
        if (version < dbVersion) {
            runSqlScripts(db, version + 1);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        runSqlScripts(db, 1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // dbVersion is also passed to the superclass, so newVersion equals it and the scripts stop
        // there.
        runSqlScripts(db, oldVersion + 1);
    }

    SqlFileOpenHelper(Context context, String dbFileName, String sqlPrefix, int dbVersion, boolean runSqlFiles, String assetPath, int assetVersion) {
        super(new AssetDatabaseContext(context, assetPath, assetVersion), dbFileName, null, dbVersion);
        this.sqlPrefix = sqlPrefix;
        this.dbVersion = dbVersion;
        this.context = context;
        this.runSqlFiles = runSqlFiles;
    }

}
