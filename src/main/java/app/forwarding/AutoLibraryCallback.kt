/*
 * Serves a media-library browse tree of MediaItems, rooted at MEDIA_ROOT_ID with Home and Browse
 * tabs whose deeper folders are fetched on demand. onGetLibraryRoot returns the root, and
 * onGetChildren checks for a login token and then routes the parent id. Fixed tab lists are built
 * in memory. Every other branch runs a private loader on an IO coroutine, wrapped as a
 * ListenableFuture. Loaders make blocking REST calls and turn tiles into items through
 * buildMediaItem or TfsMediaSource; the content and collection loaders try the local database when
 * offline. Folder ids such as "category/<id>" come back as parent ids, so their prefixes must
 * match the routing branches.
 */
package app.forwarding

import query.TileQueryBuilder
import app.media.controller.LibraryCallback
import app.res.R
import app.tfs.activity.ActivityStartup
import app.tfs.db.DbMain
import app.tfs.db.TileStore
import app.tfs.db.TileStore2
import app.tfs.media.TfsMediaSource
import app.tfs.model.TfsTile
import app.tfs.web.responses.PagedResponse
import analytics.Analytics
import app.util.Logger
import app.network.ApiClient
import app.tfs.menu.NetworkMonitor
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.session.LibraryResult
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaSession
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.guava.future

/**
 * The class keeps no fields of its own; the state it reads lives in Analytics, NetworkMonitor,
 * ApiClient and the tile database.
 */
class AutoLibraryCallback : LibraryCallback {

    /**
     * Returns the fixed root folder at once. For automotive controllers the params are created if
     * absent and given browsable-as-grid and playable-as-list style hints, and the result carries
     * them back; other controllers get their params back unchanged, possibly null.
     */
    override fun onGetLibraryRoot(context: Context, session: MediaLibraryService.MediaLibrarySession, browser: MediaSession.ControllerInfo, params: MediaLibraryService.LibraryParams?): ListenableFuture<*> {
        var libraryParams = params
        if (session.isAutomotiveController(browser)) {
            if (libraryParams == null) {
                libraryParams = MediaLibraryService.LibraryParams.Builder().build()
            }
            // The !! cannot fail here, since a null was just replaced by freshly built params.
            libraryParams!!.extras.putInt(CONTENT_STYLE_BROWSABLE_HINT, CONTENT_STYLE_GRID_ITEM_HINT_VALUE)
            libraryParams.extras.putInt(CONTENT_STYLE_PLAYABLE_HINT, CONTENT_STYLE_LIST_ITEM_HINT_VALUE)
        }

        // The literal "MEDIA_ROOT_ID" equals the MEDIA_ROOT_ID constant, so asking for this item's
        // children lands in onGetChildren's root branch.
        return Futures.immediateFuture(LibraryResult.ofItem(buildMediaItem("Root", "MEDIA_ROOT_ID", false, true, MediaMetadata.MEDIA_TYPE_FOLDER_MIXED, ArrayList(), null, null, null, null, null, null, false), libraryParams))
    }

