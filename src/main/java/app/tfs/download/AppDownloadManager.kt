/*
 * Downloads tile images, tile audio and profile images into the app's external storage, running
 * all work on one single-threaded coroutine scope. startDownload creates that scope if needed and,
 * for music and then podcast, runs processTilesOfType. That pass selects pending tiles from the
 * tiles table, fetches missing images, asks the API for audio URLs in batches of 100, writes the
 * audio files, and records each status in the database and through LibraryEvents. downloadToFile
 * is the shared HTTP-to-file step, and it is gated on free storage. cancel tears the scope down so
 * the next startDownload builds a fresh one.
 */
package app.tfs.download

import android.content.ContentValues
import android.content.Context
import app.tfs.db.DbMain
import app.tfs.db.TileStore2
import app.tfs.model.TfsProfile
import app.tfs.model.TfsTile
import app.tfs.web.responses.DownloadResponse
import app.db.QueryBuilder
import app.db.QueryUtil
import app.tfs.menu.NetworkMonitor
import app.tfs.menu.StorageInfo
import events.LibraryEvents
import app.network.ApiClient
import app.util.Logger
import java.io.File
import java.net.URLEncoder
import java.util.concurrent.Executors
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.buffer
import okio.sink

object AppDownloadManager {
    private val client = OkHttpClient()
    /**
     * Shared by every launch; it is null until startDownload runs and again after cancel, and
     * while it is null downloadProfileImage does nothing.
     */
    private var scope: CoroutineScope? = null

    /**
     * Acts only when a scope exists and is active: it cancels its jobs, closes the executor-backed
     * dispatcher so its thread is released, and clears the field.
     */
    fun cancel() {
        val currentScope = scope
        if (currentScope != null) {
            if (currentScope.isActive) {
                val activeScope = scope
                activeScope?.cancel()
                (activeScope?.coroutineContext?.get(ContinuationInterceptor) as? ExecutorCoroutineDispatcher)?.close()
                scope = null
            }
        }
    }

    /**
     * Queued on the same single thread as the tile passes, so it runs when that thread is free;
     * any failure is logged and swallowed.
     */
    fun downloadProfileImage(context: Context, profile: TfsProfile) {
        if (profile.img == null) return

        if (scope != null) {
            scope!!.launch {
                try {
                    val file = getProfileImageFile(context, profile)
                    downloadToFile(client, profile.img!!, file)
                } catch (ignored: Throwable) {
                    Logger.errorWithThrowable("AppDownloadManager", ignored)
                }
            }
        }
    }

    /**
     * A stored download path wins; otherwise the file is named by the tile identifier inside
     * downloaded_media.
     */
    fun getAudioFile(context: Context, item: TfsTile): File {
        if (item.download_audio_path != null) {
            return File(item.download_audio_path!!)
        }

        return File(context.getExternalFilesDir("downloaded_media"), item.identifier)
    }

    fun getProfileImageFile(context: Context, item: TfsProfile): File {
        return File(context.getExternalFilesDir("downloaded_images"), URLEncoder.encode(item.img, "UTF-8"))
    }

    /**
     * Uses the same naming as profile images, so a tile and a profile with the same URL share one
     * file.
     */
    fun getTileImageFile(context: Context, item: TfsTile): File {
        if (item.download_image_path != null) {
            return File(item.download_image_path!!)
        }

        return File(context.getExternalFilesDir("downloaded_images"), URLEncoder.encode(item.img, "UTF-8"))
    }

    ///private methods
    private fun downloadToFile(client: OkHttpClient, urlString: String, file: File): Boolean {
        // Returns true only after an HTTP 200 body has been fully written. Low storage, any other
        // status code, or an exception returns false, and after an exception the partial file is
        // deleted.
        if (StorageInfo.instance.hasEnoughStorage() == false) {
            return false
        }

        try {
            file.parentFile?.mkdirs()
            // execute blocks the scope's thread; use closes the response on every path.
            client.newCall(Request.Builder().url(urlString).build()).execute().use { response ->
                if (response.code == 200) {
                    file.sink().buffer().use { writer -> writer.writeAll(response.body!!.source()) }
                    return true
                }
            }
        } catch (t: Exception) {
            Logger.errorWithThrowable("AppDownloadManager", t)
            file.delete()
        }

        return false
    }

