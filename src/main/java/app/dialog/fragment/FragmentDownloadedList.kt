/*
 * Shows the current profile's completed downloads of one type and content type by querying the
 * local tiles table page by page. The anonymous PagedFetchHelper builds a SQL query from the
 * fragment's arguments, the view model's sort key and search text, and an optional artist. It
 * counts matching rows when the first page loads and reuses that count for later pages. When play
 * and shuffle buttons are enabled, it also gathers the loaded tiles into one list that the header
 * buttons and item taps hand to the media activity. Library change events and pager selection both
 * trigger a reload.
 */
package app.dialog.fragment

import eu.davidea.flexibleadapter.items.IFlexible
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import analytics.Analytics
import app.tfs.activity.AbstractMediaActivity
import app.tfs.db.DbMain
import app.tfs.db.TileStore
import app.tfs.model.TfsTile
import app.tfs.web.responses.PagedResponse
import app.tfs.web.responses.TfsMetadata
import app.tfs.web.responses.TfsPagination
import io.reactivex.rxjava3.core.Single
import app.contentitems.ListItem
import app.contentitems.PlayShuffleHeader
import events.LibraryEvents
import fetch.FetchHelper
import fetch.PagedFetchHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import defaults.BaseNavHostFragment
import app.network.GsonHolder
import app.db.QueryBuilder
import app.rx.RelayObserver
import io.reactivex.rxjava3.disposables.Disposable
import app.util.Logger
import app.util.StringUtil
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.roundToInt
import eu.davidea.flexibleadapter.FlexibleAdapter
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Shows a list of downloaded tiles. It pulls data from the local DB.
 */
class FragmentDownloadedList : AbsFragmentEndlessList(), BaseNavHostFragment.ReadyListener, ListItem.ContentActionListener, PlayShuffleHeader.ShuffleListener {

    private var title: String? = null
    private var type: String? = null
    private var contentType: String? = null

    /**
     * Whether or not to show the play and shuffle buttons at the top of the list.
     */
    private var showPlayAndShuffleButtons = false

    /**
     * Optional. If specified, only tiles for that artist are loaded.
     * Having a value also updates the fragment title.
     */
    private var artist: TfsTile? = null

    /**
     * Button for playing or shuffling all tiles.
     */
    private var playShuffleItem: PlayShuffleHeader? = null

    /**
     * Keeping track of which pages we've seen allows us to not re-add data
     * already in the list. It is reset when the first page is loaded.
     */
    private var loadedPages: ArrayList<Int>? = null

    /**
     * Holds the tiles that have been loaded (usually for shuffle/play all purposes)
     */
    private var tiles: ArrayList<TfsTile>? = null

    override val logTag: String
        get() = "FragmentDownloadedList"