    /**
     * Resolves one level of the tree. Style hints are added as in onGetLibraryRoot, and a missing
     * token stops everything with an authentication error. Otherwise fixed tab ids, then prefixed
     * ids, pick a loader, and unknown ids fall through to RESULT_ERROR_BAD_VALUE. Loader branches
     * return a future completed on Dispatchers.IO, because loaders block on network and database
     * calls.
     */
    override fun onGetChildren(context: Context, session: MediaLibraryService.MediaLibrarySession, browser: MediaSession.ControllerInfo, parentId: String, startIndex: Int, pageSize: Int, params: MediaLibraryService.LibraryParams?): ListenableFuture<*> {
        var libraryParams = params
        if (session.isAutomotiveController(browser)) {
            if (libraryParams == null) {
                libraryParams = MediaLibraryService.LibraryParams.Builder().build()
            }
            libraryParams!!.extras.putInt(CONTENT_STYLE_BROWSABLE_HINT, CONTENT_STYLE_GRID_ITEM_HINT_VALUE)
            libraryParams.extras.putInt(CONTENT_STYLE_PLAYABLE_HINT, CONTENT_STYLE_LIST_ITEM_HINT_VALUE)
        }

        // The login check runs before routing, so no branch, not even the in-memory root list, is
        // served without a token.
        val auth_token = Analytics.token.value as String?
        if (auth_token == null) {
            // The pending intent opens ActivityStartup; FLAG_IMMUTABLE supplies the mutability
            // flag the platform requires on newer releases.
            val pendingIntent = PendingIntent.getActivity(context, 0, Intent(context, ActivityStartup::class.java), PendingIntent.FLAG_IMMUTABLE)
            val extras = Bundle()
            // These extras give the host a button label and the intent to launch to resolve the
            // error; the same intent goes under both the platform key and the car app library key.
            extras.putString("android.media.extras.ERROR_RESOLUTION_ACTION_LABEL", context.getString(R.string.log_in))
            extras.putParcelable("android.media.extras.ERROR_RESOLUTION_ACTION_INTENT", pendingIntent)
            extras.putParcelable("androidx.media.PlaybackStateCompat.Extras.ERROR_RESOLUTION_USING_CAR_APP_LIBRARY_INTENT", pendingIntent)
            val error_params = MediaLibraryService.LibraryParams.Builder().setExtras(extras).build()
            // The error carries its own params holding those extras rather than libraryParams, so
            // the style hints are not sent with it.
            return Futures.immediateFuture(LibraryResult.ofError<Any>(LibraryResult.RESULT_ERROR_SESSION_AUTHENTICATION_EXPIRED, error_params))
        }

        when (parentId) {
            // Root children are built in memory with no network call, so once a token exists they
            // are served even while offline.
            MEDIA_ROOT_ID -> {
                val children: MutableList<MediaItem> = ArrayList()
                children.add(buildMediaItem(title = "Home", mediaId = TAB_HOME, isPlayable = false, isBrowsable = true, mediaType = MediaMetadata.MEDIA_TYPE_FOLDER_MIXED))
                children.add(buildMediaItem(title = "Browse", mediaId = TAB_BROWSE, isPlayable = false, isBrowsable = true, mediaType = MediaMetadata.MEDIA_TYPE_FOLDER_ARTISTS))
                return Futures.immediateFuture(LibraryResult.ofItemList(children, libraryParams))
            }

            // Each branch makes a new CoroutineScope on Dispatchers.IO; future { } turns the
            // loader's LibraryResult into the ListenableFuture the session expects, completing
            // when the loader returns.
            TAB_HOME -> return CoroutineScope(Dispatchers.IO).future {
                // startIndex and pageSize pass straight through; each paged loader turns them into
                // a page number and a size capped at 100.
                loadPopularTiles(context, libraryParams, startIndex, pageSize)
            }

            TAB_BROWSE -> return CoroutineScope(Dispatchers.IO).future {
                loadRootTabs(context, libraryParams, startIndex, pageSize)
            }

            TAB_TRENDING -> return CoroutineScope(Dispatchers.IO).future {
                loadTopTiles(context, libraryParams, startIndex, pageSize)
            }

            TAB_PLAYLISTS -> return CoroutineScope(Dispatchers.IO).future {
                loadFeaturedTiles(context, libraryParams, startIndex, pageSize)
            }

            TAB_24SIX_PLAYLISTS -> return CoroutineScope(Dispatchers.IO).future {
                loadRecommendedTiles(context, libraryParams, startIndex, pageSize)
            }

            TAB_NEW_RELEASES -> return CoroutineScope(Dispatchers.IO).future {
                loadNewTiles(context, libraryParams, startIndex, pageSize)
            }

            TAB_TORAH -> return CoroutineScope(Dispatchers.IO).future {
                // TAB_TORAH and TAB_STORIES reuse the category loader with a fixed id; the first
                // id, 84, is the one loadCategoryTiles maps to the "podcast" type.
                loadCategoryTiles(context, libraryParams, startIndex, pageSize, "category/84")
            }

            TAB_STORIES -> return CoroutineScope(Dispatchers.IO).future {
                loadCategoryTiles(context, libraryParams, startIndex, pageSize, "category/78")
            }

            TAB_ARTISTS -> return CoroutineScope(Dispatchers.IO).future {
                loadBrowseTiles(context, libraryParams, startIndex, pageSize)
            }

            TAB_ALBUMS -> return CoroutineScope(Dispatchers.IO).future {
                loadPopularMusic(context, libraryParams, startIndex, pageSize)
            }

            TAB_CATEGORIES -> return CoroutineScope(Dispatchers.IO).future {
                loadCategoryItems(context, libraryParams, startIndex, pageSize)
            }

            else -> {
                // "category/<id>" ids are the ones loadCategoryItems puts on its folders; the
                // other prefixes are matched against whatever identifiers the loaders set as media
                // ids. Only prefixes that include the slash match here.
                if (parentId.startsWith("category/")) {
                    return CoroutineScope(Dispatchers.IO).future {
                        loadCategoryTiles(context, libraryParams, startIndex, pageSize, parentId)
                    }
                } else if (parentId.startsWith("playlist/") || parentId.startsWith("collection/")) {
                    return CoroutineScope(Dispatchers.IO).future {
                        // Playlists and collections ignore startIndex and pageSize; the whole
                        // contents list comes back in one result.
                        loadCollectionChildren(context, libraryParams, parentId)
                    }
                } else if (parentId.startsWith("artist/")) {
                    return CoroutineScope(Dispatchers.IO).future {
                        loadRelatedTiles(context, libraryParams, startIndex, pageSize, parentId)
                    }
                }
            }
        }

        // Reached for any parentId that matches no branch, including ids whose prefix lacks the
        // slash.
        return Futures.immediateFuture(LibraryResult.ofError<Any>(LibraryResult.RESULT_ERROR_BAD_VALUE))
    }

