/*
 * Keeps a queue of suggested tiles for autoplay and feeds them one at a time into the media player
 * when nothing follows the current item. attach subscribes to playback state and refreshes the
 * tiles on each state change. It also binds the on/off switch to whichever preference the current
 * media type selects. fetchTiles and replaceTile share tileQueue, lastIds and wasRecommended and
 * run under one mutex on an IO scope. New tiles come from the server or, when offline, from
 * downloaded tiles in the local database, and each queue change is published to tileLive as a
 * copy.
 */
package app.tfs.media

import app.network.ApiClient
import app.tfs.db.DbMain
import app.tfs.db.TileStore
import app.tfs.model.TfsProfile
import app.tfs.model.TfsTile
import app.tfs.web.error.ApiError
import app.tfs.menu.AppUtil
import app.tfs.menu.NetworkMonitor
import app.db.QueryUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.media.controller.MediaControllerWrapper
import app.media.controller.PlayerState
import app.media.controller.awaitCallback
import rblib.pref.BooleanPref
import retrofit2.Response
import app.rx.RelayObserver
import analytics.Analytics
import app.util.Logger
import app.util.NonNullLiveData
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.tfs.menu.AppUtil.isUsingAi

object AutoplayManager {
    /**
     * True when the previous fetchTiles call ran with restart, so the next call without restart
     * strips the recommended item it appended.
     */
    private var wasRecommended = false
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Serializes replaceTile and fetchTiles, which both read and reorder tileQueue and the
     * player's items.
     */
    private val mutex = Mutex()
    /**
     * Set by attach; replaceTile and fetchTiles build media sources from it, so attach must run
     * first.
     */
    private lateinit var context: AppMediaService
    /**
     * Non-recommended ids from the last restart scan; a different list means the queued tiles are
     * stale and are dropped.
     */
    private var lastIds = mutableListOf<Long>()
    private var tileQueue = mutableListOf<TfsTile>()
    private val autoplayEnabled = NonNullLiveData(true)
    /**
     * Media type of the current item, taken from its metadata in onNext; it picks which preference
     * getCurrentPref returns.
     */
    private var mode = 1
    /**
     * Controller from the latest attach, read by the single switch observer so it always refreshes
     * through the newest controller.
     */
    private var prefController: MediaControllerWrapper? = null

    /**
     * Mode 3 selects podcastAutoplayPref, mode 6 selects videoAutoplayPref, and any other mode
     * selects autoplayPref.
     */
    fun getCurrentPref(): BooleanPref = when (mode) {
        3 -> Analytics.podcastAutoplayPref
        6 -> Analytics.videoAutoplayPref
        else -> Analytics.autoplayPref
    }

    fun isAutoplayEnabled() = autoplayEnabled.value

    fun reset() {
        mode = 1
        // Posting only on a mismatch avoids waking the switch observer, which would write the
        // preference back and refresh the tiles.
        if (autoplayEnabled.value != getCurrentPref().value) {
            autoplayEnabled.postValue(getCurrentPref().value)
        }
    }

    private var usingAi = true
    fun isUsingAiEnabled() = usingAi

    /** The autoplay row explains its picks while the server recommends with AI. */
    val isHintShown: Boolean get() = usingAi

    /**
     * Does nothing unless the tile is still queued, so a repeated tap on an already used tile is
     * ignored.
     */
    fun replaceTile(controller: MediaControllerWrapper, item: TfsTile) {
        scope.launch {
            mutex.withLock {
                val index = tileQueue.indexOfFirst { it.id == item.id }
                if (index == -1) return@withLock
                val player = awaitCallback(controller)
                // Moves index + 2 tiles from the queue head into the player, stopping early if the
                // queue empties. For example, a tile at index 2 moves 4 tiles.
                repeat(index + 1 + 1) {
                    if (tileQueue.isNotEmpty()) {
                        val firstItem = tileQueue.removeAt(0)
                        player.insertItems(
                            player.itemCount, listOf(
                                TfsMediaSource(
                                    context,
                                    firstItem,
                                    true
                                )
                            )
                        )
                    }
                }
                // The controller's queue update runs on the main thread, while the insertions
                // above run on IO.
                withContext(Dispatchers.Main) {
                    controller.updateQueue(context, player, item.identifier)
                }
                // Posts a copy so observers never hold the list this object keeps mutating.
                tileLive.postValue(tileQueue.toMutableList())
            }
        }
    }