    /**
     * Returns true only when the query filled its 200-row limit and no image download, API batch
     * request or per-item exception cleared the flag; the caller reads true as a cue to run again.
     */
    private suspend fun processTilesOfType(client: OkHttpClient, context: Context, type: String, coroutineContext: CoroutineContext): Boolean {
        // When storage is low or the device is offline, every requested tile of any content type
        // is marked error, without raising its failure count.
        if ((StorageInfo.instance.hasEnoughStorage() == false) || (NetworkMonitor.isConnected == false)) {
            val values = ContentValues()
            values.put("download_status", "error")
            context.contentResolver.update(DbMain.Table.tiles.getUri(), values, "download_status = ?", arrayOf("requested"))
            return false
        }

        var result = true
        // Selects tiles of this content type whose status is requested, null, or error with fewer
        // than 20 failures, newest download_date first, at most 200.
        val tiles = DbMain.Table.tiles.dao().findAllByQuery(TfsTile::class.java, context,
                QueryBuilder()
                        .andWithQuery(QueryBuilder()
                                .andWhereStrings("download_status = ?", "requested")
                                .orWhereStrings("download_status IS NULL")
                                .orWithQuery(QueryBuilder()
                                        .andWhereStrings("download_status = ?", "error")
                                        .andWhereInts("download_failed_count < ?", 20)
                                )
                        )
                        .andWhereStrings("content_type = ?", type)
                        .orderByDesc("download_date")
                        .setLimit(200)
        )

        result = tiles.size == 200
        val contentTiles = ArrayList<TfsTile>()
        val collectionTiles = ArrayList<TfsTile>()
        val readyTiles = ArrayList<TfsTile>()
        val errorTiles = ArrayList<TfsTile>()
        for (t in tiles) {
            // Cancellation is checked between tiles, so a cancel stops the pass after the current
            // file.
            if (coroutineContext.isActive == false) break

            if (t.img != null) {
                val file = getTileImageFile(context, t)
                if (file.exists() == false) {
                    result = result and downloadToFile(client, t.img!!, file)
                }
            }

            // A content tile already complete in the database goes to readyTiles only if its audio
            // file exists; otherwise it is skipped this pass and keeps its status.
            if ("content".equals(t.type) && QueryUtil.count(DbMain.Table.tiles.selection().andWhereLongs("id = ?", t.id).andWhereStrings("download_status = ?", "complete").andWhereStrings("type = ?", t.type).setColumns("_id").queryFrom(DbMain.requireInstance())) > 0) {
                if (getAudioFile(context, t).exists()) readyTiles.add(t)
                continue
            }

            // The type column decides handling: content gets audio, collection and playlist are
            // expanded later, and anything else is marked complete.
            if ("content".equals(t.type)) {
                Logger.debug("AppDownloadManager", String.format("Downloading Media Item: id=%s  title=%s", t.id, t.title))
                contentTiles.add(t)
            } else if ("collection".equals(t.type)) {
                collectionTiles.add(t)
            } else if ("playlist".equals(t.type)) {
                collectionTiles.add(t)
            } else {
                readyTiles.add(t)
            }
        }

        if (contentTiles.size > 0) {
            // For example, 250 content tiles give batches of 100, 100 and 50, with a 2-second
            // pause before the second and third.
            for ((index, contentTileBatch) in contentTiles.chunked(100).withIndex()) {
                if (coroutineContext.isActive == false) break

                if (index > 0) delay(2000)

                var sourceItems: ArrayList<DownloadResponse>? = null
                try {
                    // blockingGet holds the scope's thread until the response arrives; on failure
                    // sourceItems stays null and the whole batch goes to errorTiles.
                    sourceItems = ApiClient.restInterface.getDownloads(type, contentTileBatch.map { it.id }).blockingGet()
                } catch (e: Exception) {
                    Logger.errorWithThrowable("AppDownloadManager", e)
                    result = false
                }

                if (sourceItems != null) {
                    for (t in contentTileBatch) {
                        if (coroutineContext.isActive == false) break

                        try {
                            val file = getAudioFile(context, t)
                            // The old file is removed first, so after a failed download no file
                            // remains for the existence check above to count as ready.
                            if (file.exists()) file.delete()
                            // Tiles missing from the response keep downloadRes false and end as
                            // error.
                            val item = sourceItems.firstOrNull { it.id == t.id }
                            var downloadRes = false //if nothing no download

                            if (item != null) {
                                downloadRes = downloadToFile(client, item.url, file)
                            }

                            // The format is taken from the URL extension; any other extension
                            // leaves it unchanged.
                            if (item != null && item.url.endsWith(".m4a")) {
                                t.download_format = "m4a"
                            } else if (item != null && item.url.endsWith(".ogg")) {
                                t.download_format = "ogg"
                            }

                            t.download_status = if (downloadRes) "complete" else "error"
                        } catch (e: Exception) {
                            Logger.errorWithThrowable("AppDownloadManager", e)
                            t.download_status = "error"
                            result = false
                        }

                        // A count of 19 becomes 20 here, after which the < 20 bound in the
                        // selection query stops retrying the tile; any other status resets the
                        // count to 0.
                        if (t.downloadStatus == "error") {
                            t.download_failed_count = (t.download_failed_count ?: 0) + 1;
                        } else {
                            t.download_failed_count = 0
                        }

                        // Each tile is written back by its _id and announced on its own, as soon
                        // as it finishes.
                        DbMain.Table.tiles.dao().updateByQuery(context, t, QueryBuilder().andWhereInts("_id = ?", t.dbId))
                        LibraryEvents.tileChanged(t)
                    }
                } else {
                    // These tiles are marked error in bulk below, without any change to their
                    // failure count.
                    errorTiles.addAll(contentTileBatch)
                }
            }
        }

        for (t in collectionTiles) {
            // A collection or playlist counts as ready only when it loads non-empty contents;
            // otherwise it stays unchanged and is selected again on a later pass.
            if ((t.downloadStatus == null) || (t.downloadStatus == "requested") || (t.downloadStatus == "error")) {
                val loaded = TileStore2.loadContents(context, t, true, true)
                if ((loaded.contents != null) && loaded.contents!!.isEmpty() == false) {
                    readyTiles.add(loaded)
                }
            }
        }

        //update to complete status
        for (tileBatch in readyTiles.chunked(100)) {
            // Updates run in chunks of 100 ids so that each IN clause stays bounded.
            val query = QueryBuilder().andWhereIntIn("_id", tileBatch.map { it.dbId })
            context.contentResolver.update(DbMain.Table.tiles.getUri(), ContentValues().apply { put("download_status", "complete") }, query.getSelection(), query.getSelectionArgs())
            tileBatch.forEach({ e -> e.download_status = "complete" })
            LibraryEvents.tilesChanged(tileBatch)
        }

        for (tileBatch in errorTiles.chunked(100)) {
            val query = QueryBuilder().andWhereIntIn("_id", tileBatch.map { it.dbId })
            context.contentResolver.update(DbMain.Table.tiles.getUri(), ContentValues().apply { put("download_status", "error") }, query.getSelection(), query.getSelectionArgs())
            tileBatch.forEach({ e -> e.download_status = "error" })
            LibraryEvents.tilesChanged(tileBatch)
        }

        // One broadcast follows the bulk updates whenever either list was non-empty.
        if ((readyTiles.isEmpty() == false) || (errorTiles.isEmpty() == false)) LibraryEvents.subject().onNext(true)

        return result
    }

    /**
     * Publishes any given tiles, then launches a job on the scope. When a pass returns true, the
     * job waits 2 seconds and calls itself with null, which launches another job on the same
     * thread.
     */
    fun startDownload(context: Context, tiles: List<TfsTile>?) {
        if (tiles != null) {
            LibraryEvents.subject().onNext(true)
            LibraryEvents.tilesChanged(tiles)
        }

        //initialize scope
        if (this.scope == null) {
            // A single thread means that jobs never run in parallel; they only interleave at
            // suspension points such as delay.
            val service = Executors.newSingleThreadExecutor()
            this.scope = CoroutineScope(service.asCoroutineDispatcher())
        }

        if (this.scope != null) {
            this.scope!!.launch {
                for (type in listOf("music", "podcast")) {
                    // The job's own context is passed so that the pass can see cancellation.
                    if (processTilesOfType(client, context, type, coroutineContext)) {
                        delay(2000)
                        startDownload(context, null)
                    }
                }
            }
        }
    }
}