    /**
     * Answers RESULT_ERROR_NOT_SUPPORTED without looking at its arguments.
     */
    override fun onSubscribe(context: Context, session: MediaLibraryService.MediaLibrarySession, browser: MediaSession.ControllerInfo, query: String, page: Int, pageSize: Int, params: MediaLibraryService.LibraryParams?): ListenableFuture<*> {
        return Futures.immediateFuture(LibraryResult.ofError<Any>(LibraryResult.RESULT_ERROR_NOT_SUPPORTED))
    }

    /**
     * Looks up a single item by id outside the tree. Fresh params always get the grid and list
     * hints, since no controller info is available here. Collection and playlist ids resolve to
     * the loader's item list, and "content" ids to a one-item list. The future yields that list
     * itself rather than a LibraryResult. Any other id, or null, yields an empty list at once.
     */
    override fun onGetItem(context: Context, mediaId: String?): ListenableFuture<*> {
        val libraryParams = MediaLibraryService.LibraryParams.Builder()
            .build()
        libraryParams.extras.putInt(CONTENT_STYLE_BROWSABLE_HINT, CONTENT_STYLE_GRID_ITEM_HINT_VALUE)
        libraryParams.extras.putInt(CONTENT_STYLE_PLAYABLE_HINT, CONTENT_STYLE_LIST_ITEM_HINT_VALUE)
        return when {
            // Prefixes are checked without the slash, so "playlist12" also enters this branch; the
            // loader then finds no second segment and returns an error result.
            mediaId != null && (mediaId.startsWith("collection") || mediaId.startsWith("playlist")) -> {
                CoroutineScope(Dispatchers.IO).future {
                    // value is null on an error result, so !! throws inside the coroutine and the
                    // future completes with that exception instead of a value.
                    loadCollectionChildren(context, libraryParams, mediaId).value!!
                }
            }

            mediaId != null && mediaId.startsWith("content") -> {
                CoroutineScope(Dispatchers.IO).future {
                    loadContentTile(context, libraryParams, mediaId).value!!
                }
            }

            else -> {
                Futures.immediateFuture(ArrayList<Any>())
            }
        }
    }

    /**
     * Every search query gets RESULT_ERROR_NOT_SUPPORTED.
     */
    override fun onSearch(context: Context, session: MediaLibraryService.MediaLibrarySession, browser: MediaSession.ControllerInfo, query: String, params: MediaLibraryService.LibraryParams?): ListenableFuture<*> {
        return Futures.immediateFuture(LibraryResult.ofError<Any>(LibraryResult.RESULT_ERROR_NOT_SUPPORTED))
    }

    /**
     * Builds the eight Browse folders in a fixed order, each id a TAB_ constant routed by
     * onGetChildren. No request is made and the paging arguments are not applied, so every page
     * returns the same full list.
     */
    private fun loadRootTabs(context: Context, params: MediaLibraryService.LibraryParams?, startIndex: Int, pageSize: Int): LibraryResult<ImmutableList<MediaItem>> {
        return try {
            val children: MutableList<MediaItem> = ArrayList()
            children.add(buildMediaItem(title = "New Releases", mediaId = TAB_NEW_RELEASES, isPlayable = false, isBrowsable = true, mediaType = MediaMetadata.MEDIA_TYPE_MUSIC))
            children.add(buildMediaItem(title = "Top Tunevale", mediaId = TAB_TRENDING, isPlayable = false, isBrowsable = true, mediaType = MediaMetadata.MEDIA_TYPE_MUSIC))
            children.add(buildMediaItem(title = "Tunevale Playlists", mediaId = TAB_24SIX_PLAYLISTS, isPlayable = false, isBrowsable = true, mediaType = MediaMetadata.MEDIA_TYPE_FOLDER_ALBUMS))
            children.add(buildMediaItem(title = "My Playlists", mediaId = TAB_PLAYLISTS, isPlayable = false, isBrowsable = true, mediaType = MediaMetadata.MEDIA_TYPE_FOLDER_ALBUMS))
            children.add(buildMediaItem(title = "Stories", mediaId = TAB_STORIES, isPlayable = false, isBrowsable = true, mediaType = MediaMetadata.MEDIA_TYPE_FOLDER_ALBUMS))
            children.add(buildMediaItem(title = "Categories", mediaId = TAB_CATEGORIES, isPlayable = false, isBrowsable = true, mediaType = MediaMetadata.MEDIA_TYPE_FOLDER_ALBUMS))
            children.add(buildMediaItem(title = "Artists", mediaId = TAB_ARTISTS, isPlayable = false, isBrowsable = true, mediaType = MediaMetadata.MEDIA_TYPE_FOLDER_ALBUMS))
            children.add(buildMediaItem(title = "Albums", mediaId = TAB_ALBUMS, isPlayable = false, isBrowsable = true, mediaType = MediaMetadata.MEDIA_TYPE_FOLDER_ALBUMS))
            LibraryResult.ofItemList(children, params)
        } catch (e: Throwable) {
            Logger.errorWithThrowable("AppAndroidAutoNavHelper", e)
            LibraryResult.ofError(LibraryResult.RESULT_ERROR_BAD_VALUE)
        }
    }

