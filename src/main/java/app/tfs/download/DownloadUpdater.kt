/*
 * Refreshes the locally saved tiles of the current profile from the server, one content type and
 * tile type at a time. startSync launches work on a single-thread coroutine scope, posts true to
 * runningStatus, pages through local tiles 100 at a time by calling syncBatch, and posts false
 * once the loops end. syncBatch reads one page from the tiles table and requests those ids from
 * the server. It copies each local tile's database fields onto the matching remote tile, saves it,
 * fires a change event and stores the tile's own artist if it is missing.
 */
package app.tfs.download

import analytics.Analytics
import android.content.Context
import app.tfs.db.DbMain
import app.tfs.db.TileStore2
import app.tfs.model.TfsTile
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import events.LibraryEvents
import app.network.ApiClient
import app.db.QueryUtil
import app.util.Logger
import app.util.NonNullLiveData

object DownloadUpdater {
    val runningStatus = NonNullLiveData(false)
    /**
     * Created on the first startSync and then kept, so later syncs share the same thread and can
     * interleave at each delay.
     */
    private var scope: CoroutineScope? = null

    // Returns the number of local tiles in the page, 0 if there are none, or -1 if cancelled or the request failed
    private suspend fun syncBatch(context: Context, profileId: Long, ct: String, type: String, page: Int, coroutineContext: CoroutineContext): Int {
        // The offset is page * 100, so page 2 reads rows 200 to 299 of this content type, type and
        // profile.
        val all = QueryUtil.mapAll(DbMain.Table.tiles.selection().andWhereStrings("content_type = ?", ct).andWhereStrings("type = ?", type).andWhereLongs("profile_id = ?", profileId).setLimit(100).setOffset(page * 100).queryFrom(DbMain.requireInstance()), ::TfsTile)
        if (!coroutineContext.isActive) return -1
        if (all.isEmpty()) return 0

        val response = try {
            // blockingGet holds the sync thread until the server answers.
            ApiClient.restInterface.getTilesByType(ct, type, 1, 100, null, null, null, null, null, null, 0, all.map { it.id }).blockingGet()
        } catch (e: Exception) {
            Logger.errorWithThrowable("UpdateDownloadsWorker", e)
            null
        }

        // A failed request returns -1, which startSync treats like an empty page and stops paging
        // this type.
        if (response == null) return -1

        response.data.forEach { remoteTile ->
            if (!coroutineContext.isActive) return -1
            // A remote tile is applied only when both its id and its type match a local row.
            val localTile = all.find { it.id == remoteTile.id && it.type == remoteTile.type }
            if (localTile != null) {
                // Preserve local metadata
                remoteTile.setDbFields(localTile)
                DbMain.Table.tiles.dao().save(context, remoteTile)
                LibraryEvents.tileChanged(remoteTile)
                remoteTile.setContentType(ct)
                // Only the artist whose id equals artist_id is stored, with its type forced to
                // artist.
                if ("content" == remoteTile.type && remoteTile.artist_id != null) {
                    for (artist in (remoteTile.artists ?: emptyList())) {
                        if (remoteTile.artist_id == artist.id) {
                            artist.type = "artist"
                            artist.setContentType(ct)
                            if (!TileStore2.hasTile(artist, profileId)) {
                                TileStore2.saveTile(context, artist, profileId, false, false)
                            }
                        }
                    }
                }
            }
        }
        // This returns the local page size, not the server's count, so paging goes on even if the
        // server returned fewer tiles.
        return all.size
    }

    fun startSync(context: Context) {
        if (scope == null) {
            val executor = Executors.newSingleThreadExecutor()
            scope = CoroutineScope(executor.asCoroutineDispatcher())
        }
        scope?.launch {
            runningStatus.postValue(true)
            val profile = Analytics.profile.value
            // With no profile, the status is reset before leaving, so runningStatus does not stay
            // true.
            val profileId = profile?.id ?: run {
                runningStatus.postValue(false)
                return@launch
            }
            for (ct in listOf("music", "podcast")) {
                for (type in listOf("content", "collection", "playlist", "category", "artist")) {
                    // Pages of 100 are fetched until a short page comes back
                    var page = 0
                    // Starting at 100 makes the loop run at least once.
                    var success = 100
                    while (success == 100) {
                        success = syncBatch(context, profileId, ct, type, page, coroutineContext)
                        if (success > 0) {
                            delay(2000)
                        }
                        // A full page of 100 moves on to the next page, while a page of 37 ends
                        // this type after its delay.
                        if (success > 0 && coroutineContext.isActive) page++ else break
                    }
                }
            }
            runningStatus.postValue(false)
        }
    }
}