    /**
     * The cache name depends on type and content type, so each combination gets its own name, but
     * caching is switched off both by setUseCache(false) and by isCacheAllowed.
     */
    override fun createDataSource(): FetchHelper<PagedResponse<*>> {
        val cacheName = "downloaded_list_${type}_$contentType"
        return object : PagedFetchHelper<PagedResponse<*>>(this, cacheName, TfsTile::class.java, true) {

            private var pagination: TfsPagination? = null

            override fun parseResponse(data: Any): Any {
                val response = data as PagedResponse<TfsTile>
                // Each page's tiles get their file info filled in from TileStore before the
                // response reaches handleResponse.
                TileStore(context).fillFileInfoList(response.data)
                return response
            }

            override fun createCall(page: Int, limit: Int?): Single<PagedResponse<*>> {
                // Paging requires a limit, and a null one throws here. The sort key and search
                // text are read now on the calling thread, while the query itself runs later
                // inside fromCallable.
                val s = limit!!
                val sortKey = viewModel.value.sortKey
                val filterQuery = viewModel.value.searchQuery
                return Single.fromCallable {

                    // With no active profile, -1 is used as the profile id in the query.
                    val profile = Analytics.profile.value
                    val profileId: Long = profile?.id ?: -1

                    val query = QueryBuilder()
                        .andWhereLongs("profile_id = ?", profileId)
                        .andWhereStrings("type = ?", type)
                        .andWhereStrings("download_status = ?", "complete")
                        .andWhereStrings("content_type = ?", contentType)

                    // Check what artists we should show
                    val artistLocal = artist
                    if (artistLocal != null) {
                        query.andWhereLongs("artist_id = ?", artistLocal.id)
                    }

                    // The search text is lowercased and wrapped in % wildcards, so it matches as a
                    // substring of either the lowercased title or title_hebrew column.
                    if (!TextUtils.isEmpty(filterQuery)) {
                        val formattedFilter = filterQuery?.lowercase(Locale.getDefault())
                        query.andWhereStrings("(LOWER(title) like ? OR LOWER(title_hebrew) like ?)", "%$formattedFilter%", "%$formattedFilter%")
                    }

                    // Count all matching rows when the first page is loaded
                    if (this.pagination == null || page == 1) {
                        // The count reuses the filters built so far but not the limit or order, so
                        // it gives the total across all pages. For example, 45 rows with a limit
                        // of 20 give ceil(2.25) = 3 total pages.
                        val countQuery = QueryBuilder(query)
                            .setColumns("count(_id)")
                            .fromTable("tiles")
                            .countRows(DbMain.requireInstance().readableDatabase)
                        this.pagination = TfsPagination()
                        this.pagination!!.total = countQuery
                        this.pagination!!.totalPages = ceil((countQuery / s.toFloat()).toDouble()).roundToInt()
                    }
                    // Offsets are zero-based: page 3 with a limit of 20 skips 40 rows.
                    query.setLimit(s).setOffset((page - 1) * s)
                    // Only "new", "newest" and "latest" sort by most recent download. Every other
                    // key, including "alpha", sorts by title.
                    if ("new" == sortKey || "newest" == sortKey || "latest" == sortKey) {
                        query.orderByDesc("download_date")
                    } else {
                        query.orderBy("title")
                    }

                    val response = PagedResponse<TfsTile>()
                    // requireContext() runs inside the callable, so the fragment must still be
                    // attached when the query executes.
                    response.data = DbMain.Table.tiles.dao().findAllByQuery(TfsTile::class.java, requireContext(), query)
                    response.meta = TfsMetadata()
                    response.meta.pagination = TfsPagination()
                    response.meta.pagination.total = this.pagination!!.total
                    response.meta.pagination.totalPages = this.pagination!!.totalPages
                    response.meta.pagination.currentPage = page
                    response.meta.pagination.perPage = s
                    response.meta.pagination.count = response.data.size
                    response
                }
            }

            /**
             * The base handling runs first and its result is returned unchanged. The extra step
             * only keeps the tiles list for play and shuffle in step with the pages loaded.
             */
            override fun handleResponse(context: Context, response: FetchHelper.FetchResult<*>): Boolean {
                val result = super.handleResponse(context, response)
                if (showPlayAndShuffleButtons) {
                    if (response.page == 1) {
                        // Page 1 replaces the whole list and starts a new set of seen pages. Later
                        // pages are appended only once, even if the same page arrives again.
                        tiles = (response.data as PagedResponse<TfsTile>).data
                        loadedPages = ArrayList()
                    } else if (!loadedPages!!.contains(response.page)) {
                        loadedPages!!.add(response.page)
                        tiles!!.addAll((response.data as PagedResponse<TfsTile>).data)
                    }
                }
                return result
            }

            /**
             * Cached pages are never used for this list.
             */
            override fun isCacheAllowed(): Boolean = false
        }
            .setUseCache(false)
    }

    override fun readArguments(arguments: Bundle) {
        super.readArguments(arguments)
        title = arguments.getString("title")
        type = arguments.getString("type")
        contentType = arguments.getString("contentType")
        showPlayAndShuffleButtons = arguments.getBoolean("showPlayAndShuffleButtons")
        // An artist already set by create() is kept. After the fragment is recreated, the artist
        // is rebuilt from its JSON in the arguments.
        if (artist == null && arguments.containsKey("forArtist")) {
            val artJson = arguments.getString("forArtist")
            artist = GsonHolder.getGson().fromJson(artJson, TfsTile::class.java)
        }
    }

    /**
     * Plays the tiles gathered by handleResponse, starting at the given position. It does nothing
     * if the host activity is not an AbstractMediaActivity.
     */
    public override fun onPlayRequest(shuffle: Boolean, position: Int) {
        if (activity is AbstractMediaActivity) {
            (activity as AbstractMediaActivity).playContentList(tiles, true, shuffle, false, false, position)
        }
    }