    /**
     * Fetches a page of music categories sorted "popular" and turns each into a browsable folder
     * with id "category/" plus the category id, so opening it routes to loadCategoryTiles. The
     * last buildMediaItem argument sets the single-item hint on each folder.
     */
    private fun loadCategoryItems(context: Context, params: MediaLibraryService.LibraryParams?, startIndex: Int, pageSize: Int): LibraryResult<ImmutableList<MediaItem>> {
        return try {
            // Caps the page size at 100: 250 becomes 100, while 20 stays 20; zero or negative
            // sizes pass through unchanged.
            val effectivePageSize = if (pageSize > 100) 100 else pageSize
            // startIndex + 1 is sent as the page argument, so startIndex 0 asks for page 1 and
            // startIndex 1 for page 2. blockingGet waits on the IO thread, and the unchecked cast
            // does not verify the element type.
            val response = ApiClient.restInterface.getCategories("music", startIndex + 1, effectivePageSize, "popular", null, null, null).blockingGet() as PagedResponse<TfsTile>
            val children: MutableList<MediaItem> = ArrayList()
            for (category in response.data) {
                // A null title makes !! throw, and the catch turns that into an error for the
                // whole page rather than skipping one item.
                children.add(buildMediaItem(category.title!!, "category/" + category.id, false, true, MediaMetadata.MEDIA_TYPE_FOLDER_MIXED, ArrayList(), null, null, null, null, category.image?.large, null, true))
            }
            LibraryResult.ofItemList(children, params)
        } catch (e: Throwable) {
            Logger.errorWithThrowable("AppAndroidAutoNavHelper", e)
            LibraryResult.ofError(LibraryResult.RESULT_ERROR_BAD_VALUE)
        }
    }

    /**
     * Lists the collections in one category. "category/84" gives categoryId 84 and type "podcast";
     * "category/78" gives "music". With no second segment categoryId is null and null is sent in
     * its place. A non-numeric segment throws NumberFormatException, which ends as
     * RESULT_ERROR_BAD_VALUE. Items are playable and browsable, keyed by tile identifier.
     */
    private fun loadCategoryTiles(context: Context, params: MediaLibraryService.LibraryParams?, startIndex: Int, pageSize: Int, mediaId: String): LibraryResult<ImmutableList<MediaItem>> {
        return try {
            val effectivePageSize = if (pageSize > 100) 100 else pageSize
            val categoryId = mediaId.split("/").getOrNull(1)?.toLong()
            val type = if (categoryId == 84L) "podcast" else "music"
            val response = ApiClient.restInterface.getCollections(type, startIndex + 1, effectivePageSize, "popular", null, categoryId, null, null, null, 0, null, 1).blockingGet() as PagedResponse<TfsTile>
            val children: MutableList<MediaItem> = ArrayList()
            for (tile in response.data) {
                children.add(buildMediaItem(tile.title!!, tile.identifier!!, true, true, MediaMetadata.MEDIA_TYPE_MUSIC, ArrayList(), null, null, null, null, tile.image?.large, null, false))
            }
            LibraryResult.ofItemList(children, params)
        } catch (e: Throwable) {
            Logger.errorWithThrowable("AppAndroidAutoNavHelper", e)
            LibraryResult.ofError(LibraryResult.RESULT_ERROR_BAD_VALUE)
        }
    }

