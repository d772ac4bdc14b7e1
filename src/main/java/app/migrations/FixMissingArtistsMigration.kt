/*
 * Backfills standalone artist tiles by paging through every stored tile of type "content". For
 * each tile that names an artist_id, it takes the matching entry from the tile's artists list,
 * retypes it as an "artist" tile for the current profile and saves it unless a completed download
 * of it is already stored. The migration runs once, since onResult sets the marker whatever the
 * result; markCompleted leaves the marker untouched.
 */
package app.migrations

import android.content.Context
import android.content.SharedPreferences
import app.tfs.db.DbMain
import app.tfs.db.TileStore2
import app.tfs.model.TfsTile
import analytics.Analytics
import app.db.QueryBuilder

class FixMissingArtistsMigration(context: Context, migrationPrefs: SharedPreferences) : MigrationRunner.Migration(context, migrationPrefs) {

    override val version: String
        get() = "2024-06-25T13:48:36"

    override fun isNeeded(): Boolean {
        return !prefs.getBoolean(markerKey, false)
    }

    override fun migrate(): Int {
        try {
            val profile = Analytics.profile.value
            // Without a current profile the migration returns 0 at once, and onResult still
            // records it as done.
            val profileId = profile?.id ?: return 0

            var needsMore = true
            var offset = 0
            val limit = 200
            while (needsMore) {
                val tileDao = DbMain.Table.tiles.dao()
                val tiles = tileDao.findAllByQuery(TfsTile::class.java, appContext, QueryBuilder()
                    .andWhereStrings("type = ?", "content")
                    .setLimit(limit).setOffset(offset))
                // A short page ends the loop: with 450 content tiles the pages hold 200, 200 and
                // 50, and the page of 50 stops it.
                needsMore = tiles.size == limit
                offset += limit
                tiles.forEach {
                    if (it.artist_id != null) {
                        val artistTile = it.artists?.filter { tile -> tile.id == it.artist_id }?.firstOrNull()
                        if (artistTile != null) {
                            artistTile.type = "artist"
                            artistTile.title = artistTile.title
                            artistTile.profile_id = profileId
                            // The artist tile takes the content type of the tile that referenced
                            // it, and the download lookup below also matches on that type.
                            artistTile.contentType = it.contentType
                            // Save the artist tile unless a downloaded copy already exists
                            val tileDao = DbMain.Table.tiles.dao()
                            val existingDownloadedTile = tileDao.findFirstByQuery(
                                TfsTile::class.java,
                                appContext,
                                QueryBuilder()
                                    .andWhereLongs("id = ?", artistTile.id)
                                    .andWhereLongs("profile_id = ?", profileId)
                                    .andWhereStrings("type = ?", artistTile.type)
                                    .andWhereStrings("content_type = ?", artistTile.contentType)
                                    .andWhereStrings("download_status = ?", "complete"))
                            if (existingDownloadedTile == null) {
                                TileStore2.saveTile(appContext, artistTile, profileId, false, false)
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // Any failure ends the whole pass with -1, leaving later pages unprocessed.
            return -1
        }
        return 0
    }

    override fun markCompleted() {} // NOP

    override fun onResult(result: Int) {
        prefs.edit().putBoolean(markerKey, true).apply()
    }

    val markerKey: String
        get() = "FixMissingArtistsMigration1"
}
