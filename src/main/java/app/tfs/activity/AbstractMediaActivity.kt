/*
 * Base activity that gathers playback, library edits, downloads and deep-link routing for the
 * screens built on it, while subclasses supply the layout, the menus and the video screen. Most
 * actions share one shape. A blocking server or database step is wrapped in a Single or
 * Completable and runs off the main thread. Its result comes back on the main thread, the
 * subscription is handed to addDisposable, and the shared viewModel loading flag is set on
 * subscribe and cleared on success or error. Downloads and download-state changes share one
 * single-thread scheduler, so they run one after another in the order they were submitted, and
 * playback goes through one lazily created MediaControllerWrapper that turns tiles into
 * TfsMediaSource queue items.
 */
package app.tfs.activity

import app.media.controller.Identifiable
import app.media.controller.MediaControllerWrapper
import app.media.controller.PlaybackQueue
import app.rx.RelayObserver
import app.res.AppResources
import app.tfs.db.DbMain
import app.tfs.db.TileStore
import app.tfs.db.TileStore2
import app.tfs.download.AppDownloadManager
import app.dialog.fragment.ArtistFragment
import app.dialog.fragment.BaseFragment
import app.dialog.fragment.CategoryFragment
import app.dialog.fragment.CollectionFragment
import app.tfs.media.AppMediaService
import app.tfs.media.AutoplayManager
import app.tfs.media.TfsMediaSource
import app.tfs.menu.NetworkMonitor
import app.tfs.menu.OfflineDaysHelper
import app.tfs.menu.StorageInfo
import app.tfs.model.TfsPoll
import app.tfs.model.TfsTile
import app.tfs.web.error.ApiError
import app.tfs.web.responses.MessageAndTileResponse
import app.tfs.web.responses.MessageResponse
import app.tfs.web.responses.PagedResponse
import app.tfs.web.responses.TfsRewindResponse
import app.tfs.workers.CacheUpdateWorker
import app.tfs.workers.StreamLogsUploadWorker
import app.screens.PlaylistFragment
import app.screens.PollDialogFragment
import app.screens.RewindFragment
import app.util.Logger
import app.util.ShareUtil
import app.util.StringUtil
import app.util.ViewUtil
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.util.Consumer
import com.google.android.material.bottomnavigation.BottomNavigationView
import fetch.FetchHelper
import fetch.PagedFetchHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.SingleObserver
import events.ClickEvent
import events.LibraryEvents
import analytics.Analytics
import io.reactivex.rxjava3.disposables.Disposable
import query.TileQueryBuilder
import app.network.ApiClient
import kotlin.jvm.internal.Ref
import java.util.ArrayList
import java.util.concurrent.Executors
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.functions.Consumer as Consumer2
import io.reactivex.rxjava3.functions.Function

/**
 * Each instance owns one lazily built media controller wrapper and one single-thread executor, and
 * onDestroy releases both. Subclasses must implement the abstract view and navigation members near
 * the end of the class.
 */
abstract class AbstractMediaActivity : BaseActivity() {

    /**
     * Null until the first getMediaControllerWrapper call, then reused for every later call until
     * onDestroy releases it.
     */
    private var mediaController: MediaControllerWrapper? = null
    /**
     * Set to true by every startActivity call made through this activity and set back to false in
     * onResume. This lets onUserLeaveHint tell a launch made by the app apart from the user
     * leaving the app.
     */
    private var launchingExternal = false
    /**
     * One thread, so the work from setDownloadState, downloadTile and startDownloadAll runs
     * strictly in the order it was submitted. Work queued from inside a running task waits until
     * that task returns. fetchAllTilePages does the per-tile work inside its own task instead.
     */
    private val singleThreadExecutor = Executors.newSingleThreadExecutor()
    /**
     * Passing this scheduler to subscribeOn runs the body of the Completable on the one executor
     * thread, which is what gives the download work its strict ordering.
     */
    private val singleThreadScheduler: Scheduler = Schedulers.from(singleThreadExecutor)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The y value of the screen size is stored on the application object as a float under the
        // name threshold, for use by other code.
        getApp().threshold = ViewUtil.getScreenSize(this).y.toFloat()