    /**
     * Resolves one content tile to a one-item list. A missing id segment returns an error at once.
     * While NetworkMonitor reports no connection, the tile is first looked up in the local tiles
     * table for the current profile. If that finds nothing, or the device is connected, the API is
     * asked. The tile is saved through TileStore and then made into a playable item by
     * TfsMediaSource.
     */
    private fun loadContentTile(context: Context, params: MediaLibraryService.LibraryParams?, mediaId: String): LibraryResult<ImmutableList<MediaItem>> {
        return try {
            val tileId = mediaId.split("/").getOrNull(1)?.toLong() ?: return LibraryResult.ofError(LibraryResult.RESULT_ERROR_BAD_VALUE)
            var tile: TfsTile? = null
            if (!NetworkMonitor.isConnected) {
                // Without a loaded profile, error() throws IllegalStateException, which the catch
                // reports as RESULT_ERROR_BAD_VALUE.
                val profile = Analytics.profile.value ?: error("No profile")
                tile = DbMain.Table.tiles.dao().findFirstByQuery(TfsTile::class.java, context,
                    TileQueryBuilder(tileId, "content", profile.id.toLong()).build()
                )
            }
            // When connected, tile is still null here, so this call is the only source of the
            // tile.
            if (tile == null) tile = ApiClient.restInterface.getContent("music", tileId).blockingGet()
            // The tile is saved whether it came from the database or from the API.
            TileStore(context).saveTile(tile)
            val children: MutableList<MediaItem> = ArrayList()
            children.add(TfsMediaSource(context, tile, false).toMediaItem(context))
            LibraryResult.ofItemList(children, params)
        } catch (e: Throwable) {
            Logger.errorWithThrowable("AppAndroidAutoNavHelper", e)
            LibraryResult.ofError(LibraryResult.RESULT_ERROR_BAD_VALUE)
        }
    }

    /**
     * Lists the contents of a playlist or collection. For "playlist/12", tileId is 12 and the type
     * is "playlist"; any other first segment is treated as a collection. Offline, the cached tile
     * and its contents are loaded for the current profile. If the tile is missing or its contents
     * are still null, the API is called for that type. Each content then becomes a MediaItem
     * through TfsMediaSource.
     */
    private fun loadCollectionChildren(context: Context, params: MediaLibraryService.LibraryParams?, mediaId: String): LibraryResult<ImmutableList<MediaItem>> {
        return try {
            val tileId = mediaId.split("/").getOrNull(1)?.toLong() ?: return LibraryResult.ofError(LibraryResult.RESULT_ERROR_BAD_VALUE)
            var tile: TfsTile? = null
            if (!NetworkMonitor.isConnected) {
                val tileType = if (mediaId.split("/")[0] == "playlist") "playlist" else "collection"
                val profile = Analytics.profile.value ?: error("No profile")
                tile = DbMain.Table.tiles.dao().findFirstByQuery(TfsTile::class.java, context,
                    TileQueryBuilder(tileId, tileType, profile.id.toLong()).build()
                )
                if (tile != null) {
                    // The tile is stamped with the profile id before its contents are loaded from
                    // the database.
                    tile.profile_id = profile.id
                    TileStore2.loadContents(context, tile, true)
                }
            }
            // This check covers both a null tile and a cached tile whose contents did not load, so
            // either case falls back to the network.
            if (tile?.contents == null) {
                // The first segment picks the endpoint: the playlist field of getPlaylist's
                // response, or the collection field of getCollectionLanding's.
                tile = when (mediaId.split("/")[0]) {
                    "playlist" -> ApiClient.restInterface.getPlaylist("music", tileId).blockingGet().playlist
                    else -> ApiClient.restInterface.getCollectionLanding("music", tileId).blockingGet().collection
                }
            }
            TileStore(context).saveTile(tile)
            // An empty contents list still succeeds with no children; only a null list is reported
            // as an error.
            if (tile.contents == null) {
                LibraryResult.ofError(LibraryResult.RESULT_ERROR_BAD_VALUE)
            } else {
                val children: MutableList<MediaItem> = ArrayList()
                for (content in tile.contents) {
                    children.add(TfsMediaSource(context, content, false).toMediaItem(context))
                }
                LibraryResult.ofItemList(children, params)
            }
        } catch (e: Throwable) {
            Logger.errorWithThrowable("AppAndroidAutoNavHelper", e)
            LibraryResult.ofError(LibraryResult.RESULT_ERROR_BAD_VALUE)
        }
    }

