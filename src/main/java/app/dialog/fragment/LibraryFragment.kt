/*
 * Shows a library screen with music and podcast lists in two swipe-to-refresh grids, switched by
 * tabs, and a video tab that only shows a "coming soon" state. Each refresh counts completed
 * downloads in the local tiles table on an io thread. If the device is online, it then fetches
 * library counts through a PagedFetchHelper subclass before building menu rows plus "recently
 * added" or "up next" items into a FlexibleAdapter. The selected tab id lives in a fragment-scoped
 * ViewModel, so it outlives the view. Tab changes, connectivity changes and library events call
 * refreshAll unless pendingRefresh is set, in which case the first refresh waits for the host's
 * onReady.
 */
package app.dialog.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.GridLayoutManager
import app.res.R
import app.tfs.db.DbMain
import app.tfs.model.ContextMenuItem
import app.tfs.model.TfsProfile
import app.tfs.web.error.ApiError
import app.tfs.web.responses.LibraryCountsResponse
import app.arguments.putParcelableArg
import com.google.android.material.tabs.TabLayout
import analytics.Analytics
import config.AppFlags
import app.contentitems.ListItem
import app.contentitems.SkeletonItem
import app.contentitems.SquareItem
import app.contentitems.TextHeaderItem
import app.contentitems.TileItem
import app.ui.binding.LibraryRecyclerViewBinding
import events.LibraryEvents
import fetch.FetchHelper
import fetch.PagedFetchHelper
import app.tfs.menu.NetworkMonitor
import app.tfs.menu.TileClickHandler
import app.tfs.menu.TileContextMenu
import defaults.BaseNavHostFragment
import app.network.ApiClient
import app.rx.RelayObserver
import app.db.QueryBuilder
import app.util.Logger
import app.util.StringUtil
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * Implements ReadyListener so the host can start the deferred first refresh, and
 * ContentActionListener so the square and tile items built here send their clicks and long clicks
 * back to this fragment.
 */
class LibraryFragment : BaseFragment(), BaseNavHostFragment.ReadyListener, ListItem.ContentActionListener {
    private lateinit var viewBinding: LibraryRecyclerViewBinding
    /**
     * Set in onViewCreated whenever an adapter had to be created with skeleton rows. While it is
     * true, the network, library-event and tab observers skip refreshing, and onReady runs one
     * refreshAll and clears it.
     */
    private var pendingRefresh: Boolean = false
    /**
     * A fragment field, so it survives view destruction; onViewCreated reattaches it and refreshes
     * at once instead of showing skeleton rows.
     */
    private var musicAdapter: FlexibleAdapter<IFlexible<*>>? = null
    private var musicCountsSource: LibraryMusicCounts? = null
    /**
     * Holds the latest music subscription: first the local count Single, then the counts fetch
     * that replaces it. refreshMusic disposes it so that a new refresh cancels one still in
     * flight.
     */
    private var musicDisposable: Disposable? = null
    private var podcastDisposable: Disposable? = null
    private var podcastCountsSource: LibraryPodcastCounts? = null
    private var podcastAdapter: FlexibleAdapter<IFlexible<*>>? = null
    /**
     * Tab handles kept so the stored tab id can be turned back into a TabLayout.Tab when
     * selecting.
     */
    private var musicTab: TabLayout.Tab? = null
    private var podcastTab: TabLayout.Tab? = null
    private var videoTab: TabLayout.Tab? = null
    /**
     * Scoped by viewModels() to the fragment, so selectedTab keeps its value while the view is
     * destroyed and rebuilt.
     */
    private val viewModel: LibraryViewModel by viewModels()

    /**
     * Per-refresh data: each refreshMusic or refreshPodcasts call makes a new one. It gets its
     * online snapshot and download count first, receives counts on the main thread when a response
     * arrives, and is then read by the populate methods.
     */
    private class LibraryState {
        var counts: LibraryCountsResponse? = null
        var downloadedMusicCount: Int = 0
        var downloadedPodcastCount: Int = 0
        var online: Boolean = false
    }

    class LibraryViewModel : ViewModel() {
        /**
         * Starts at 1. The code uses 1 for music, 2 for video and 3 for podcasts.
         */
        val selectedTab: MutableLiveData<Int> = MutableLiveData(1)
    }


