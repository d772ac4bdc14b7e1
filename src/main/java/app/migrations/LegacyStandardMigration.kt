/*
 * Moves the signed-in profile from the legacy standard database into the app's analytics state,
 * then deletes the old files/cache directory. migrate reads the "persist:root" row, parses its
 * JSON and then the user JSON nested in it, and copies the profile, token and offline-day limit
 * across. The migration runs only when its marker is unset and the legacy database file exists.
 * Because migrate always returns 0, onResult marks it done even when the profile copy failed.
 */
package app.migrations

import android.content.Context
import android.content.SharedPreferences
import app.tfs.db.DbStandardLegacy
import app.tfs.migrations.model.PersistRoot
import app.tfs.migrations.model.PersistRootUser
import app.tfs.model.TfsProfile
import app.network.GsonHolder
import app.tfs.menu.OfflineDaysHelper
import analytics.Analytics
import app.db.QueryBuilder
import app.util.DateUtil
import app.util.IoUtil
import app.util.Logger
import java.io.File
import java.util.Date
import java.util.UUID

class LegacyStandardMigration(context: Context, migrationPrefs: SharedPreferences) : MigrationRunner.Migration(context, migrationPrefs) {

    // yyyy-MM-ddTHH:mm:ss
    override val version: String
        get() = "2024-01-16T14:39:31"

    /**
     * Stores the flag that this migration has run
     */
    private fun markMigrated() {
        // Written with apply, so the flag is stored asynchronously; isNeeded reads it back through
        // the same prefs.
        prefs.edit().putBoolean(markerKey, true).apply()
    }

    override fun onResult(result: Int) {
        if (result == 0) {
            markMigrated()
        }
    }

    override fun migrate(): Int {
        Logger.debug(markerKey, "Starting")
        val gson = GsonHolder.getGson()
        try {
            val profileCursor = QueryBuilder()
                .andWhereStrings("key = ?", "persist:root")
                .fromTable("catalystLocalStorage")
                .queryDatabase(DbStandardLegacy.getInstance().readableDatabase)
            profileCursor?.use {
                if (profileCursor.moveToFirst()) {
                    Logger.debug(markerKey, "profileCursor.moveToFirst()")
                    val columnIndex = profileCursor.getColumnIndex("value")
                    // A NULL value leaves persistRoot null, and the rest of the copy is skipped.
                    val persistRoot = if (profileCursor.isNull(columnIndex)) null else profileCursor.getString(columnIndex)
                    if (persistRoot != null) {
                        Logger.debug(markerKey, "persistRoot != null")
                        val parsedRoot = gson.fromJson(persistRoot, PersistRoot::class.java)
                        if (parsedRoot?.user != null) {
                            // The user field is itself a JSON string, so it is parsed a second
                            // time into PersistRootUser.
                            val parsedUser = gson.fromJson(parsedRoot.user, PersistRootUser::class.java)
                            // Update profile
                            if (parsedUser?.profile != null) {
                                Logger.debug(markerKey, "parsedUser?.profile != null")
                                val profile = TfsProfile().apply {
                                    id = parsedUser.profile.id
                                    user_id = parsedUser.profile.user_id
                                    name = parsedUser.profile.name
                                    img = parsedUser.profile.avatar_url
                                    // The stored flag is numeric: only 1 means a PIN is required,
                                    // and 0 or any other value gives false.
                                    pin_required = parsedUser.profile.pin_required == 1
                                }
                                Analytics.profile.value = profile
                                Logger.debug(markerKey, "profile: ${profile.name}")
                                Analytics.token.value = parsedUser.token
                                // A fresh random device id is generated rather than carried over
                                // from the legacy data.
                                Analytics.deviceId.value = UUID.randomUUID().toString()
                                Analytics.maxOfflineDays.value = parsedUser.maxOfflineDays
                                // The offline days count from the migration, not the original
                                // login.
                                Analytics.lastDate.value = DateUtil.createUtcDateTimeFormat().format(Date())
                                OfflineDaysHelper.publish(appContext)
                                Analytics.syncStatus.value = "needed"
                            }
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            // Parse or database errors are only logged; the cache cleanup below still runs and
            // migrate still returns 0.
            Logger.errorWithThrowable(markerKey, "Error migrating profile", t)
        }
        // Remove unneeded files
        Logger.debug(markerKey, "Deleting files")
        val cacheDir = File(appContext.filesDir, "cache")
        val cacheDirExists = cacheDir.exists()
        val isDir = cacheDir.isDirectory
        // Only an existing directory named cache under filesDir is deleted; a missing one, or a
        // plain file with that name, is left alone.
        if (cacheDirExists && isDir) {
            IoUtil.deleteRecursively(cacheDir)
        }
        Logger.debug(markerKey, "Done")

        return 0
    }

    val markerKey: String
        get() = "LegacyStandardMigration"

    /**
     * Called through MigrationRunner.markAllCompleted to record the migration as done without
     * running it.
     */
    override fun markCompleted() {
        markMigrated()
    }

    override fun isNeeded(): Boolean {
        // A set marker wins without touching the legacy database; otherwise the migration is
        // needed exactly when the legacy database file exists.
        return if (prefs.getBoolean(markerKey, false)) {
            Logger.debug(markerKey, "hasRun")
            false
        }
        else {
            val dbFile = DbStandardLegacy.getInstance().getDatabaseFile(appContext)
            val dbFileExists = dbFile.exists()
            Logger.debug(markerKey, "isNeeded: $dbFileExists")
            return dbFileExists
        }
    }
}