    /**
     * Backs TAB_PLAYLISTS with popular music playlists, passing 0 as getPlaylists' seventh
     * argument; loadRecommendedTiles makes the same call with 1 there. Items are playable,
     * browsable playlists keyed by tile identifier, and the other fields take buildMediaItem's
     * defaults.
     */
    private fun loadFeaturedTiles(context: Context, params: MediaLibraryService.LibraryParams?, startIndex: Int, pageSize: Int): LibraryResult<ImmutableList<MediaItem>> {
        return try {
            val effectivePageSize = if (pageSize > 100) 100 else pageSize
            val response = ApiClient.restInterface.getPlaylists("music", startIndex + 1, effectivePageSize, "popular", null, null, 0, null, null).blockingGet() as PagedResponse<TfsTile>
            val children: MutableList<MediaItem> = ArrayList()
            for (tile in response.data) {
                children.add(buildMediaItem(title = tile.title!!, mediaId = tile.identifier!!, isPlayable = true, isBrowsable = true, mediaType = MediaMetadata.MEDIA_TYPE_PLAYLIST, thumbnail = tile.image?.large))
            }

            LibraryResult.ofItemList(children, params)
        } catch (e: Throwable) {
            Logger.errorWithThrowable("AppAndroidAutoNavHelper", e)
            LibraryResult.ofError(LibraryResult.RESULT_ERROR_BAD_VALUE)
        }
    }

    /**
     * Backs TAB_NEW_RELEASES with collections sorted "new" rather than "popular"; otherwise the
     * request matches loadPopularMusic. Each result becomes a playable, browsable album item.
     */
    private fun loadNewTiles(context: Context, params: MediaLibraryService.LibraryParams?, startIndex: Int, pageSize: Int): LibraryResult<ImmutableList<MediaItem>> {
        return try {
            val effectivePageSize = if (pageSize > 100) 100 else pageSize
            val response = ApiClient.restInterface.getCollections("music", startIndex + 1, effectivePageSize, "new", null, null, null, null, null, 0, null, 1).blockingGet() as PagedResponse<TfsTile>
            val children: MutableList<MediaItem> = ArrayList()
            for (tile in response.data) {
                children.add(buildMediaItem(tile.title!!, tile.identifier!!, true, true, MediaMetadata.MEDIA_TYPE_ALBUM, ArrayList(), null, null, null, null, tile.image?.large, null, false))
            }
            LibraryResult.ofItemList(children, params)
        } catch (e: Throwable) {
            Logger.errorWithThrowable("AppAndroidAutoNavHelper", e)
            LibraryResult.ofError(LibraryResult.RESULT_ERROR_BAD_VALUE)
        }
    }

    /**
     * Backs the Home tab with a page of popular content from getContent; loadTopTiles sends the
     * identical request.
     */
    private fun loadPopularTiles(context: Context, params: MediaLibraryService.LibraryParams?, startIndex: Int, pageSize: Int): LibraryResult<ImmutableList<MediaItem>> {
        return try {
            val effectivePageSize = if (pageSize > 100) 100 else pageSize
            val response = ApiClient.restInterface.getContent("music", startIndex + 1, effectivePageSize, "popular", null, null, null, null, null, null, 1, null).blockingGet() as PagedResponse<TfsTile>
            val children: MutableList<MediaItem> = ArrayList()
            for (tile in response.data) {
                // Popular items are playable but not browsable, and they carry the single-item
                // grid hint.
                children.add(buildMediaItem(tile.title!!, tile.identifier!!, true, false, MediaMetadata.MEDIA_TYPE_MUSIC, ArrayList(), null, null, null, null, tile.image?.large, null, true))
            }
            LibraryResult.ofItemList(children, params)
        } catch (e: Throwable) {
            Logger.errorWithThrowable("AppAndroidAutoNavHelper", e)
            LibraryResult.ofError(LibraryResult.RESULT_ERROR_BAD_VALUE)
        }
    }

    /**
     * Backs the Artists tab: popular artists become browsable, non-playable folders whose id is
     * the artist identifier, so their children are routed by that identifier's prefix in
     * onGetChildren.
     */
    private fun loadBrowseTiles(context: Context, params: MediaLibraryService.LibraryParams?, startIndex: Int, pageSize: Int): LibraryResult<ImmutableList<MediaItem>> {
        return try {
            val effectivePageSize = if (pageSize > 100) 100 else pageSize
            val response = ApiClient.restInterface.getArtists("music", startIndex + 1, effectivePageSize, "popular", null, null, null, null).blockingGet() as PagedResponse<TfsTile>
            val children: MutableList<MediaItem> = ArrayList()
            for (artist in response.data) {
                children.add(buildMediaItem(artist.title!!, artist.identifier!!, false, true, MediaMetadata.MEDIA_TYPE_FOLDER_ALBUMS, ArrayList(), null, null, null, null, artist.image?.large, null, false))
            }
            LibraryResult.ofItemList(children, params)
        } catch (e: Throwable) {
            Logger.errorWithThrowable("AppAndroidAutoNavHelper", e)
            LibraryResult.ofError(LibraryResult.RESULT_ERROR_BAD_VALUE)
        }
    }