    /**
     * Maps the selected tab to the search content type; any value other than 2 or 3, including
     * null, searches music. The second argument passes whether the device is offline.
     */
    private fun onAddButtonClicked(v: View) {
        val contentType = when (viewModel.selectedTab.value) {
            3 -> "podcast"
            2 -> "video"
            else -> "music"
        }
        navigateTo(SearchFragment.newInstance(contentType, !NetworkMonitor.isConnected))
    }

    /**
     * Builds five menu rows and, when present, a "recently added" header with album squares.
     * Missing counts are replaced by an empty inner response, so the rows still appear without
     * numbers. The four server-backed rows are disabled when b.online is false.
     */
    private fun populateMusicItems(b: LibraryState) {
        val ctx: Context? = context
        val items = ArrayList<ContextMenuItem>()
        Logger.errorTagged("FragmentLibrary", "populating. online=" + b.online)
        if (b.counts == null) {
            val counts = LibraryCountsResponse()
            counts.counts = LibraryCountsResponse.LibraryCountsResponseInner()
            b.counts = counts
        }
        items.add(ContextMenuItem(ctx, R.drawable.music_two, R.string.songs) { openSongs() }
            .withCount(b.counts?.counts?.content).withEnabled(b.online))
        items.add(ContextMenuItem(ctx, R.drawable.album, R.string.albums) { openAlbums() }
            .withCount(b.counts?.counts?.collection).withEnabled(b.online))
        items.add(ContextMenuItem(ctx, R.drawable.artist_music, R.string.artists) { openArtists() }
            .withCount(b.counts?.counts?.artist).withEnabled(b.online))
        items.add(ContextMenuItem(ctx, R.drawable.playlist_old, R.string.playlists) { openPlaylists() }
            .withCount(b.counts?.counts?.playlist).withEnabled(b.online))
        // This row is not tied to b.online, since its count comes from the local database and not
        // from the server.
        items.add(ContextMenuItem(ctx, R.drawable.download, R.string.downloaded) { openDownloadedMusic() }
            .withCount(b.downloadedMusicCount))
        // Copies the menu rows into an IFlexible list so a header and album items of other types
        // can be appended.
        val finalList = ArrayList<IFlexible<*>>(items)
        // With no latest list, for example while offline with the placeholder counts, the grid
        // holds only the menu rows.
        val latest = b.counts?.latest
        if (latest != null) {
            finalList.add(TextHeaderItem(getString(R.string.recently_added)).withPadding(true)
                .withLargeText(true))
            for (album in latest) {
                // Square items take one of the two grid columns (see the span lookup in
                // onViewCreated), so albums show two per row while the rows and header span the
                // full width.
                finalList.add(SquareItem(album, 0, this).setPadded(true))
            }
        }
        setMusicList(finalList!!)
    }

    /**
     * Each open method navigates and returns true as the result of the menu item's callback.
     */
    private fun openSongs(): Boolean {
        val title: CharSequence = getString(R.string.songs)
        navigateTo(FragmentContentItemList()
            .putParcelableArg(FragmentContentItemList.MyArgs(title.toString(), "music", "alpha",
                null, null, null, true, false, true, false, null, null)) as Fragment)
        return true
    }

    private fun openAlbums(): Boolean {
        val title: CharSequence = getString(R.string.albums)
        val fragment: Fragment =
            FragmentCollectionList.MyArgs(title.toString(), "music", "alpha", null,
                null, null, null, true, true, true)
                .openFragment()
        navigateTo(fragment)
        return true
    }

    private fun openArtists(): Boolean {
        val title: CharSequence = getString(R.string.artists)
        val fragment: Fragment =
            ArtistListFragment.create(title.toString(), "music", "alpha", null,
                null, true, true)
        navigateTo(fragment)
        return true
    }

    private fun openPlaylists(): Boolean {
        val title: CharSequence = getString(R.string.playlists)
        val fragment: PlaylistListFragment =
            PlaylistListFragment.newInstance(title.toString(), "music", "alpha", null, null, true, null, null, true,
                true, false)
        navigateTo(fragment)
        return true
    }