    fun setAutoplay(b: Boolean) {
        autoplayEnabled.value = b
    }


    fun attach(service: AppMediaService) {
        this.context = service
        // A new wrapper is created for every attach, and its playback-state subscription is
        // disposed through the service.
        val mediaControllerWrapper = MediaControllerWrapper(context, context.libraryClass)
        mediaControllerWrapper.getPlaybackState()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : RelayObserver<PlayerState>() {
                override fun onSubscribe(d: Disposable) {
                    context.addDisposable(d)
                }

                override fun onNext(state: PlayerState) {
                    val type = state.currentItem?.mediaMetadata?.mediaType
                    // A change to a media type whose preference differs from the current switch
                    // value only posts that value. The observer then refreshes, so the early
                    // return avoids a second refresh.
                    if (type != null && type != mode) {
                        mode = type
                        if (autoplayEnabled.value != getCurrentPref().value) {
                            autoplayEnabled.postValue(getCurrentPref().value)
                            return
                        }
                    }
                    // The switch value doubles as restart: on rebuilds the queue from history, off
                    // strips the trailing recommended item.
                    refreshTiles(mediaControllerWrapper, autoplayEnabled.value)
                }
            })
        // Registers the observer only once across repeated attaches; later attaches just swap
        // prefController.
        val firstAttach = prefController == null
        prefController = mediaControllerWrapper
        autoplayEnabled.value = getCurrentPref().value
        if (firstAttach) autoplayEnabled.observeForever {
            // Persists the switch into the preference for the current mode before refreshing with
            // the new value.
            getCurrentPref().value = it
            prefController?.let { c -> refreshTiles(c, it) }
        }

    }

    /**
     * Built from the initial tileQueue list; later updates always post copies.
     */
    private val tileLive = NonNullLiveData(tileQueue)

    fun getTileLive() = tileLive

    fun refreshTiles(controller: MediaControllerWrapper, restart: Boolean) {
        scope.launch {
            fetchTiles(controller, restart)
        }
    }


    private suspend fun fetchTiles(mediaControllerWrapper: MediaControllerWrapper, restart: Boolean) {
        mutex.withLock {
            val player = awaitCallback(mediaControllerWrapper)
            val popularIds = mutableListOf<Long>()
            var contentType: String? = null
            val recentlyPlayed = mutableListOf<Long>()


            if (restart) {
                // find past media, looking at no more than the last 100 items
                val itemCount = player.itemCount
                // Scans at most the last 100 items. For example, 150 items give start 50, so
                // indexes 50 to 149 are read.
                val start = if (itemCount > 100) itemCount - 100 else 0
                for (index in start until itemCount) {
                    val source = player.getItem(index) as? TfsMediaSource

                    source?.content?.id?.let(recentlyPlayed::add)
                    // The safe call on a null source yields null, not false, so items that are not
                    // TfsMediaSource are skipped here.
                    if (source?.fromReccomended == false) {
                        source.content?.id?.let(popularIds::add)
                    }
                    // The first item with a content type fixes the type used for fetching.
                    if (contentType == null) {
                        contentType = source?.content?.contentType
                    }
                }
            } else {

                //wipe old recommended posts if not anymore
                if (wasRecommended) {
                    val itemsToRemove = mutableListOf<TfsMediaSource>()
                    repeat(player.itemCount) {
                        val source = player.getItem(it) as? TfsMediaSource
                        // Only the final item can qualify, because its mapped index must equal
                        // itemCount - 1 and lie after the current position.
                        if (source != null && source.fromReccomended
                            && player.getMappedIndex(it) > player.currentPosition
                            && player.getMappedIndex(it) == player.itemCount - 1
                        ) {
                            itemsToRemove.add(source)
                        } else if (source != null) {
                            // Items that stay lose the flag, so a later restart scan counts them
                            // in popularIds.
                            source.fromReccomended = false
                        }
                    }
                    withContext(Dispatchers.Main) {
                        player.removeItems(itemsToRemove)
                        mediaControllerWrapper.updateQueue(context, player, null)
                    }
                }
            }
            wasRecommended = restart
            // Compares contents; without restart popularIds is empty, so any non-empty lastIds
            // clears the queue.
            if (popularIds != lastIds) {
                tileQueue.clear()
                lastIds = popularIds
            }

            // Ensures at most one tile enters the player per call and decides whether the final
            // postValue is still needed.
            var posted = false
            // put the next tile in the player when nothing follows the current item
            if (tileQueue.isNotEmpty() && !player.hasNextItem()) {
                val firstItem = tileQueue.removeAt(0)
                player.insertItems(
                    player.itemCount, listOf(
                        TfsMediaSource(
                            context,
                            firstItem,
                            true
                        )
                    )
                )

                withContext(Dispatchers.Main) {
                    tileLive.value = tileQueue.toMutableList()
                    mediaControllerWrapper.updateQueue(
                        context,
                        player,
                        null
                    )
                }
                posted = true
            }


            // top the queue up to 10 tiles once it runs low
            if (tileQueue.size < 5) {
                // Without restart the scan never runs, so recentlyPlayed is empty and a queue
                // under 5 is replaced by an empty list.
                if (recentlyPlayed.isEmpty() || contentType == null) {
                    tileQueue = mutableListOf()
                } else {
                    // Queued ids join the exclusion list so the fetch does not return tiles
                    // already waiting. For example, 3 queued tiles give a limit of 7, filling the
                    // queue to 10.
                    recentlyPlayed.addAll(tileQueue.map { it.id })
                    tileQueue.addAll(
                        fetchTileList(
                            contentType,
                            recentlyPlayed,
                            10 - tileQueue.size
                        )
                    )
                }
            }


            // Covers a queue that was empty before the fetch and so could not feed the player in
            // the first insertion.
            if (tileQueue.isNotEmpty() && !player.hasNextItem() && !posted) {
                val firstItem = tileQueue.removeAt(0)
                player.insertItems(
                    player.itemCount, listOf(
                        TfsMediaSource(
                            context,
                            firstItem,
                            true
                        )
                    )
                )
                withContext(Dispatchers.Main) {
                    tileLive.value = tileQueue.toMutableList()
                    mediaControllerWrapper.updateQueue(
                        context,
                        player,
                        null
                    )
                }
                posted = true
            }
            if (!posted) tileLive.postValue(tileQueue.toMutableList())

        }
    }

    private suspend fun fetchTileList(
        contentType: String,
        ids: MutableList<Long>,
        limit: Int,
    ): List<TfsTile> {

        // A var because an offline error from the call below switches to the database fallback.
        var networkAvailable = NetworkMonitor.isConnected
        var response: Response<List<TfsTile>?>? = null
        if (networkAvailable) {
            try {
                response = ApiClient.restInterface.getRecommendedContent(
                    contentType,
                    ids,
                    limit,
                    1
                )
            } catch (e: Throwable) {
                Logger.errorWithThrowable("AutoplayStateObserver", e)
                val error = ApiError(e)
                if (error.isOfflineError) {
                    // Only offline errors trigger the fallback; other failures leave an empty
                    // list.
                    networkAvailable = false
                }
            }
        }


        // A missing response or null body becomes an empty list.
        var tileList = response?.body() ?: emptyList()

        // offline: fall back to downloaded tiles of the current profile
        if (!networkAvailable) {
            (Analytics.profile.value as TfsProfile?)?.id?.let { profileId ->
                tileList = QueryUtil.mapAll(DbMain.Table.tiles.selection()
                    .andWhereLongNotIn("id", ids)
                    .andWhereStrings("type = ?", "content")
                    .andWhereStrings("content_type = ?", contentType)
                    .andWhereLongs("profile_id = ?", profileId)
                    .andWhereStrings(
                        "download_status = ?",
                        "complete"
                    )
                    .orderBy("random()")
                    .setLimit(limit)
                    .queryFrom(DbMain.requireInstance()), ::TfsTile)
            }
        }

        // Recomputed on every fetch from the response, which is null when offline or after a
        // failed call.
        usingAi = response.isUsingAi()

        // Saves every returned list, whether it came from the server or the database, before
        // handing it to fetchTiles.
        TileStore(context).saveTiles(tileList)
        return tileList
    }


}