    /**
     * Backs TAB_TRENDING with the same popular-content request as loadPopularTiles; the results
     * are playable, non-browsable music items without the single-item hint.
     */
    private fun loadTopTiles(context: Context, params: MediaLibraryService.LibraryParams?, startIndex: Int, pageSize: Int): LibraryResult<ImmutableList<MediaItem>> {
        return try {
            val effectivePageSize = if (pageSize > 100) 100 else pageSize
            val response = ApiClient.restInterface.getContent("music", startIndex + 1, effectivePageSize, "popular", null, null, null, null, null, null, 1, null).blockingGet() as PagedResponse<TfsTile>
            val children: MutableList<MediaItem> = ArrayList()
            for (tile in response.data) {
                children.add(buildMediaItem(tile.title!!, tile.identifier!!, true, false, MediaMetadata.MEDIA_TYPE_MUSIC, ArrayList(), null, null, null, null, tile.image?.large, null, false))
            }
            LibraryResult.ofItemList(children, params)
        } catch (e: Throwable) {
            Logger.errorWithThrowable("AppAndroidAutoNavHelper", e)
            LibraryResult.ofError(LibraryResult.RESULT_ERROR_BAD_VALUE)
        }
    }

    /**
     * Backs TAB_24SIX_PLAYLISTS; the only difference from loadFeaturedTiles is the 1 in place of 0
     * in getPlaylists' seventh argument.
     */
    private fun loadRecommendedTiles(context: Context, params: MediaLibraryService.LibraryParams?, startIndex: Int, pageSize: Int): LibraryResult<ImmutableList<MediaItem>> {
        return try {
            val effectivePageSize = if (pageSize > 100) 100 else pageSize
            val response = ApiClient.restInterface.getPlaylists("music", startIndex + 1, effectivePageSize, "popular", null, null, 1, null, null).blockingGet() as PagedResponse<TfsTile>
            val children: MutableList<MediaItem> = ArrayList()
            for (tile in response.data) {
                children.add(buildMediaItem(title = tile.title!!, mediaId = tile.identifier!!, isPlayable = true, isBrowsable = true, mediaType = MediaMetadata.MEDIA_TYPE_PLAYLIST, thumbnail = tile.image?.large))
            }
            LibraryResult.ofItemList(children, params)
        } catch (e: Throwable) {
            Logger.errorWithThrowable("AppAndroidAutoNavHelper", e)
            LibraryResult.ofError(LibraryResult.RESULT_ERROR_BAD_VALUE)
        }
    }

    /**
     * Backs the Albums tab with popular music collections shown as playable, browsable albums. An
     * identifier with a collection or playlist prefix leads back to loadCollectionChildren when
     * opened.
     */
    private fun loadPopularMusic(context: Context, params: MediaLibraryService.LibraryParams?, startIndex: Int, pageSize: Int): LibraryResult<ImmutableList<MediaItem>> {
        return try {
            val effectivePageSize = if (pageSize > 100) 100 else pageSize
            val response = ApiClient.restInterface.getCollections("music", startIndex + 1, effectivePageSize, "popular", null, null, null, null, null, 0, null, 1).blockingGet() as PagedResponse<TfsTile>
            val children: MutableList<MediaItem> = ArrayList()
            for (tile in response.data) {
                children.add(buildMediaItem(tile.title!!, tile.identifier!!, true, true, MediaMetadata.MEDIA_TYPE_ALBUM, ArrayList(), null, null, null, null, tile.image?.large, null, false))
            }
            LibraryResult.ofItemList(children, params)
        } catch (e: Throwable) {
            Logger.errorWithThrowable("AppAndroidAutoNavHelper", e)
            LibraryResult.ofError(LibraryResult.RESULT_ERROR_BAD_VALUE)
        }
    }