    private fun openDownloadedMusic(): Boolean {
        val fragment: DownloadedFragment = DownloadedFragment.createForType("music")
        navigateTo(fragment)
        return true
    }

    /**
     * Podcast counterpart of populateMusicItems: three rows (subscribed, in progress, downloaded),
     * then an "up next" header with highlighted tiles when next is present. Missing counts get the
     * same empty placeholder.
     */
    private fun populatePodcastItems(b: LibraryState) {
        val ctx: Context? = context
        val items = ArrayList<ContextMenuItem>()
        Logger.errorTagged("FragmentLibrary", "populating. online=" + b.online)
        if (b.counts == null) {
            val counts = LibraryCountsResponse()
            counts.counts = LibraryCountsResponse.LibraryCountsResponseInner()
            b.counts = counts
        }
        items.add(ContextMenuItem(ctx, R.drawable.show_podcast, R.string.subscribed) { openSubscribedPodcasts() }
            .withCount(b.counts?.counts?.subscribed).withEnabled(b.online))
        items.add(ContextMenuItem(ctx, R.drawable.show_podcast, R.string.in_progress) { openInProgressPodcasts() }
                .withCount(b.counts?.counts?.progress).withEnabled(b.online))
        // Only this row ignores b.online, because its count is read from the local tiles table.
        items.add(ContextMenuItem(ctx, R.drawable.download, R.string.downloaded) { openDownloadedPodcasts("podcast") }
            .withCount(b.downloadedPodcastCount))

        val finalList = ArrayList<IFlexible<*>>(items)
        val next = b.counts?.next
        if (next != null) {
            finalList.add(TextHeaderItem(getString(R.string.up_next)).withPadding(true).withLargeText(true))
            for (tile in next) {
                // Tile items are not square or round layouts, so the span lookup gives each one
                // the full width.
                finalList.add(TileItem(tile, 0, this).setHighlighted(true).setLastSelectionMode(false))
            }
        }
        setPodcastList(finalList!!)
    }

    private fun openSubscribedPodcasts(): Boolean {
        val title: CharSequence = getString(R.string.subscribed)
        navigateTo(FragmentCollectionList.MyArgs(title.toString(), "podcast", "alpha",
            null, null, null, null, true, true, true).openFragment())
        return true
    }

    private fun openInProgressPodcasts(): Boolean {
        val title: CharSequence = getString(R.string.in_progress)
        navigateTo(FragmentContentItemList().putParcelableArg(
            FragmentContentItemList.MyArgs(title.toString(), "podcast", "newest",
                null, null, null, null, false, false, false, null, true)) as Fragment)
        return true
    }

    /**
     * Takes the content type as a parameter; the podcast row passes "podcast".
     */
    private fun openDownloadedPodcasts(contentType: String): Boolean {
        val fragment: DownloadedFragment = DownloadedFragment.createForType(contentType)
        navigateTo(fragment)
        return true
    }

    /**
     * updateEmptyState runs first so the visible list and empty layout match the current tab
     * before any async work. The music and podcast refreshes then run independently, and each one
     * updates only its own list.
     */
    private fun refreshAll(forceRefresh: Boolean) {
        updateEmptyState()
        refreshMusic(forceRefresh)
        refreshPodcasts(forceRefresh)
    }