        // Any emission of remaining days triggers the check, whatever the number. The emitted
        // value itself is not read, because redirectToOfflineScreen asks OfflineDaysHelper for the
        // current count.
        OfflineDaysHelper
            .remainingDaysSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RelayObserver<Int>() {
                // The subscription is registered with addDisposable like every other subscription
                // in this class.
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(days: Int) {
                    redirectToOfflineScreen()
                }
            })

        // Only a switch to connected does any work; a false emission passes through without
        // effect.
        NetworkMonitor.connectedSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RelayObserver<Boolean>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(connected: Boolean) {
                    if (connected) {
                        // On reconnect, every job that needs the network restarts at once: pending
                        // downloads resume, a log upload and a cache update are queued, and the
                        // player is prepared again. The player call is skipped when the app holds
                        // no player.
                        AppDownloadManager.startDownload(this@AbstractMediaActivity, null)
                        StreamLogsUploadWorker.enqueue(asContext)
                        CacheUpdateWorker.schedule(asContext)
                        getApp().player?.prepare()
                    }
                }
            })

        // Link clicks posted anywhere in the app arrive here and are moved onto the main thread,
        // because opening a link starts an activity.
        addDisposable(ClickEvent.observe()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer2<ClickEvent> {
                override fun accept(linkClickedEvent: ClickEvent) {
                    openLink(linkClickedEvent)
                }
            }))
    }

    override fun onDestroy() {
        // The controller is released before the executor shuts down. Download tasks already queued
        // still run after shutdown, because shutdown does not cancel them, but no new work is
        // accepted afterwards.
        mediaController?.release()
        singleThreadExecutor.shutdown()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Calling getMediaControllerWrapper here creates the wrapper if none exists yet.
        // Keep-alive stays false while the activity is paused and turns true again in onResume.
        getMediaControllerWrapper().setKeepAlive(false)
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Only entering picture-in-picture does anything here; leaving it does nothing. The video
        // screen opens with EXTRA_FOR_PIP set to true, and because the launch goes through the
        // overridden startActivity, launchingExternal becomes true.
        if (isInPictureInPictureMode) {
            val videoIntent = Intent(this, ActivityVideoPlayer2::class.java).also {
                it.putExtra("EXTRA_FOR_PIP", true)
            }
            startActivity(videoIntent)
        }
    }

    override fun onResume() {
        super.onResume()
        getMediaControllerWrapper().setKeepAlive(true)
        // Every resume checks the offline-days limit again, and this check may finish the
        // activity.
        redirectToOfflineScreen()
        // Reset after resuming, so that a later leave hint counts as the user leaving the app
        // again.
        launchingExternal = false
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // leaving for a screen that this activity started is no leaving of the app
        if (!launchingExternal) enterPictureInPictureForVideo()
    }

    /**
     * Builds the wrapper bound to AppMediaService on the first call and stores it. Every later
     * call returns that same instance.
     */
    fun getMediaControllerWrapper(): MediaControllerWrapper {
        return mediaController ?: MediaControllerWrapper(this, AppMediaService::class.java).also {
            mediaController = it
        }
    }

    /**
     * Every activity started from here marks the next leave hint as caused by the app itself. This
     * includes the activities started by other methods of this class.
     */
    override fun startActivity(intent: Intent) {
        launchingExternal = true
        super.startActivity(intent)
    }

    /**
     * Turns the tiles into media sources. When fromStart or replaceQueue is set, the queue is
     * replaced, starting at the chosen item. Otherwise playAsMedia adds the items to the queue, or
     * failing that playAsRecommended does. With none of the three flags set, nothing plays, and a
     * null or empty list does nothing at all.
     */
    fun playContentList(
        content: List<TfsTile>?,
        fromStart: Boolean = true,
        replaceQueue: Boolean = false,
        playAsMedia: Boolean = false,
        playAsRecommended: Boolean = false,
        startIndex: Int = 0
    ) {
        val controller = getMediaControllerWrapper()
        if (!content.isNullOrEmpty()) {
            val newItems = ArrayList<Identifiable>()
            // The connection state is read once, so the whole list is filtered against the same
            // state.
            val connected = NetworkMonitor.isConnected
            // startIndex indexes the original list, and this value maps it into the filtered list.
            // Example: offline with four tiles, where only tiles 0 and 2 are complete and
            // startIndex is 2, newItems holds two sources and newStartIndex becomes 1. If the tile
            // at startIndex is filtered out, the queue starts at 0.
            var newStartIndex = 0
            for (i in 0 until content.size) {
                val contentTile = content[i]
                // offline, only fully downloaded content can be played
                if (connected || "complete" == contentTile.download_status) {
                    val mediaSource = TfsMediaSource(asContext, contentTile, false)
                    newItems.add(mediaSource)
                    if (i == startIndex) {
                        newStartIndex = newItems.size - 1
                    }
                }
            }
            // The last argument passed to replaceQueue is the replaceQueue flag itself. So a call
            // with only fromStart set still replaces the queue, but passes false there.
            if (fromStart || replaceQueue) {
                val queue = PlaybackQueue(newStartIndex, newItems)
                controller.replaceQueue(asContext, queue, true, replaceQueue)
                // The video check reads the first tile of the original list, even when that tile
                // was filtered out while offline.
                if ("video" == content[0].content_type) {
                    openVideoScreen()
                }
            } else if (playAsMedia) {
                // Both of these paths queue the items through withQueue, passing fromStart as
                // false and replaceQueue as true.
                playMediaItems(this, newItems, false, true)
            } else if (playAsRecommended) {
                playRecommendedItems(this, newItems, false, true)
            }
        }
    }

    /**
     * Takes the fromStart branch of playContentList, so the queue becomes this single item, and a
     * video tile also opens the video screen.
     */
    fun playContentTile(content: TfsTile) {
        playContentList(listOf(content), true, false, false, false, 0)
    }

    /**
     * Looks the tile up on an io thread and plays it on the main thread; the loading flag stays on
     * for the whole lookup. Errors, such as a missing profile while offline or a failed fetch, are
     * logged and shown in a dialog.
     */
    fun loadContentById(contentType: String, id: Long, fromStart: Boolean) {
        val activity = this
        Single.fromCallable {
            fetchTileForContent(activity, id, contentType, fromStart)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<TfsTile> {

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    viewModel.loading.value = true
                }

                override fun onSuccess(tile: TfsTile) {
                    viewModel.loading.value = false
                    playContentTile(tile)
                }

                override fun onError(throwable: Throwable) {
                    viewModel.loading.value = false
                    Logger.errorWithThrowable("AppActivityMediaManager", throwable)
                    ApiError(throwable)
                        .handleAndShowDialog(this@AbstractMediaActivity)
                }
            })
    }

    /**
     * Makes a single request for the artist's popular items and plays only that first response,
     * with no further paging. The tiles are stored in the local cache inside map, which keeps the
     * disk write on the io thread and before the items play.
     */
    fun loadArtistPopularSongs(artist: TfsTile, fromStart: Boolean) {
        ApiClient.restInterface
            .getContent(artist.contentType, 1, 200, "popular", null, null, artist.id, null, null, null, 1, null)
            .map(object : Function<PagedResponse<*>, PagedResponse<*>> {
                override fun apply(response: PagedResponse<*>): PagedResponse<*> {
                    TileStore(this@AbstractMediaActivity).saveTiles(response.data as List<TfsTile>)
                    return response
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<PagedResponse<*>> {

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    viewModel.loading.value = true
                }

                override fun onSuccess(songs: PagedResponse<*>) {
                    viewModel.loading.value = false
                    // playPagedResponse always takes the fromStart branch of playContentList, and
                    // the fromStart argument of this method becomes the replaceQueue flag there.
                    playPagedResponse(artist, fromStart, songs)
                }

                override fun onError(throwable: Throwable) {
                    viewModel.loading.value = false
                    Logger.errorWithThrowable("AppActivityMediaManager", throwable)
                    ApiError(throwable)
                        .handleAndShowDialog(this@AbstractMediaActivity)
                }
            })
    }

    /**
     * Blocks, and runs on an io thread. While offline, the tile is first looked up in the local
     * database for the current profile. When online, or when that lookup finds nothing, the tile
     * is fetched from the server with a blocking call. When fromStart is set and the collection id
     * is positive, it also navigates to that collection's screen, and then it saves and returns
     * the tile.
     */
    private fun fetchTileForContent(
        activity: AbstractMediaActivity,
        id: Long,
        contentType: String,
        fromStart: Boolean
    ): TfsTile {
        var tile: TfsTile? = null
        if (!NetworkMonitor.isConnected) {
            // An offline lookup needs a profile; without one this exception ends the Single with
            // an error.
            val profile = Analytics.profile.value ?: throw IllegalStateException("No profile")
            tile = DbMain.Table.tiles.dao()
                .findFirstByQuery(
                    TfsTile::class.java,
                    activity.asContext,
                    TileQueryBuilder(id, "content", profile.id.toLong()).build()
                )
        }
        if (tile == null) {
            // Also reached while offline when the database had no match.
            tile = ApiClient.restInterface.getContent(contentType, id).blockingGet()
        }
        // A collection id of 0 or less means there is no collection to open. The new tile carries
        // only the content type, the type "collection" and that id.
        if (fromStart && tile!!.collection_id.toLong() > 0) {
            activity.getFragmentHost()?.navigateTo(
                CollectionFragment.newInstance(
                    TfsTile(
                        contentType,
                        "collection",
                        tile.collection_id.toLong()
                    ), false, false
                )
            )
        }
        // Saved in both the offline and the online case, so a tile found in the database is
        // written back as well.
        TileStore(activity).saveTile(tile!!)
        return tile
    }

    /**
     * Request failures are caught inside updateFollowState, so onError here only sees a missing
     * profile or a failure thrown while storing the flags.
     */
    fun updateFollowed(fragment: BaseFragment?, tile: TfsTile, follow: Boolean) {
        Completable.fromAction { updateFollowState(follow, tile, this) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    viewModel.loading.value = true
                }

                override fun onComplete() {
                    viewModel.loading.value = false
                }

                override fun onError(e: Throwable) {
                    viewModel.loading.value = false
                    Logger.errorWithThrowable("AppActivityMediaManager", e)
                    ApiError(e)
                        .handleAndShowDialog(this@AbstractMediaActivity)
                }
            })
    }

    /**
     * The local flag and the store change only when the server answered. The change event is
     * posted either way, so listeners refresh even after a request that failed.
     */
    private fun updateFollowState(follow: Boolean, tile: TfsTile, activity: AbstractMediaActivity) {
        val profile = Analytics.profile.value ?: throw IllegalStateException("No profile")
        var message: MessageResponse? = null
        try {
            message = if (follow) {
                ApiClient
                    .restInterface.followArtist(tile.contentType, tile.id).blockingGet()
            } else {
                ApiClient
                    .restInterface.unfollowArtist(tile.contentType, tile.id).blockingGet()
            }
        } catch (e: Throwable) {
            // Logged and then swallowed. message stays null, so the tile keeps its old followed
            // flag.
            Logger.errorWithThrowable("AppActivityMediaManager", e)
        }
        if (message != null) {
            tile.setFollowed(follow)
            TileStore2.updateLibraryFlags(activity, tile, profile)
        }
        LibraryEvents.postChanged(tile)
    }

    /**
     * When an AI playlist is added to the library, the playlist the server resolves is handed to a
     * PlaylistFragment on completion; other fragment types are left alone.
     */
    fun updateInLibrary(fragment: BaseFragment?, tile: TfsTile, inLibrary: Boolean) {
        // This holder is written on the io thread and read in onComplete on the main thread. It
        // stays null in every case except adding an AI playlist.
        val copiedTile = Ref.ObjectRef<TfsTile?>()
        Completable.fromAction { updateLibraryState(tile, inLibrary, copiedTile, this) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    viewModel.loading.value = true
                }

                override fun onComplete() {
                    viewModel.loading.value = false
                    if (copiedTile.element != null) {
                        (fragment as? PlaylistFragment)?.setPlaylist(copiedTile.element!!)
                    }
                }

                override fun onError(e: Throwable) {
                    viewModel.loading.value = false
                    Logger.errorWithThrowable("AppActivityMediaManager", e)
                    ApiError(e)
                        .handleAndShowDialog(this@AbstractMediaActivity)
                }
            })
    }

    private fun updateLibraryState(
        tile: TfsTile,
        inLibrary: Boolean,
        copiedTile: Ref.ObjectRef<TfsTile?>,
        activity: AbstractMediaActivity
    ) {
        val profile = Analytics.profile.value ?: throw IllegalStateException("No profile")
        var message: MessageAndTileResponse? = null
        // Adding an AI playlist goes through resolveAiPlaylist, which makes the same addToLibrary
        // call but keeps the entity it returns. On that path no local flag is set, no change event
        // is posted, and a failure is not caught, so it reaches onError.
        if (tile.isAiPlaylist && inLibrary) {
            copiedTile.element = activity.resolveAiPlaylist(tile)
        } else {
            try {
                if (inLibrary) {
                    message = ApiClient
                        .restInterface.addToLibrary(tile.contentType, tile.type, tile.id)
                        .blockingGet()
                } else {
                    message = ApiClient
                        .restInterface.removeFromLibrary(tile.contentType, tile.type, tile.id)
                        .blockingGet()
                }
            } catch (e: Throwable) {
                Logger.errorWithThrowable("AppActivityMediaManager", e)
            }

            // As with follows, the flag is stored only after a server answer, while the change
            // event is posted regardless.
            if (message != null) {
                tile.setInLibrary(inLibrary)
                TileStore2.updateLibraryFlags(activity, tile, profile)
            }
            LibraryEvents.postChanged(tile)
        }
    }

    /**
     * Blocks. Adds the tile to the library and returns the entity from the response, or the
     * original tile when the response carries none. Failures propagate to the caller.
     */
    private fun resolveAiPlaylist(tile: TfsTile): TfsTile {
        val messageResponse =
            ApiClient.restInterface
                .addToLibrary(tile.contentType, tile.type, tile.id).blockingGet()
        val resolvedPlaylist = messageResponse.entity
        return resolvedPlaylist ?: tile
    }

    /**
     * The response and the image base url are set on the fragment before show, and the fragment is
     * shown under the tag "rewind".
     */
    private fun showRewindDialog(imageBaseUrl: String?, response: TfsRewindResponse) {
        val fragment = RewindFragment()
        fragment.response = response
        fragment.imageBaseUrl = imageBaseUrl

        val fm = supportFragmentManager
        fragment.show(fm, "rewind")
    }

    /**
     * Same shape as updateFollowed, but for collection subscriptions. Request failures are
     * swallowed inside updateSubscriptionState, so only a missing profile or a store failure
     * reaches onError.
     */
    fun updateSubscribed(fragment: BaseFragment?, tile: TfsTile, subscribed: Boolean) {
        Completable.fromAction { updateSubscriptionState(subscribed, tile, this) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    viewModel.loading.value = true
                }

                override fun onComplete() {
                    viewModel.loading.value = false
                }

                override fun onError(e: Throwable) {
                    viewModel.loading.value = false
                    Logger.errorWithThrowable("AppActivityMediaManager", e)
                    ApiError(e)
                        .handleAndShowDialog(this@AbstractMediaActivity)
                }
            })
    }

    /**
     * Sets the subscribed flag and stores it only when the server answered, and posts the library
     * change in every case that does not throw.
     */
    private fun updateSubscriptionState(subscribed: Boolean, tile: TfsTile, activity: AbstractMediaActivity) {
        val profile = Analytics.profile.value ?: throw IllegalStateException("No profile")
        var message: MessageResponse? = null
        try {
            message = if (subscribed) {
                ApiClient
                    .restInterface.subscribeCollection(tile.contentType, tile.id).blockingGet()
            } else {
                ApiClient
                    .restInterface.unsubscribeCollection(tile.contentType, tile.id).blockingGet()
            }
        } catch (e: Throwable) {
            Logger.errorWithThrowable("AppActivityMediaManager", e)
        }

        if (message != null) {
            tile.setSubscribed(subscribed)
            TileStore2.updateLibraryFlags(activity, tile, profile)
        }
        LibraryEvents.postChanged(tile)
    }

    /**
     * The work happens in the consumer given to withQueue, so it runs against whatever queue the
     * controller supplies. playRecommendedOnQueue then decides whether to insert the items, append
     * them, or skip them.
     */
    fun playRecommendedItems(context: Context?, mediaItems: List<Identifiable>, fromStart: Boolean, replaceQueue: Boolean) {
        val activity = this
        val mediaController = getMediaControllerWrapper()
        mediaController.withQueue(object : Consumer<PlaybackQueue> {
            override fun accept(queue: PlaybackQueue) {
                playRecommendedOnQueue(
                    activity,
                    mediaItems,
                    mediaController,
                    context,
                    fromStart,
                    replaceQueue,
                    queue
                )
            }
        })
    }

    /**
     * Like playRecommendedItems, but without the handling of recommended items; playMediaOnQueue
     * adds the items unless the content type differs.
     */
    fun playMediaItems(context: Context?, mediaItems: List<Identifiable>, fromStart: Boolean, replaceQueue: Boolean) {
        val activity = this
        val mediaController = getMediaControllerWrapper()
        mediaController.withQueue(object : Consumer<PlaybackQueue> {
            override fun accept(queue: PlaybackQueue) {
                playMediaOnQueue(activity, mediaItems, mediaController, context, fromStart, replaceQueue, queue)
            }
        })
    }

    /**
     * Compares only the first new item with the queue. It returns true when the queue's first item
     * and the new item both have a content type and the two differ. An empty list, or a first item
     * that is not a TfsMediaSource, counts as no change.
     */
    private fun isQueueContentChanged(queue: PlaybackQueue, items: List<Identifiable>): Boolean {
        if ((items.isNotEmpty())) {
            val tmpItem = items[0]
            if (tmpItem is TfsMediaSource) {
                return hasContentTypeMismatch(queue, tmpItem.content)
            }
        }
        return false
    }

    /**
     * Ignores a null or empty response. Otherwise it replaces the queue with the page's tiles from
     * index 0, passing the fromStart argument as the replace flag.
     */
    private fun playPagedResponse(tile: TfsTile, fromStart: Boolean, response: PagedResponse<*>?) {
        if (response?.data != null) {
            if (response.data.size > 0) {
                playContentList(response.data as List<TfsTile>, true, fromStart, false, false, 0)
            }
        }
    }

    private fun playTileContents(
        tile: TfsTile,
        fromStart: Boolean,
        replaceQueue: Boolean,
        playAsMedia: Boolean,
        playAsRecommended: Boolean,
        startIndex: Int
    ) {
        playContentList(tile.contents, fromStart, replaceQueue, playAsMedia, playAsRecommended, startIndex)
    }

    /**
     * Contents already held by the tile play at once. Otherwise loadTile, called with writeCache
     * false, fetches them and caches the result. Which source it uses follows the rules in
     * resolveTile.
     */
    fun playTileWithFallback(
        tile: TfsTile,
        fromStart: Boolean,
        replaceQueue: Boolean,
        playAsMedia: Boolean,
        playAsRecommended: Boolean,
        startIndex: Int,
        forceRefresh: Boolean
    ) {
        if (tile.contents != null && tile.contents.size > 0) {
            playTileContents(tile, fromStart, replaceQueue, playAsMedia, playAsRecommended, startIndex)
            return
        }

        loadTile(this, tile, forceRefresh, false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<TfsTile> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    viewModel.loading.value = true
                }

                override fun onSuccess(updatedTile: TfsTile) {
                    viewModel.loading.value = false
                    // Copies the loaded list onto the caller's tile, so the next call finds the
                    // contents and skips the load.
                    tile.contents = updatedTile.contents
                    playTileContents(updatedTile, fromStart, replaceQueue, playAsMedia, playAsRecommended, startIndex)
                }

                override fun onError(throwable: Throwable) {
                    viewModel.loading.value = false
                    Logger.errorWithThrowable("AppActivityMediaManager", throwable)
                    ApiError(throwable)
                        .handleAndShowDialog(this@AbstractMediaActivity)
                }
            })
    }

    /**
     * Adds nothing when the queue holds another content type. With autoplay on and the queue's
     * last item coming from recommendations, the new items are inserted at index itemCount - 1;
     * otherwise they are appended. Example: a queue of five items whose item 4 is recommended
     * receives the new items at index 4.
     */
    private fun playRecommendedOnQueue(
        activity: AbstractMediaActivity,
        mediaItems: List<Identifiable>,
        mediaController: MediaControllerWrapper,
        context: Context?,
        fromStart: Boolean,
        replaceQueue: Boolean,
        queue: PlaybackQueue
    ) {
        if (!activity.isQueueContentChanged(queue, mediaItems)) {
            val doUndoRecommendations = AutoplayManager.isAutoplayEnabled()
            if (doUndoRecommendations) {
                val tmpItem = queue.getItem(queue.itemCount - 1)
                if (tmpItem is TfsMediaSource && tmpItem.fromReccomended) {
                    mediaController.insertIntoQueue(
                        context,
                        mediaItems,
                        fromStart,
                        replaceQueue,
                        queue.itemCount - 1
                    )
                } else {
                    mediaController.appendQueue(context, mediaItems, fromStart, replaceQueue)
                }
            } else {
                mediaController.appendQueue(context, mediaItems, fromStart, replaceQueue)
            }
        }
    }

    /**
     * Uses the same content-type guard as playRecommendedOnQueue, then hands the items and both
     * flags to addToQueue.
     */
    private fun playMediaOnQueue(
        activity: AbstractMediaActivity,
        mediaItems: List<Identifiable>,
        mediaController: MediaControllerWrapper,
        context: Context?,
        fromStart: Boolean,
        replaceQueue: Boolean,
        queue: PlaybackQueue
    ) {
        if (!activity.isQueueContentChanged(queue, mediaItems)) {
            mediaController.addToQueue(context, mediaItems, fromStart, replaceQueue)
        }
    }

    /**
     * A playlist asks whether its songs should be deleted as well. Delete passes delete true, Keep
     * passes false, and Cancel does nothing. Any other tile is removed with delete true and no
     * question.
     */
    fun confirmRemoveTile(tile: TfsTile) {
        if ("playlist" == tile.type) {
            AlertDialog.Builder(asContext)
                .setTitle(AppResources.Strings.delete_songs_q_title)
                .setMessage(AppResources.Strings.delete_songs_q_msg)
                .setPositiveButton(AppResources.Strings.delete_songs,
                    { dialog, which -> onDeleteSongsConfirmed(this, tile, dialog, which) })
                .setNegativeButton(AppResources.Strings.keep_songs,
                    { dialog, which -> onKeepSongsConfirmed(this, tile, dialog, which) })
                .setNeutralButton(android.R.string.cancel, null)
                .show()
        } else {
            setDownloadState(tile, true)
        }
    }

    private fun onKeepSongsConfirmed(activity: AbstractMediaActivity, tile: TfsTile, dialog: DialogInterface, which: Int) {
        activity.setDownloadState(tile, false)
    }

    private fun onDeleteSongsConfirmed(activity: AbstractMediaActivity, tile: TfsTile, dialog: DialogInterface, which: Int) {
        activity.setDownloadState(tile, true)
    }

    /**
     * Runs TileStore2.deleteTile on the single download thread, so a removal queued after a
     * download waits until that download finishes. Errors go through ApiError with
     * forOnline(false) and are shown in a dialog.
     */
    fun setDownloadState(tile: TfsTile, delete: Boolean) {
        val activity = this
        Completable.fromAction { applyDownloadState(activity, tile, delete) }
            .subscribeOn(singleThreadScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    viewModel.loading.value = true
                }

                override fun onComplete() {
                    viewModel.loading.value = false
                }

                override fun onError(e: Throwable) {
                    viewModel.loading.value = false
                    Logger.errorWithThrowable("AppActivityMediaManager", e)
                    ApiError(e)
                        .forOnline(false)
                        .handleAndShowDialog(activityContext())
                }
            })
    }

    /**
     * The delete flag goes unchanged to TileStore2.deleteTile; a missing profile fails the
     * Completable.
     */
    private fun applyDownloadState(activity: AbstractMediaActivity, tile: TfsTile, delete: Boolean) {
        val profile = Analytics.profile.value ?: throw IllegalStateException("No profile")
        TileStore2.deleteTile(activity, tile, profile, delete)
    }

    /**
     * Only the positive button leads to deleting the playlist; the negative button just closes the
     * dialog.
     */
    fun confirmDeletePlaylist(fragment: BaseFragment?, tile: TfsTile) {
        val activity = this
        AlertDialog.Builder(asContext)
            .setTitle(AppResources.Strings.delete_playlist_q_title)
            .setMessage(AppResources.Strings.this_action_cannot_be_undone)
            .setPositiveButton(AppResources.Strings.delete,
                { dialog, which -> onDeletePlaylistConfirmed(activity, fragment, tile, dialog, which) })
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun onDeletePlaylistConfirmed(
        activity: AbstractMediaActivity,
        fragment: BaseFragment?,
        tile: TfsTile,
        dialog: DialogInterface,
        which: Int
    ) {
        activity.deletePlaylistRemote(fragment, tile)
    }

    /**
     * A server playlist is removed locally only after the server confirms the delete, so on
     * failure the local copy stays. On both paths an attached PlaylistFragment navigates back
     * before the removal, which then passes delete false.
     */
    private fun deletePlaylistRemote(fragment: BaseFragment?, tile: TfsTile) {
        // negative ids are playlists that only exist locally
        if (tile.id.toLong() < 0L) {
            // The isAdded check keeps navigateBack from being called on a fragment that is no
            // longer attached.
            if (fragment is PlaylistFragment && fragment.isAdded) {
                fragment.navigateBack()
            }
            setDownloadState(tile, false)
            return
        }

        val contentType = tile.contentType
        ApiClient
            .restInterface
            .deletePlaylist(contentType, tile.id.toLong())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<MessageResponse> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    viewModel.loading.value = true
                }

                override fun onSuccess(response: MessageResponse) {
                    viewModel.loading.value = false
                    if (fragment is PlaylistFragment && fragment.isAdded) {
                        fragment.navigateBack()
                    }
                    setDownloadState(tile, false)
                }

                override fun onError(throwable: Throwable) {
                    viewModel.loading.value = false
                    Logger.errorWithThrowable("AppActivityMediaManager", throwable)
                    ApiError(throwable)
                        .forOnline(false)
                        .handleAndShowDialog(activityContext())
                }
            })
    }

    /**
     * When storage is low or the device is offline, it shows a dialog and returns false. Otherwise
     * it queues the save on the download thread and returns true at once, before that work
     * finishes. showSpinner decides whether the loading flag is touched at all.
     */
    fun downloadTile(
        fragment: BaseFragment?,
        tile: TfsTile,
        showSpinner: Boolean): Boolean {
        if (!StorageInfo.instance.hasEnoughStorage()) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(AppResources.Strings.unable_to_start_download)
                .setMessage(AppResources.Strings.low_storage_msg)
                .setPositiveButton(android.R.string.ok, null)
                .show()
            return false
        }

        if (!NetworkMonitor.isConnected) {
            AlertDialog.Builder(this)
                .setTitle(AppResources.Strings.unable_to_start_download)
                .setMessage(AppResources.Strings.offline_message_downloads)
                .setPositiveButton(android.R.string.ok, null)
                .show()
            return false
        }

        // Filled only when the tile was an AI playlist. In that case a PlaylistFragment is
        // switched to the resolved playlist in onComplete.
        val copiedTile = Ref.ObjectRef<TfsTile?>()
        val activity = this
        Completable.fromAction {
            openTileInActivity(tile, activity, activity, copiedTile)
        }.subscribeOn(singleThreadScheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            CompletableObserver {
            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
                if (showSpinner) {
                    viewModel.loading.value = true
                }
            }

            override fun onComplete() {
                if (showSpinner) {
                    viewModel.loading.value = false
                }
                if (copiedTile.element != null) {
                    (fragment as? PlaylistFragment)?.setPlaylist(copiedTile.element!!)
                }
            }

            override fun onError(e: Throwable) {
                if (showSpinner) {
                    viewModel.loading.value = false
                }
                Logger.errorWithThrowable("AppActivityMediaManager", e)
                ApiError(e)
                    .handleAndShowDialog(activityContext())
            }
        })
        return true
    }

    /**
     * Blocks, and runs on the download thread. It resolves an AI playlist to its real entity. For
     * a collection or playlist whose contents are missing, empty or only partly downloaded, it
     * loads the full contents. It then saves the tile through TileStore2 for the current profile.
     * At both call sites, activity and targetActivity are the same instance.
     */
    private fun openTileInActivity(tile: TfsTile, activity: AbstractMediaActivity, targetActivity: AbstractMediaActivity, copiedTile: Ref.ObjectRef<TfsTile?>) {
        var tile = tile
        val profileId = Analytics.profile.value?.id ?: throw IllegalStateException("No profile")

        if (tile.isAiPlaylist) {
            tile = activity.resolveAiPlaylist(tile)
            copiedTile.element = tile
        }

        if ("collection" == tile.type || "playlist" == tile.type) {
            if (tile.contents == null || tile.contents.isEmpty() || tile.isPartiallyDownloaded) {
                // With writeCache true, resolveTile skips its early returns, so a collection or
                // playlist is always fetched from the server here. TileCacheWriter saves that
                // result before TileStore2 saves it again.
                tile = loadTile(activity, tile, false, true).blockingGet()
            }
        }

        TileStore2.saveTile(targetActivity, tile, profileId.toLong(), true, false)
    }

    /**
     * Uses the same storage and connection checks as downloadTile but returns nothing. It then
     * queues fetchAllTilePages on the download thread.
     */
    fun startDownloadAll(activity: AbstractMediaActivity?, fragment: BaseFragment?, tile: TfsTile, showSpinner: Boolean) {
        if (!StorageInfo.instance.hasEnoughStorage()) {
            // show full storage dialog
            AlertDialog.Builder(this)
                .setTitle(AppResources.Strings.unable_to_start_download)
                .setMessage(AppResources.Strings.low_storage_msg)
                .setPositiveButton(android.R.string.ok, null)
                .show()
            return
        }

        if (!NetworkMonitor.isConnected) {
            AlertDialog.Builder(this)
                .setTitle(AppResources.Strings.unable_to_start_download)
                .setMessage(AppResources.Strings.offline_message_downloads)
                .setPositiveButton(android.R.string.ok, null)
                .show()
            return
        }

        Completable.fromAction { fetchAllTilePages(tile, this, fragment) }
            .subscribeOn(singleThreadScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    if (showSpinner) {
                        viewModel.loading.value = true
                    }
                }

                override fun onComplete() {
                    if (showSpinner) {
                        viewModel.loading.value = false
                    }
                }

                override fun onError(e: Throwable) {
                    if (showSpinner) {
                        viewModel.loading.value = false
                    }
                    Logger.errorWithThrowable("AppActivityMediaManager", e)
                    ApiError(e)
                        .handleAndShowDialog(activityContext())
                }
            })
    }

    /**
     * Marks the parent tile as requested and posts that status. It then walks the pages, storing
     * each child tile through openTileInActivity, and marks the parent complete at the end. If
     * anything throws, the status stays at requested, since nothing resets it.
     */
    private fun fetchAllTilePages(tile: TfsTile, activity: AbstractMediaActivity, fragment: BaseFragment?) {
        val profileId = Analytics.profile.value?.id ?: throw IllegalStateException("No profile")
        tile.download_status = "requested"
        tile.profile_id = profileId
        LibraryEvents.postDownloadStatus(tile)

        val loader = PagedTileLoader(tile, activity, activity.asContext, TfsTile::class.java)
        val firstPage = 1
        // The first page is always fetched. Later pages are fetched only while loader.isValid()
        // returns true.
        var page = firstPage
        // fetch at most 99 pages
        while (page == firstPage || loader.isValid()) {
            // The FetchResult wrapper is unwrapped and its data cast to a paged response. A
            // failure here, as in any fetch, ends the whole download with an error.
            val response = (loader.fetchObservable(page).blockingGet() as FetchHelper.FetchResult<*>).data as PagedResponse<TfsTile>
            for (t in response.data) {
                // Runs on the single background thread, so each tile is stored before the next
                // one starts. Low storage or a lost connection ends the download with an error.
                if (!StorageInfo.instance.hasEnoughStorage()) {
                    throw IllegalStateException("Not enough storage")
                }
                if (!NetworkMonitor.isConnected) {
                    throw IllegalStateException("Not connected")
                }
                // Each child tile gets a fresh holder, because the AI playlist result is not used
                // in this loop.
                openTileInActivity(t, activity, activity, Ref.ObjectRef<TfsTile?>())
            }
            page++
            if (page >= 100) break
        }

        // This is reached once every page has been walked and every tile above was stored without
        // an error.
        tile.download_status = "complete"
        tile.profile_id = profileId
        LibraryEvents.postDownloadStatus(tile)
    }

    /**
     * When no offline days remain (zero or fewer) and the activity is active, it starts the
     * offline screen and finishes this activity. Otherwise it does nothing.
     */
    fun redirectToOfflineScreen() {
        if (OfflineDaysHelper.getRemainingDays() <= 0 && active) {
            startActivity(Intent(this, ActivityOfflineTooLong::class.java))
            finish()
        }
    }

    /**
     * Called by playContentList after the queue is replaced with content whose first tile is a
     * video.
     */
    abstract fun openVideoScreen()

    abstract fun getContentLayout(): LinearLayout

    abstract fun getBottomNavigation(): BottomNavigationView

    abstract fun setupViews()

    abstract fun refreshActionBar()

    abstract fun closeMenu()

    /** After the library changed here, the screens that show it load again. */
    fun refreshAfterChange() {
        // Emits true on the library subject that the library screens observe.
        LibraryEvents.subject().onNext(true)
    }

    /**
     * Called only from the click-event subscription, so it always runs on the main thread.
     */
    private fun openLink(clickEvent: ClickEvent) {
        ShareUtil.openUrl(this, clickEvent.url)
    }

    /**
     * Strips a leading "app" segment and then a leading "preview" segment, each only when more
     * segments follow. It then reads the content type, type and id from the next three positions;
     * any of them may be null, as the checks below allow. Example: /app/music/playlists/42/x/songs
     * gives content type music, type playlists, id 42 and tab songs. The branches are independent,
     * and any exception, such as a non-numeric id, is logged and ends the handling.
     */
    fun handleDeepLink(uri: Uri) {
        try {
            var segments = uri.pathSegments
            if (segments.size > 0) {
                val first = segments[0]
                if ("app" == first && segments.size > 1) {
                    segments = segments.subList(1, segments.size)
                }

                // Checked after the "app" prefix is removed, so /app/preview/... loses both
                // prefixes.
                if ("preview" == segments[0] && segments.size > 1) {
                    segments = segments.subList(1, segments.size)
                }
            }

            val contentType = StringUtil.getListItem(segments, 0)
            val type = StringUtil.getListItem(segments, 1)
            val idStr = StringUtil.getListItem(segments, 2)
            if ("playlist" == type || "playlists" == type) {
                val id1 = idStr?.toLong()
                if (id1 != null) {
                    var tabName: String? = null
                    // The tab name sits at index 4, which leaves index 3 unread.
                    if (segments.size >= 5) {
                        tabName = segments[4]
                    }
                    getFragmentHost()?.navigateTo(
                        PlaylistFragment.newInstance(
                            TfsTile(
                                contentType,
                                type,
                                id1
                            ), false, false, tabName
                        )
                    )
                }
            }

            if ("collection" == type || "collections" == type) {
                val id3 = idStr?.toLong()
                if (id3 != null) {
                    getFragmentHost()?.navigateTo(
                        CollectionFragment.newInstance(
                            TfsTile(
                                contentType,
                                type,
                                id3
                            ), false, false
                        )
                    )
                }
            }

            if ("category" == type || "categories" == type) {
                val id3 = idStr?.toLong()
                if (id3 != null) {
                    getFragmentHost()?.navigateTo(
                        CategoryFragment.newInstance(
                            TfsTile(
                                contentType,
                                type,
                                id3
                            )
                        )
                    )
                }
            }

            if ("artist" == type || "artists" == type) {
                val id2 = idStr?.toLong()
                if (id2 != null) {
                    getFragmentHost()?.navigateTo(
                        ArtistFragment.newInstance(
                            TfsTile(
                                contentType,
                                type,
                                id2
                            )
                        )
                    )
                }
            }

            if ("content" == type || "contents" == type) {
                val id1 = idStr?.toLong()
                val isVideo = "video" == contentType
                // Video content passes fromStart false, so no collection screen opens. All other
                // content passes true.
                if (id1 != null && contentType != null) {
                    loadContentById(contentType, id1, !isVideo)
                }
            }

            // Polls are keyed on the first segment, and the second segment is taken as the poll
            // id.
            if ("poll" == contentType || "polls" == contentType) {
                if (type != null) {
                    loadPollById(type)
                }
            }

            // The content-type segment becomes the first argument of loadRewind and the id segment
            // the second; either may be null.
            if ("rewind" == type || "rewinds" == type) {
                loadRewind(contentType, idStr)
            }
        } catch (e: Exception) {
            Logger.errorWithThrowable("AppActivityMediaManager", e)
        }

    }

    /**
     * Errors from parsing and from routing are both logged here instead of being thrown to the
     * caller.
     */
    fun handleUriString(uriStr: String?) {
        try {
            val uri = Uri.parse(uriStr)
            handleDeepLink(uri)
        } catch (e: Exception) {
            Logger.errorWithThrowable("AppActivityMediaManager", e)
        }

    }

    /**
     * A null id returns at once, without touching the loading flag.
     */
    fun loadPollById(id: String?) {
        if (id == null) {
            return
        }

        ApiClient.restInterface
            .getPoll(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<TfsPoll> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    viewModel.loading.value = true
                }

                override fun onSuccess(response: TfsPoll) {
                    viewModel.loading.value = false
                    showPollDialog(response)
                }

                override fun onError(throwable: Throwable) {
                    viewModel.loading.value = false
                    Logger.errorWithThrowable("AppActivityMediaManager", throwable)
                    ApiError(throwable)
                        .handleAndShowDialog(this@AbstractMediaActivity)
                }
            })
    }

    /**
     * The first parameter is used as the content type of the rewind request, falling back to
     * "music" when it is null. The original value, which may be null, is handed to the dialog as
     * imageBaseUrl.
     */
    fun loadRewind(imageBaseUrl: String?, id: String?) {
        val contentType = imageBaseUrl ?: "music"
        ApiClient.restInterface
            .getRewind(contentType, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<TfsRewindResponse> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    viewModel.loading.value = true
                }

                override fun onSuccess(response: TfsRewindResponse) {
                    viewModel.loading.value = false
                    showRewindDialog(imageBaseUrl, response)
                }

                override fun onError(throwable: Throwable) {
                    viewModel.loading.value = false
                    Logger.errorWithThrowable("AppActivityMediaManager", throwable)
                    ApiError(throwable)
                        .handleAndShowDialog(this@AbstractMediaActivity)
                }
            })
    }

    /**
     * The poll is set before show, and the dialog is shown under the tag "poll".
     */
    private fun showPollDialog(poll: TfsPoll) {
        val fragment = PollDialogFragment()
        fragment.poll = poll

        val fm = supportFragmentManager
        fragment.show(fm, "poll")
    }

    /**
     * Paged loader over a tile's child collections. Each call requests the given page from
     * getCollections with this tile's content type and id. parseResponse stores the page's tiles
     * in TileStore and returns the page unchanged, and isCacheAllowed returns false.
     */
    private class PagedTileLoader : PagedFetchHelper<PagedResponse<TfsTile>> {
        private val tile: TfsTile
        private val activity: AbstractMediaActivity

        constructor(tile: TfsTile, activity: AbstractMediaActivity, context: Context, c: Class<*>) : super(context, null, c, true) {
            this.tile = tile
            this.activity = activity
        }

        override fun createCall(page: Int, pageSize: Int?): Single<*> {
            return ApiClient.restInterface.getCollections(tile.content_type, page, pageSize, null, null, null, tile.id, null, null, 0, null, null)
        }

        override fun parseResponse(data: Any): Any {
            return cachePage(data as PagedResponse<*>)
        }

        /**
         * Saves on whatever thread calls it and returns the same object it received.
         */
        fun cachePage(data: PagedResponse<*>): PagedResponse<*> {
            TileStore(activity.asContext).saveTiles(data.data as List<TfsTile>)
            return data
        }

        override fun isCacheAllowed(): Boolean {
            return false
        }
    }

    companion object {
        /** Whether the queue holds exactly the given tile's items, in order. */
        @JvmStatic
        fun isQueueMatching(queue: PlaybackQueue, tile: TfsTile): Boolean {
            // Null contents never match. Example: a tile holding items A and B matches a queue of
            // exactly two items whose items accept A's and B's identifiers in that order. A third
            // queued item, B before A, or a null item all fail the check.
            val contents = tile.contents ?: return false
            if (contents.size != queue.itemCount) return false
            return contents.indices.all { queue.getItem(it)?.isIdentifier(contents[it].identifier) == true }
        }


        /**
         * Nothing runs until the Single is subscribed. Every result, even a tile returned
         * unchanged, is then saved to TileStore by TileCacheWriter.
         */
        fun loadTile(context: Context, tile: TfsTile, forceRemote: Boolean, writeCache: Boolean): Single<TfsTile> {
            return Single.fromCallable { resolveTile(writeCache, tile, forceRemote, context) }
                .map(TileCacheWriter(context))
        }

        /**
         * Picks the source in order. With writeCache false, a tile that already has contents is
         * returned as it is. With writeCache false, forceRemote set and a local _id,
         * TileStore2.loadContents is used. Otherwise a collection or playlist is fetched from the
         * server, and any other type is returned unchanged.
         */
        private fun resolveTile(writeCache: Boolean, tile: TfsTile, forceRemote: Boolean, context: Context): TfsTile {
            if (!writeCache && tile.contents != null) {
                return tile
            }

            if (tile._id != null && forceRemote && !writeCache) {
                return TileStore2.loadContents(context, tile, true)
            }

            if ("collection" == tile.type) {
                return ApiClient.restInterface.getCollectionLanding(tile.contentType, tile.id).blockingGet().collection
            }

            return if ("playlist" == tile.type) {
                ApiClient.restInterface.getPlaylist(tile.contentType, tile.id).blockingGet().playlist
            } else tile
        }


        /**
         * Returns false when the queue is null or empty, the tile is null, the first queued item
         * is not a TfsMediaSource, or either content type is null. It returns true only when both
         * types exist and differ. Example: a queue starting with a "music" source checked against
         * a "video" tile is a mismatch.
         */
        fun hasContentTypeMismatch(queue: PlaybackQueue?, tile: TfsTile?): Boolean {
            if (queue != null) {
                if ((queue.itemCount > 0) && tile != null) {
                    val tmpItem = queue.getItem(0)
                    var queueType: String? = null
                    if (tmpItem is TfsMediaSource) {
                        queueType = tmpItem.content.contentType
                    }
                    val tileType = tile.contentType
                    return queueType != null && tileType != null && queueType != tileType
                }
            }
            return false
        }

        /**
         * The map step of loadTile: it saves the tile and then passes it through, so the
         * subscriber receives the same object.
         */
        private class TileCacheWriter(context: Context) : Function<TfsTile, TfsTile> {
            private val context: Context

            init {
                this.context = context
            }

            override fun apply(tile: TfsTile): TfsTile {
                TileStore(context).saveTile(tile)
                return tile
            }
        }
    }
}
