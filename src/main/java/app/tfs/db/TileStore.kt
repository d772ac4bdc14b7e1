/*
 * Writes tiles for a profile into the tiles table, recursing into child contents, and attaches
 * local audio and image file references. saveTile looks up an existing row using a query built
 * from the tile and profile. It copies the stored fields across, re-saves the tile when needed,
 * merges podcast playback positions, and ends with fillFileInfo. The store caches the profile id
 * once it has been resolved.
 */
package app.tfs.db

import analytics.Analytics
import android.content.Context
import app.tfs.model.TfsProfile
import app.tfs.model.TfsTile
import app.tfs.model.TfsTilePosition
import app.db.QueryBuilder
import app.tfs.download.AppDownloadManager
import query.TileQueryBuilder

class TileStore @JvmOverloads constructor(private val context:Context?, private var profileId:Long? = null) {
    fun saveTile(tile:TfsTile?):TileStore {
        if(tile == null || context == null) { return this }
        // Once resolved here, the id is kept in the field, so later tiles saved through this store
        // reuse it; if it stays null, the lookup below is skipped and the tile is treated as
        // having no stored row.
        if(profileId == null) { profileId = Analytics.profile.value?.id }
        profileId?.also {
            if(tile.profile_id == null) { tile.profile_id = it }
        }
        val isNew = tile._id == null
        val existing = profileId?.let { id: Long ->
            DbMain.Table.tiles.dao().findFirstByQuery(TfsTile::class.java,context,
                TileQueryBuilder(tile, id).build())
        }

        if(existing != null) {
            // Only tiles that arrive without a database _id can trigger a re-save against the
            // stored row.
            val needsToResave = isNew && tile.needsToResave(existing)
            tile.setDbFields(existing)
            if(needsToResave) {
                // A sync status of 2 or null is reset to 0 before saving; any other status is
                // kept.
                if(tile.sync_status == 2 || tile.sync_status == null) {
                    tile.sync_status = 0
                }
                DbMain.Table.tiles.dao().save(context,tile)
            }
        }
        else {
            tile.setDbFields(null)
        }

        if("podcast" == tile.content_type) {
            tile.mergeHistoryRecord(
                DbMain.Table.tile_positions.dao().findFirstByQuery(TfsTilePosition::class.java,context,
                QueryBuilder().andWhereLongs("content_id = ? AND profile_id = ?",tile.id,profileId)
            ))
        }

        // Children go through the same save path, so they inherit the cached profile id.
        tile.contents?.forEach { saveTile(it) }

        fillFileInfo(tile)

        return this
    }

    fun saveTiles(list:List<TfsTile>?):TileStore {
        if(list == null) { return this }
        list.forEach { saveTile(it) }
        return this
    }

    fun fillFileInfo(tile:TfsTile?):TileStore {
        if(tile == null) { return this }
        context?.also {
            if("content" == tile.type) { tile.audioFile = AppDownloadManager.getAudioFile(it,tile) }
            if(tile.img != null || tile.download_image_path != null) {
                tile.imageFile = AppDownloadManager.getTileImageFile(it,tile)
            }
            // This flag is set only when a context exists; without one, no file fields are
            // touched.
            tile.fileInfoChecked = true
        }

        return this
    }

    fun fillFileInfoList(list:List<TfsTile>?):TileStore {
        list?.forEach { fillFileInfo(it) }

        return this
    }
}