    /**
     * Snapshots connectivity into a new state and sets the search button to enabled at full alpha
     * when online, or disabled at half alpha when offline. Creates the counts source on first use
     * and cancels the previous music chain. The download count is then taken on io and handled on
     * the main thread.
     */
    private fun refreshMusic(forceRefresh: Boolean) {
        val d = LibraryState()
        d.online = NetworkMonitor.isConnected
        if (d.online) {
            viewBinding.btnSearch.setEnabled(true)
            viewBinding.btnSearch.setAlpha(1.0f)
        } else {
            viewBinding.btnSearch.setEnabled(false)
            viewBinding.btnSearch.setAlpha(0.5f)
        }
        if (musicCountsSource == null) {
            musicCountsSource = LibraryMusicCounts(requireContext(), LibraryCountsResponse::class.java)
        }
        if (musicDisposable != null) {
            musicDisposable!!.dispose()
        }
        Single.fromCallable { countDownloadedMusic(d) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<LibraryState> {
                override fun onSuccess(b: LibraryState) {
                    // countDownloadedMusic returns its argument, so d and b are the same object.
                    // When online, the spinner is stopped later by fetchMusicCounts.
                    if (d.online) {
                        fetchMusicCounts(forceRefresh, b)
                        return
                    }
                    // When offline, the list is built from the local download count alone, with
                    // placeholder counts and disabled server rows.
                    viewBinding.swipeRefreshLayout.setRefreshing(false)
                    populateMusicItems(b)
                }

                // A failure of the local count query leaves the current list as it is, stops the
                // spinner and shows an error dialog.
                override fun onError(e: Throwable) {
                    viewBinding.swipeRefreshLayout.setRefreshing(false)
                    Logger.errorWithThrowable("FragmentLibrary", e)
                    ApiError(e).handleAndShowDialog(getHostActivity())
                }

                // This d shadows the LibraryState d. The subscription is added to the fragment's
                // disposables and also kept so the next refresh can dispose it.
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    musicDisposable = d
                }
            })
    }

    /**
     * Runs on the io thread. It counts rows in tiles for the current profile with type content,
     * content_type music and download_status complete. With no profile, -1 is used as the id, so
     * only rows whose profile_id is -1 match.
     */
    private fun countDownloadedMusic(ret: LibraryState): LibraryState {
        Logger.debug("FragmentLibrary", "refreshing. online=" + ret.online)
        val profile = Analytics.profile.value as TfsProfile?
        val profileId = profile?.id ?: -1L
        ret.downloadedMusicCount =
            QueryBuilder().setColumns("count(id)")
            .fromTable("tiles")
            .andWhereLongs("profile_id = ?", profileId)
            .andWhereStrings("type = ?", "content")
            .andWhereStrings("content_type = ?", "music")
            .andWhereStrings("download_status = ?", "complete")
            .countRows(DbMain.requireInstance().getReadableDatabase())
        // Returns the same object so the Single carries the filled state to onSuccess.
        return ret
    }

    /**
     * Podcast mirror of refreshMusic, with its own source, disposable and swipe layout. It leaves
     * the search button alone, since refreshMusic already sets it from the same connectivity
     * check.
     */
    private fun refreshPodcasts(forceRefresh: Boolean) {
        val d = LibraryState()
        d.online = NetworkMonitor.isConnected
        if (podcastCountsSource == null) {
            podcastCountsSource = LibraryPodcastCounts(requireContext(), LibraryCountsResponse::class.java)
        }
        if (podcastDisposable != null) {
            podcastDisposable!!.dispose()
        }
        Single.fromCallable { countDownloadedPodcasts(d) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<LibraryState> {
                override fun onSuccess(b: LibraryState) {
                    if (d.online) {
                        fetchPodcastCounts(forceRefresh, b)
                        return
                    }
                    viewBinding.swipeRefreshLayoutPodcasts.setRefreshing(false)
                    populatePodcastItems(b)
                }

                override fun onError(e: Throwable) {
                    viewBinding.swipeRefreshLayoutPodcasts.setRefreshing(false)
                    Logger.errorWithThrowable("FragmentLibrary", e)
                    ApiError(e).handleAndShowDialog(getHostActivity())
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    podcastDisposable = d
                }
            })
    }

    /**
     * Same query as countDownloadedMusic with content_type podcast; the result is stored in
     * downloadedPodcastCount.
     */
    private fun countDownloadedPodcasts(ret: LibraryState): LibraryState {
        Logger.debug("FragmentLibrary", "refreshing podcasts. online=" + ret.online)
        val profile = Analytics.profile.value as TfsProfile?
        val profileId = profile?.id ?: -1L
        ret.downloadedPodcastCount = QueryBuilder().setColumns("count(id)")
                .fromTable("tiles")
                .andWhereLongs("profile_id = ?", profileId)
                .andWhereStrings("type = ?", "content")
                .andWhereStrings("content_type = ?", "podcast")
                .andWhereStrings("download_status = ?", "complete")
                .countRows(DbMain.requireInstance().getReadableDatabase())
        return ret
    }

    /**
     * Long clicks on a square or tile open the tile context menu for that item.
     */
    override fun onContentLongClick(content: ListItem, pos: Int) {
        TileContextMenu(requireActivity(), this).onItemClicked(content)
    }

    /**
     * Does nothing if the source is missing or createSingle gives null. Otherwise it subscribes on
     * io and observes on the main thread. Being an Observer, each emitted result stops the
     * spinner, and only results with non-null data rebuild the list.
     */
    private fun fetchMusicCounts(forceRefresh: Boolean, d: LibraryState) {
        val source: LibraryMusicCounts = musicCountsSource ?: return
        val req = source.createSingle(forceRefresh)
        if (req == null) {
            return
        }
        val io = req.subscribeOn(Schedulers.io()) ?: return

        io.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : Observer<FetchHelper.FetchResult<*>> {
            override fun onSubscribe(d1: Disposable) {
                addDisposable(d1)
                // Replaces the count Single's disposable, which has already succeeded, so the next
                // refresh cancels this fetch.
                musicDisposable = d1
            }

            override fun onNext(libraryCountsResponseFetchResponse: FetchHelper.FetchResult<*>) {
                viewBinding.swipeRefreshLayout.setRefreshing(false)
                val response: Any? = libraryCountsResponseFetchResponse.data
                if (response != null) {
                    // The cast holds because parseResponse in LibraryMusicCounts returns the
                    // response as a LibraryCountsResponse.
                    d.counts = response as LibraryCountsResponse
                    populateMusicItems(d)
                }
            }

            // On failure the list is still rebuilt from d. Example: online but the request fails,
            // so five rows appear, the four server rows enabled with no counts and the downloaded
            // row with its local count.
            override fun onError(e: Throwable) {
                Logger.errorWithThrowable("FragmentLibrary", e)
                viewBinding.swipeRefreshLayout.setRefreshing(false)
                populateMusicItems(d)
            }

            override fun onComplete() {}

        })
    }

    /**
     * Podcast mirror of fetchMusicCounts, feeding populatePodcastItems and the podcast swipe
     * layout.
     */
    private fun fetchPodcastCounts(forceRefresh: Boolean, d: LibraryState) {
        val source: LibraryPodcastCounts = podcastCountsSource ?: return
        val req = source.createSingle(forceRefresh)
        if (req == null) {
            return
        }
        val io = req.subscribeOn(Schedulers.io()) ?: return

        io.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : Observer<FetchHelper.FetchResult<*>> {
            override fun onSubscribe(d1: Disposable) {
                addDisposable(d1)
                // Replaces the finished count Single's disposable so refreshPodcasts can cancel
                // this fetch.
                podcastDisposable = d1
            }

            override fun onNext(libraryCountsResponseFetchResponse: FetchHelper.FetchResult<*>) {
                viewBinding.swipeRefreshLayoutPodcasts.setRefreshing(false)
                val response: Any? = libraryCountsResponseFetchResponse.data
                if (response != null) {
                    d.counts = response as LibraryCountsResponse
                    populatePodcastItems(d)
                }
            }

            // Falls back to the placeholder counts plus the local podcast download count.
            override fun onError(e: Throwable) {
                Logger.errorWithThrowable("FragmentLibrary", e)
                viewBinding.swipeRefreshLayoutPodcasts.setRefreshing(false)
                populatePodcastItems(d)
            }

            override fun onComplete() {}
        })
    }

    /**
     * Reuses the adapter when it is already attached and swaps its data with updateDataSet, with
     * animation on. Otherwise it creates an adapter with stable ids and attaches it. Either way
     * the empty state is then recomputed from the new item count.
     */
    private fun setMusicList(items: ArrayList<IFlexible<*>>) {
        if (musicAdapter != null && viewBinding.recyclerView.getAdapter() === musicAdapter) {
            musicAdapter?.updateDataSet(items, true)
            updateEmptyState()
            return
        }
        musicAdapter = FlexibleAdapter(items, null, true)
        viewBinding.recyclerView.setAdapter(musicAdapter)
        updateEmptyState()
    }

    /**
     * Podcast counterpart of setMusicList, working on recyclerViewPodcasts.
     */
    private fun setPodcastList(items: ArrayList<IFlexible<*>>) {
        if (podcastAdapter != null && viewBinding.recyclerViewPodcasts.getAdapter() === podcastAdapter) {
            podcastAdapter?.updateDataSet(items, true)
            updateEmptyState()
            return
        }
        podcastAdapter = FlexibleAdapter(items, null, true)
        viewBinding.recyclerViewPodcasts.setAdapter(podcastAdapter)
        updateEmptyState()
    }

    /**
     * Null defaults to tab 1. Tabs 1 and 3 each show their own swipe layout and hide the other,
     * showing the empty layout only when that list's adapter is missing or has no main items. Tab
     * 2 hides both lists and always shows the video icon with "coming soon". Any other id changes
     * nothing.
     */
    private fun updateEmptyState() {
        val tab: Int = viewModel.selectedTab.value ?: 1
        when (tab) {
            1 -> {
                viewBinding.swipeRefreshLayout.setVisibility(View.VISIBLE)
                viewBinding.swipeRefreshLayoutPodcasts.setVisibility(View.GONE)
                viewBinding.ivEmptyStateIcon.setVisibility(View.GONE)
                viewBinding.tvEmptyState.setText(R.string.no_results)
                if (musicAdapter == null || musicAdapter!!.getMainItemCount() == 0) {
                    viewBinding.layoutEmptyState.setVisibility(View.VISIBLE)
                } else {
                    viewBinding.layoutEmptyState.setVisibility(View.GONE)
                }
            }
            3 -> {
                viewBinding.swipeRefreshLayout.setVisibility(View.GONE)
                viewBinding.swipeRefreshLayoutPodcasts.setVisibility(View.VISIBLE)
                viewBinding.ivEmptyStateIcon.setVisibility(View.GONE)
                viewBinding.tvEmptyState.setText(R.string.no_results)
                if (podcastAdapter == null || podcastAdapter!!.getMainItemCount() == 0) {
                    viewBinding.layoutEmptyState.setVisibility(View.VISIBLE)
                } else {
                    viewBinding.layoutEmptyState.setVisibility(View.GONE)
                }
            }
            2 -> {
                viewBinding.swipeRefreshLayout.setVisibility(View.GONE)
                viewBinding.swipeRefreshLayoutPodcasts.setVisibility(View.GONE)
                viewBinding.ivEmptyStateIcon.setVisibility(View.VISIBLE)
                viewBinding.ivEmptyStateIcon.setImageResource(R.drawable.video)
                viewBinding.tvEmptyState.setText(R.string.coming_soon)
                viewBinding.layoutEmptyState.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * A click is handed to TileClickHandler, with both flags passed as false.
     */
    override fun onContentClick(content: ListItem, pos: Int) {
        TileClickHandler.handleTileClick(this, content, false, false)
    }

    /**
     * Called by the host when this page is selected. It runs the refresh deferred by
     * onViewCreated, once.
     */
    override fun onReady() {
        Logger.debug("FragmentLibrary", "FragmentLibrary selected by pager")
        if (pendingRefresh) {
            refreshAll(false)
            pendingRefresh = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is lateinit, so every method that touches viewBinding needs this to have run
        // first.
        viewBinding = LibraryRecyclerViewBinding.inflate(inflater, container, false)
        bindProfileImage(this, viewBinding.btnProfile, null, null)
        return viewBinding.getRoot()
    }

    /**
     * Sets up both grids, restores or creates adapters, subscribes to refresh triggers and then
     * builds the tabs. The tab observer is registered last, after the stored tab id has been
     * checked.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val musicLayoutManager = GridLayoutManager(view.context, 2)
        // The grid has two columns. Round and square content layouts take one column and every
        // other view type spans both. Example: the menu rows and header take full rows, while
        // eight albums fill four rows of two.
        musicLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (musicAdapter != null) {
                    when (musicAdapter?.getItemViewType(position)) {
                        R.layout.content_layout_round, R.layout.content_layout_square -> return 1
                    }
                }
                return 2
            }
        })
        viewBinding.recyclerView.setLayoutManager(musicLayoutManager)
        val hp = resources.getDimensionPixelSize(R.dimen.horizontal_padding_half)
        viewBinding.recyclerView.setPadding(hp, 0, hp,
            resources.getDimensionPixelSize(R.dimen.list_safety_padding))
        viewBinding.swipeRefreshLayout.setEnabled(true)
        // A pull on either list refreshes both, with forceRefresh true.
        viewBinding.swipeRefreshLayout.setOnRefreshListener { refreshAll(true) }
        val podcastLayoutManager = GridLayoutManager(view.context, 2)
        podcastLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (podcastAdapter != null) {
                    when (podcastAdapter?.getItemViewType(position)) {
                        R.layout.content_layout_round, R.layout.content_layout_square -> return 1
                    }
                }
                return 2
            }
        })
        viewBinding.recyclerViewPodcasts.setLayoutManager(podcastLayoutManager)
        viewBinding.recyclerViewPodcasts.setPadding(hp, 0, hp,
            resources.getDimensionPixelSize(R.dimen.list_safety_padding))
        viewBinding.swipeRefreshLayoutPodcasts.setEnabled(true)
        viewBinding.swipeRefreshLayoutPodcasts.setOnRefreshListener { refreshAll(true) }
        // True when either adapter survived from an earlier view, which triggers an immediate
        // refreshAll. An adapter created new here sets pendingRefresh instead, so with one of
        // each, onReady later refreshes again.
        var refreshImmediate: Boolean = false
        if (musicAdapter != null) {
            viewBinding.recyclerView.setAdapter(musicAdapter)
            refreshImmediate = true
        } else {
            // placeholder rows until the first refresh
            val items = ArrayList<IFlexible<*>>()
            // Placeholder rows shown until the first real list replaces them.
            items.add(SkeletonItem(101, 0).setVisibleCount(5))
            setMusicList(items)
            pendingRefresh = true
        }
        if (podcastAdapter != null) {
            viewBinding.recyclerViewPodcasts.setAdapter(podcastAdapter)
            refreshImmediate = true
        } else {
            val items = ArrayList<IFlexible<*>>()
            items.add(SkeletonItem(101, 0).setVisibleCount(5))
            setPodcastList(items)
            pendingRefresh = true
        }
        if (refreshImmediate) {
            refreshAll(false)
        }

        // Refresh on network state changes
        NetworkMonitor.connectedSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RelayObserver<Boolean>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    // Each connectivity emission refreshes both lists, unless the first refresh is
                    // still pending. This updates the online state, the enabled rows and the
                    // search button.
                    override fun onNext(connected: Boolean) {
                        if (!pendingRefresh) {
                            refreshAll(false)
                        }
                    }
                })
        LibraryEvents.observe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RelayObserver<Boolean>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    // Any library event refreshes both lists under the same pendingRefresh rule;
                    // the emitted value is not read.
                    override fun onNext(dirty: Boolean) {
                        if (!pendingRefresh) {
                            refreshAll(false)
                        }
                    }
                })

        // setup tabs
        val lastTab: Int? = viewModel.selectedTab.value
        // Tabs depend on the profile's allowed flags. With no profile or no allowed data, both the
        // music and podcast tabs are created; otherwise each one needs its flag to be true. The
        // music-only flag creates just the music tab.
        val profile = Analytics.profile.value as TfsProfile?
        val allowed = profile?.allowed
        var newtab: TabLayout.Tab

        if (AppFlags.IS_MUSIC_ONLY) {
            newtab = viewBinding.tabs.newTab().setText(R.string.music).setId(1)
            viewBinding.tabs.addTab(newtab)
            musicTab = newtab
        } else {
            // music tab
            if (allowed == null || StringUtil.toBoolean(allowed.music)) {
                newtab = viewBinding.tabs.newTab().setText(R.string.music).setId(1)
                viewBinding.tabs.addTab(newtab)
                musicTab = newtab
            }
            // podcasts tab
            if (allowed == null || StringUtil.toBoolean(allowed.podcast)) {
                newtab = viewBinding.tabs.newTab().setText(R.string.podcasts).setId(3)
                viewBinding.tabs.addTab(newtab)
                podcastTab = newtab
            }
        }

        // Ensures at least one tab exists, falling back to music when both flags are off.
        if (viewBinding.tabs.tabCount == 0) {
            newtab = viewBinding.tabs.newTab().setText(R.string.music).setId(1)
            viewBinding.tabs.addTab(newtab)
            musicTab = newtab
        }

        // The stored id wins. If its tab was not created, the first tab is used and stored instead.
        val selectTab: Int = lastTab?.takeIf { id ->
            (0 until viewBinding.tabs.tabCount).any { viewBinding.tabs.getTabAt(it)?.id == id }
        } ?: viewBinding.tabs.getTabAt(0)!!.id
        // Stores the fallback so the add button and updateEmptyState use a tab that exists.
        // Example: stored 3 with podcasts not allowed gives tab 1, which is written back.
        if (selectTab != lastTab) {
            viewModel.selectedTab.value = selectTab
        }
        // With a single tab the bar is hidden, since there is nothing to switch.
        if (viewBinding.tabs.tabCount == 1) {
            viewBinding.tabs.visibility = View.GONE
        }

        // Selection happens before the listener is added, so it does not write selectedTab again.
        // Tab 2 only selects a tab if videoTab holds one.
        when (selectTab) {
            1 -> musicTab?.let { viewBinding.tabs.selectTab(it) }
            2 -> videoTab?.let { viewBinding.tabs.selectTab(it) }
            3 -> podcastTab?.let { viewBinding.tabs.selectTab(it) }
        }

        viewBinding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Stores the id; the selectedTab observer then runs refreshAll, which also
                // switches the visible list.
                viewModel.selectedTab.setValue(tab.id)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // LiveData delivers its current value to a newly active observer, so this also fires once
        // after registration and refreshes, unless pendingRefresh is set.
        viewModel.selectedTab.observe(getViewLifecycleOwner(), {
            if (!pendingRefresh) {
                refreshAll(false)
            }
        })

        viewBinding.btnSearch.setOnClickListener({ view -> onAddButtonClicked(view) })
    }

    override fun getTitle(context: Context): String { return context.getString(R.string.library) }

    override fun getScreenName(): String { return "FragmentLibrary" }

    /**
     * Fetch source keyed "library_counts_music". createCall ignores its paging arguments and
     * always requests the library counts for music, and parseResponse returns the response
     * unchanged as a LibraryCountsResponse.
     */
    private class LibraryMusicCounts(context: Context, responseClass: Class<*>) : PagedFetchHelper<Any>(context, "library_counts_music", responseClass, false) {
        override fun parseResponse(o: Any): Any {
            return convertResponse(o as LibraryCountsResponse)
        }

        fun convertResponse(response: LibraryCountsResponse): LibraryCountsResponse {
            return response
        }

        protected fun createMusicRequest(count: Int, type: Int): Single<*> {
            return ApiClient.restInterface.getLibraryCounts("music")
        }

        /**
         * Both arguments are passed on, but the request built by createMusicRequest uses neither.
         */
        override fun createCall(intV: Int, type: Int?): Single<*> {
            return createMusicRequest(intV, type!!)
        }
    }

    /**
     * Podcast counterpart of LibraryMusicCounts, keyed "library_counts_podcast" and requesting the
     * counts for podcast.
     */
    private class LibraryPodcastCounts(
            context: Context,
            responseClass: Class<*>
    ) : PagedFetchHelper<Any>(context, "library_counts_podcast", responseClass, false) {
        override fun parseResponse(o: Any): Any {
            return convertResponse(o as LibraryCountsResponse)
        }

        fun convertResponse(response: LibraryCountsResponse): LibraryCountsResponse {
            return response
        }

        protected fun createPodcastRequest(count: Int, type: Int): Single<*> {
            return ApiClient.restInterface.getLibraryCounts("podcast")
        }

        /**
         * As in the music source, the count and type reach createPodcastRequest but do not shape
         * the request.
         */
        override fun createCall(intV: Int, type: Int?): Single<*> {
            return createPodcastRequest(intV, type!!)
        }
    }

    companion object {
        /**
         * Creates a fragment with no arguments; all its state is built in onViewCreated.
         */
        fun createFragment(): LibraryFragment {
            return LibraryFragment()
        }
    }
}