    override fun onReady() {
        Logger.debug(logTag, "FragmentDownloadedList selected by pager")
        loadPage(false, false)
    }

    override fun getTitle(context: Context): String? {
        // Falls back to the bundled title when the field is unset. With an artist, the result
        // looks like "Songs - ArtistName".
        var title = title ?: StringUtil.getBundleValue<Any>(arguments, "title") as String?
        val localArtist = artist
        if (localArtist != null) {
            title += " - " + localArtist.title
        }
        return title
    }

    /**
     * With the play and shuffle buttons shown, tapping an item plays the whole loaded list from
     * that item's index instead of using the default click handling.
     */
    override fun onContentClick(item: ListItem, index: Int) {
        if (showPlayAndShuffleButtons) {
            onPlayRequest(false, index)
        } else {
            super.onContentClick(item, index)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reload the list whenever the library changes.
        LibraryEvents.observe()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RelayObserver<Boolean>() {
                // Every library event reloads the list, whatever value dataChanged carries.
                override fun onNext(dataChanged: Boolean) {
                    loadPage(false, false)
                }

                override fun onSubscribe(d: Disposable) {
                    // The subscription is handed to addDisposable rather than kept in a field.
                    addDisposable(d)
                }
            })
    }

    override fun onAdapterCreated(mAdapter: FlexibleAdapter<IFlexible<*>>) {
        super.onAdapterCreated(mAdapter)

        // Show shuffle and play buttons.
        if (showPlayAndShuffleButtons) {
            // The header is created once and reused when the adapter is rebuilt. On reuse only its
            // count is updated, taken from the tiles loaded so far or 0 if none are loaded.
            if (playShuffleItem == null) {
                playShuffleItem = PlayShuffleHeader("play_shuffle", if (tiles != null) tiles!!.size else 0, this)
            } else {
                playShuffleItem!!.setShuffleCount(if (tiles != null) tiles!!.size else 0)
            }
            mAdapter.addScrollableHeader(playShuffleItem!!)
        }
    }

    override fun createDefaultConfig(): EndlessListConfig {

        // The config id includes type, so each type keeps its own list settings. The defaults are
        // alphabetical sorting, search enabled, a two-column span and no refresh on start.
        val cfg = EndlessListConfig("FragmentDownloadedList_$type")
            .also { it.sortKey = "alpha" }
            .also { it.isSearchEnabled = true }
            .also { it.isSortEnabled = true }
            .also { it.isLayoutToggleEnabled = true }
            .also { it.isRefreshOnStart = false }
            .also { it.listSpan = 2 }
            .also { it.layoutMode = 0 }
            .also { it.isShowHeader = false }
            .also { it.isDownloaded = true }
            .also { it.items = listOf("alpha", "new") }
            .also { it.defaultSpan = 500 }

        // Artist lists start in layout mode 1. Content lists keep the default mode but cannot
        // toggle layouts.
        if (StringUtil.safeEquals(type, "artist")) {
            cfg.layoutMode = 1
        } else if (StringUtil.safeEquals(type, "content")) {
            cfg.isLayoutToggleEnabled = false
        }

        return cfg
    }

    companion object Factory {

        /**
         * The values go into the arguments bundle so readArguments can restore them after
         * recreation. They are also set on the fields directly so the new instance can use them
         * before any arguments are read.
         */
        fun create(title: String?, type: String?, contentType: String?, artist: TfsTile?, showPlayAndShuffleButtons: Boolean): FragmentDownloadedList {
            val frag = FragmentDownloadedList().argumentsBuilder()
                .putString("title", title)
                .putString("type", type)
                .putString("contentType", contentType)
                .putBoolean("showPlayAndShuffleButtons", showPlayAndShuffleButtons)
                .putString("forArtist", GsonHolder.getGson().toJson(artist))
                .build() as FragmentDownloadedList

            frag.title = title
            frag.type = type
            frag.contentType = contentType
            frag.showPlayAndShuffleButtons = showPlayAndShuffleButtons
            frag.artist = artist
            return frag
        }
    }
}