    /**
     * Lists the collections tied to one artist: "artist/7" yields artistId 7, passed to
     * getCollections with the popular sort and the same capped paging as the other loaders. A
     * missing segment sends null, and a non-numeric one throws and becomes RESULT_ERROR_BAD_VALUE.
     */
    private fun loadRelatedTiles(context: Context, params: MediaLibraryService.LibraryParams?, startIndex: Int, pageSize: Int, mediaId: String): LibraryResult<ImmutableList<MediaItem>> {
        return try {
            val artistId = mediaId.split("/").getOrNull(1)?.toLong()
            val effectivePageSize = if (pageSize > 100) 100 else pageSize
            val response = ApiClient.restInterface.getCollections("music", startIndex + 1, effectivePageSize, "popular", null, null, artistId, null, null, 0, null, 1).blockingGet() as PagedResponse<TfsTile>
            val children: MutableList<MediaItem> = ArrayList()
            for (tile in response.data) {
                children.add(buildMediaItem(tile.title!!, tile.identifier!!, true, true, MediaMetadata.MEDIA_TYPE_ALBUM, ArrayList(), null, null, null, null, tile.image?.large, null, false))
            }
            LibraryResult.ofItemList(children, params)
        } catch (e: Throwable) {
            Logger.errorWithThrowable("AppAndroidAutoNavHelper", e)
            LibraryResult.ofError(LibraryResult.RESULT_ERROR_BAD_VALUE)
        }
    }

    /**
     * Assembles a MediaItem from plain values, with defaults so callers name only what they need.
     * Artwork and source strings are parsed with Uri.parse only when present, so a null stays
     * null.
     */
    private fun buildMediaItem(
        title: String,
        mediaId: String,
        isPlayable: Boolean,
        isBrowsable: Boolean,
        mediaType: Int,
        subtitleConfigurations: List<MediaItem.SubtitleConfiguration> = ArrayList(),
        albumTitle: String? = null,
        artist: String? = null,
        genre: String? = null,
        sourceUri: String? = null,
        thumbnail: String? = null,
        description: String? = null,
        singleItemStyle: Boolean? = false
    ): MediaItem {
        val metadata = MediaMetadata.Builder()
            .setAlbumTitle(albumTitle)
            .setTitle(title)
            .setArtist(artist)
            .setGenre(genre)
            .setDescription(description)
            .setIsBrowsable(isBrowsable)
            .setIsPlayable(isPlayable)
            .setArtworkUri(if (thumbnail == null) null else Uri.parse(thumbnail))
            .setMediaType(mediaType)
            .setExtras(Bundle().apply {
                // singleItemStyle is nullable, and comparing it with true treats null like false.
                // When it is set, the single-item hint gets the grid value 2; the extras Bundle is
                // attached either way, empty when the hint is off.
                if (singleItemStyle == true) {
                    putInt(CONTENT_STYLE_SINGLE_ITEM_HINT, CONTENT_STYLE_GRID_ITEM_HINT_VALUE)
                }
            })
            .build()
        // The media id set here is what later returns as parentId or mediaId, so it must carry the
        // prefixes the routing code checks.
        return MediaItem.Builder()
            .setMediaId(mediaId)
            .setSubtitleConfigurations(subtitleConfigurations)
            .setMediaMetadata(metadata)
            .setUri(if (sourceUri == null) null else Uri.parse(sourceUri))
            .build()
    }

    /**
     * The TAB_ ids are the fixed parent ids matched in onGetChildren, and each value equals its
     * constant's name.
     */
    companion object {
        /**
         * onGetLibraryRoot writes this value as a string literal instead of using the constant, so
         * the two must stay equal.
         */
        const val MEDIA_ROOT_ID = "MEDIA_ROOT_ID"
        const val TAB_HOME = "TAB_HOME"
        const val TAB_BROWSE = "TAB_BROWSE"
        const val TAB_NEW_RELEASES = "TAB_NEW_RELEASES"
        const val TAB_TRENDING = "TAB_TRENDING"
        const val TAB_24SIX_PLAYLISTS = "TAB_24SIX_PLAYLISTS"
        const val TAB_PLAYLISTS = "TAB_PLAYLISTS"
        const val TAB_TORAH = "TAB_TORAH"
        const val TAB_STORIES = "TAB_STORIES"
        const val TAB_CATEGORIES = "TAB_CATEGORIES"
        const val TAB_ARTISTS = "TAB_ARTISTS"
        const val TAB_ALBUMS = "TAB_ALBUMS"

        // Content style hints understood by Android Auto
        const val CONTENT_STYLE_BROWSABLE_HINT = "android.media.browse.CONTENT_STYLE_BROWSABLE_HINT"
        const val CONTENT_STYLE_PLAYABLE_HINT = "android.media.browse.CONTENT_STYLE_PLAYABLE_HINT"
        const val CONTENT_STYLE_SINGLE_ITEM_HINT = "android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT"
        /**
         * These are the values placed under the style hint keys: 1 asks for list display, 2 for
         * grid display.
         */
        const val CONTENT_STYLE_LIST_ITEM_HINT_VALUE = 1
        const val CONTENT_STYLE_GRID_ITEM_HINT_VALUE = 2
    }
}
