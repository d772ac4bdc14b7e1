/*
 * Shows a two-column grid of home-screen tiles that mixes server-fetched tiles with fixed
 * navigation entries built in code. The fixed entries are published once into the view model's
 * offlineItems, while network tiles come from a paged fetch helper, are mapped to HomeItem and
 * stored in onlineItems. A merged LiveData of both sources, and connectivity events from
 * NetworkMonitor, both call updateUi, which picks the online or offline set and pushes it into a
 * FlexibleAdapter. An instance created with offline set skips all network loading and
 * pull-to-refresh, so it only ever shows the download entries. Network loads run when the view is
 * created, on a connectivity change, on a swipe, and on resume once the last load is more than
 * five minutes old.
 */
package app.dialog.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import app.res.R
import app.tfs.db.TileStore
import app.tfs.model.TfsTile
import app.tfs.web.error.ApiError
import contentitems.HomeItem
import app.ui.binding.RecyclerViewSoloBinding
import fetch.FetchHelper
import fetch.PagedFetchHelper
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import livedata.LiveDataMerger
import app.tfs.menu.AppUtil
import app.tfs.menu.NetworkMonitor
import app.tfs.menu.TileClickHandler
import app.network.ApiClient
import app.rx.RelayObserver
import app.screens.SpotlightFragment
import app.util.JsonUtil
import app.util.Logger
import kotlin.time.Duration.Companion.seconds
import java.util.Calendar
import java.util.Date
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * Screen host whose view can be rebuilt while the instance, and therefore its adapter, fetch time
 * and online state, stays alive.
 */
class SoloMainFragment : BaseFragment() {

    private lateinit var binding: RecyclerViewSoloBinding
    /**
     * Survives view destruction so a rebuilt view can reattach it before new data arrives;
     * updateUi swaps it for a new adapter whenever the RecyclerView is not already showing it.
     */
    private var adapter: FlexibleAdapter<IFlexible<*>>? = null
    /**
     * True only for the downloads variant; it turns off refresh and network loads and forces the
     * offline item set.
     */
    private var offline = false
    private var root = false
    /**
     * Stamped at the start of every load attempt, failed ones included; onResume compares it with
     * a five-minute window.
     */
    private var lastFetchTime: Date? = null

    /**
     * Keeps both item sources in a ViewModel so they outlive configuration changes; each LiveData
     * is observed through a merger that rebuilds the grid when either changes.
     */
    class SoloViewModel : ViewModel() {
        val onlineItems = MutableLiveData<List<HomeItem>>()
        val offlineItems = MutableLiveData<DashboardItems>()
    }

    /**
     * itemsOnline are shown after the network tiles when connected, and itemsOffline are shown
     * alone when not.
     */
    class DashboardItems(val itemsOnline: List<HomeItem>, val itemsOffline: List<HomeItem>)

    private val viewModel: SoloViewModel by viewModels()
    /**
     * Built on first use, which requires an attached context, so it is first touched inside
     * loadFromNetwork.
     */
    private val loader by lazy { createLoader(requireContext()) }
    /**
     * Null until the first updateUi; afterwards it holds the mode last rendered and drives both
     * the scroll-to-top and the refetch-on-reconnect decisions.
     */
    private var lastOnline: Boolean? = null

    override fun getTitle(context: Context): String = context.getString(R.string.app_name_solo)
    override fun getScreenName() = "FragmentSoloMain"

    /**
     * Missing keys read as false, so an instance without arguments behaves as the online root
     * screen.
     */
    override fun readArguments(args: Bundle) {
        super.readArguments(args)
        offline = args.getBoolean("offline")
        root = args.getBoolean("root")
    }

    /**
     * Sets only the initial subtitle state; updateUi later overwrites it, and for an offline root
     * instance it is updateUi that supplies the offline text.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RecyclerViewSoloBinding.inflate(inflater, container, false)
        setupToolbar(binding.toolbar, false)
        if (offline) {
            binding.tvSubtitle.visibility = View.VISIBLE
            if (!root) binding.tvSubtitle.setText(R.string.downloads)
        } else {
            binding.tvSubtitle.visibility = View.GONE
        }
        if (AppUtil.isSolo3) {
            binding.soloBg.visibility = View.VISIBLE
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val spanCount = 2
        val layoutManager = GridLayoutManager(view.context, spanCount)
        // Menu entries and square tiles take one column each, so two sit per row, while every
        // other view type spans the full width; before an adapter exists every position gets full
        // span.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val adp = adapter ?: return spanCount
                val viewType = adp.getItemViewType(position)
                return if (viewType == R.layout.flex_item_solo_main_menu || viewType == R.layout.content_layout_square) 1 else spanCount
            }
        }
        binding.recyclerView.layoutManager = layoutManager
        val pad = resources.getDimensionPixelSize(R.dimen.horizontal_padding_half)
        binding.recyclerView.setPadding(pad, 0, pad, resources.getDimensionPixelSize(R.dimen.list_safety_padding))

        // The downloads variant never loads from the network, so a swipe there would have nothing
        // to refresh.
        binding.swipeRefreshLayout.isEnabled = !offline
        binding.swipeRefreshLayout.setOnRefreshListener {
            // A forced refresh is the only load whose failure shows an error dialog to the user.
            loadFromNetwork(forceRefresh = true)
        }

        // Item animations stay off for the first 4 seconds
        binding.recyclerView.itemAnimator = null
        lifecycleScope.launch {
            delay(4.seconds)
            binding.recyclerView.itemAnimator = DefaultItemAnimator()
        }

        // Reattaching the retained adapter lets a recreated view show the old grid immediately
        // instead of staying empty until the next update.
        adapter?.let { binding.recyclerView.adapter = it }

        if (!offline) {
            NetworkMonitor.connectedSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RelayObserver<Boolean>() {
                    override fun onNext(t: Boolean) {
                        // A fetch is needed only when connectivity differs from the mode last
                        // rendered; for example, lastOnline false and an event of true triggers a
                        // fetch, while a repeated true only refreshes the UI.
                        if (lastOnline == null || t != lastOnline) {
                            loadFromNetwork(false)
                        }
                        // Runs on every event so the grid and subtitle switch between online and
                        // offline sets even when no fetch starts.
                        updateUi()
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Handing the disposable to the base class ties the subscription's
                        // lifetime to it rather than leaving it open.
                        addDisposable(d)
                    }
                })
        }

        // Rebuild the list whenever either source changes
        val merged = LiveDataMerger.merge(
            listOf(viewModel.onlineItems, viewModel.offlineItems)
        )
        // Bound to the view lifecycle so a destroyed view is never updated; any change to either
        // source rebuilds the whole list.
        merged.observe(viewLifecycleOwner) { updateUi() }

        // Publishing the fixed entries first gives the grid content right away and is the only
        // data the offline variant ever gets.
        publishItems()
        if (!offline) {
            loadFromNetwork(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only refetches after at least one load has happened; for example, a load at 10:00 and a
        // resume at 10:06 gives a cutoff of 10:01, so it reloads, while a resume at 10:03 does
        // not.
        if (NetworkMonitor.isConnected) {
            val calendar = Calendar.getInstance().apply { add(Calendar.MINUTE, -5) }
            lastFetchTime?.let {
                if (it.before(calendar.time)) {
                    loadFromNetwork(false)
                }
            }
        }
    }

    /**
     * Both lists are rebuilt from scratch and set with a single value assignment, which must
     * happen on the main thread.
     */
    private fun publishItems() {
        val mainItems = buildMainItems()
        val downloadItems = buildDownloadItems()

        viewModel.offlineItems.value = DashboardItems(mainItems, downloadItems)
    }

    /**
     * Produces 12 entries normally and 15 when isSolo3 is set, which drops new releases and adds
     * featured releases, new albums, new singles and spotlight; the order here is the grid order.
     */
    private fun buildMainItems(): List<HomeItem> {
        val mainItems = mutableListOf<HomeItem>()
        if (!AppUtil.isSolo3) {
            mainItems += HomeItem(
                "new_releases",
                R.string.new_releases,
                R.drawable.solo_new_releases_bg,
                R.drawable.solo_new_releases_icon
            ) { _ ->
                navigateTo(FragmentCollectionList.MyArgs(
                    getString(R.string.new_releases), "music", "release"
                ).openFragment())
            }
        }
        mainItems += HomeItem(
            "search",
            R.string.search,
            R.drawable.solo_search_bg,
            R.drawable.solo_search_icon
        ) { _ ->
            navigateTo(
                SearchFragment.newInstance(
                    "music",
                    false
                )
            )
        }
        mainItems += HomeItem(
            "trending_now",
            R.string.trending_now,
            R.drawable.solo_trending_now_bg,
            R.drawable.solo_trending_now_icon
        ) { _ ->
            val title = getString(R.string.trending_now)
            navigateTo(
                FragmentContentItemList.MyArgs(
                    title, "music", "popular"
                ).toFragment()
            )
        }
        if (AppUtil.isSolo3) {
            // The tile label and the title of the opened list come from two different string
            // resources.
            mainItems += HomeItem(
                "ft_new_releases",
                R.string.featured_br_new_releases,
                R.drawable.solo_ft_new_releases_bg,
                R.drawable.solo_ft_new_releases_icon
            ) { _ ->
                navigateTo(FragmentCollectionList.MyArgs(
                    getString(R.string.featured_new_releases), "music", "release"
                ).openFragment())
            }
            mainItems += HomeItem(
                "new_albums",
                R.string.new_albums,
                R.drawable.solo_new_albums_bg,
                R.drawable.solo_new_albums_icon
            ) { _ ->
                navigateTo(FragmentCollectionList.MyArgs(getString(R.string.new_albums), "music", "newAlbums").openFragment())
            }
            mainItems += HomeItem(
                "new_singles",
                R.string.new_singles,
                R.drawable.solo_new_singles_bg,
                R.drawable.solo_new_singles_icon
            ) { _ ->
                navigateTo(FragmentCollectionList.MyArgs(getString(R.string.new_singles), "music", "newSingles").openFragment())
            }
        }
        mainItems += HomeItem(
            "tfs_playlists",
            R.string.tfs_playlists,
            R.drawable.solo_tfs_playlists_bg,
            R.drawable.solo_tfs_playlists_icon
        ) { _ ->
            navigateTo(PlaylistListFragment.newInstance(
                getString(R.string.tfs_playlists), "music", "popular", null, true,
                null, null, null, true, true, false
            ))
        }
        if (AppUtil.isSolo3) {
            mainItems += HomeItem(
                "spotlight",
                R.string.spotlight,
                R.drawable.solo_featured_bg,
                R.drawable.solo_spotlight_icon
            ) { _ ->
                navigateTo(SpotlightFragment())
            }
        }
        mainItems += HomeItem(
            "torah",
            R.string.torah,
            R.drawable.solo_torah_bg,
            R.drawable.solo_torah_icon
        ) { _ ->
            navigateTo(CategoryListFragment.newInstance(getString(R.string.torah), "podcast", "alpha", 82))
        }
        mainItems += HomeItem(
            "stories",
            R.string.stories,
            R.drawable.solo_stories_bg,
            R.drawable.solo_stories_icon
        ) { _ ->
            navigateTo(FragmentCollectionList.MyArgs(getString(R.string.stories), "music", "popular", category_id = 78).openFragment())
        }
        // Opens a second instance of this screen in offline, non-root mode, which shows the
        // download entries under a downloads subtitle and never loads from the network.
        mainItems += HomeItem(
            "downloads",
            R.string.downloads,
            R.drawable.solo_downloads_bg,
            R.drawable.solo_downloads_icon
        ) { _ ->
            navigateTo(newInstance(true, false))
        }
        mainItems += HomeItem(
            "playlists",
            R.string.playlists,
            R.drawable.solo_playlists_bg,
            R.drawable.solo_playlists_icon
        ) { _ ->
            navigateTo(PlaylistListFragment.newInstance(getString(R.string.playlists), "music", "latest", null, null, true, null, null, true, true, false))
        }
        mainItems += HomeItem(
            "artists",
            R.string.artists,
            R.drawable.solo_artists_bg,
            R.drawable.solo_artists_icon
        ) { _ ->
            navigateTo(ArtistListFragment.create(
                getString(R.string.artists), "music", "alpha", null, null, null, true
            ))
        }
        mainItems += HomeItem(
            "categories",
            R.string.categories,
            R.drawable.solo_categories_bg,
            R.drawable.solo_categories_icon
        ) { _ ->
            navigateTo(CategoryListFragment.newInstance(getString(R.string.categories), "music", "alpha", null))
        }
        mainItems += HomeItem(
            "history",
            R.string.history,
            R.drawable.solo_history_bg,
            R.drawable.solo_history_icon
        ) { _ ->
            navigateTo(ContentRecentListFragment.newInstance(getString(R.string.history), "music"))
        }
        mainItems += HomeItem(
            "settings",
            R.string.settings,
            R.drawable.solo_settings_bg,
            R.drawable.solo_settings_icon
        ) { _ ->
            navigateTo(SettingsFragment())
        }
        return mainItems
    }

    /**
     * Seven fixed entries shown when offline or in the downloads variant; unlike the main list,
     * search here passes true as its second argument and the songs entry passes true as its last
     * argument.
     */
    private fun buildDownloadItems(): List<HomeItem> =
        listOf(
            HomeItem(
                "downloaded_albums",
                R.string.albums,
                R.drawable.solo_albums_downloaded_bg,
                R.drawable.solo_albums_downloaded_icon
            ) { _ ->
                navigateTo(FragmentDownloadedList.create(
                    getString(R.string.downloaded_albums), "collection", "music", null, false
                ))
            },
            HomeItem(
                "downloaded_playlists",
                R.string.playlists,
                R.drawable.solo_playlists_downloaded_bg,
                R.drawable.solo_playlists_downloaded_icon
            ) { _ ->
                navigateTo(FragmentDownloadedList.create(
                    getString(R.string.downloaded_playlists), "playlist", "music", null, false
                ))
            },
            HomeItem(
                "downloaded_artists",
                R.string.artists,
                R.drawable.solo_artists_downloaded_bg,
                R.drawable.solo_artists_downloaded_icon
            ) { _ ->
                navigateTo(FragmentDownloadedList.create(
                    getString(R.string.downloaded_artists), "artist", "music", null, false
                ))
            },
            HomeItem(
                "downloaded_songs",
                R.string.songs,
                R.drawable.solo_songs_downloaded_bg,
                R.drawable.solo_songs_downloaded_icon
            ) { _ ->
                navigateTo(FragmentDownloadedList.create(
                    getString(R.string.downloaded_songs), "content", "music", null, true
                ))
            },
            HomeItem(
                "downloaded_torah",
                R.string.torah,
                R.drawable.solo_torah_bg,
                R.drawable.solo_torah_icon
            ) { _ ->
                navigateTo(FragmentDownloadedList.create(
                    getString(R.string.downloaded_torah), "collection", "podcast", null, false
                ))
            },
            HomeItem(
                "search",
                R.string.search,
                R.drawable.solo_search_bg,
                R.drawable.solo_search_icon
            ) { _ ->
                navigateTo(SearchFragment.newInstance("music", true))
            },
            HomeItem(
                "settings",
                R.string.settings,
                R.drawable.solo_settings_bg,
                R.drawable.solo_settings_icon
            ) { _ ->
                navigateTo(SettingsFragment())
            }
        )

    /**
     * Online mode puts the network tiles first and then the main entries; for example, 6 tiles and
     * 12 entries make 18 items. Offline mode shows only the download entries, and an unset source
     * contributes nothing.
     */
    private fun updateUi() {
        val online = !offline && NetworkMonitor.isConnected
        val items = mutableListOf<IFlexible<*>>()
        if (online) {
            items += viewModel.onlineItems.value.orEmpty()
            items += viewModel.offlineItems.value?.itemsOnline.orEmpty()
        } else {
            items += viewModel.offlineItems.value?.itemsOffline.orEmpty()
        }
        adapter?.let {
            // The current adapter is reused only while the RecyclerView still holds it; after a
            // view rebuild that has not reattached it, a fresh adapter replaces it.
            if (binding.recyclerView.adapter === it) {
                it.updateDataSet(items, false)
            } else {
                adapter = FlexibleAdapter(items, null, true)
                binding.recyclerView.adapter = adapter
            }
        } ?: run {
            adapter = FlexibleAdapter(items, null, true)
            binding.recyclerView.adapter = adapter
        }
        // The empty-state text appears only when the chosen set has no items, for example when
        // offline with no published entries yet.
        binding.tvEmptyState.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        if (!online) {
            binding.tvSubtitle.visibility = View.VISIBLE
            // A root instance labels the loss of connection as offline, while the downloads
            // variant keeps its downloads label.
            binding.tvSubtitle.setText(if (root) R.string.offline else R.string.downloads)
        } else {
            binding.tvSubtitle.visibility = View.GONE
        }
        // On the first call null never equals a Boolean, so the initial mode is recorded here;
        // later only a real online/offline switch resets the scroll.
        if (lastOnline != online) {
            binding.recyclerView.scrollToPosition(0)
            lastOnline = online
        }
    }

    private fun loadFromNetwork(forceRefresh: Boolean) {
        // Setting the time before the request means a failing request still counts toward the
        // five-minute wait in onResume.
        lastFetchTime = Date()
        // The request runs on the io scheduler and its results are delivered on the main thread,
        // where the LiveData and views are touched.
        loader.createSingle(forceRefresh)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<FetchHelper.FetchResult<*>> {
                override fun onNext(fetchResponse: FetchHelper.FetchResult<*>) {
                    binding.swipeRefreshLayout.setRefreshing(false)
                    applyFetchResult(fetchResponse)
                }

                override fun onError(e: Throwable) {
                    binding.swipeRefreshLayout.setRefreshing(false)
                    Logger.errorWithThrowable("FragmentSoloMain", e)
                    // Background loads fail quietly by publishing an empty tile list, so the fixed
                    // entries still show without stale tiles.
                    if (forceRefresh) {
                        ApiError(e).handleAndShowDialog(getHostActivity())
                    } else {
                        applyFetchResult(null)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onComplete() {}
            })
    }

    @Suppress("UNCHECKED_CAST")
    private fun applyFetchResult(result: FetchHelper.FetchResult<*>?) {
        // A null result or null data both become an empty list, which removes any tiles shown
        // before.
        val tiles = result?.data as List<TfsTile>? ?: emptyList()
        val items = tiles.map { tile ->
            HomeItem(
                id = "tile_${tile.identifier}",
                titleRes = null,
                isOnline = true,
                tfsImage = tile.image,
                clickListener = { _ -> TileClickHandler.handleTileClick(
                    this,
                    tile,
                    false,
                    false
                ) }
            )
        }
        // Setting this value triggers the merged observer, which redraws through updateUi.
        viewModel.onlineItems.value = items
    }

    companion object {
        /**
         * Each call builds a new helper under the solo_dashboard key that parses responses as a
         * list of TfsTile.
         */
        fun createLoader(context: Context) = object : PagedFetchHelper<Any>(
            context,
            "solo_dashboard",
            JsonUtil.parameterizedType(TfsTile::class.java, List::class.java),
            false
        ) {
            fun createCacheRequest(limit: Int, offset: Int) =
                ApiClient.restInterface.getSoloTiles()

            // Limit and offset are accepted but never reach the request, so every call fetches the
            // same full tile list.
            override fun createCall(limit: Int, offset: Int?) =
                createCacheRequest(limit, offset!!)

            // The parsed tiles are written to the TileStore before they are returned to the
            // subscriber.
            override fun parseResponse(response: Any?): Any {
                @Suppress("UNCHECKED_CAST")
                val tiles = response as List<TfsTile>
                return saveToCache(tiles)
            }

            fun saveToCache(data: List<TfsTile>): List<TfsTile> {
                TileStore(context).saveTiles(data)
                return data
            }
        }.apply { setPageOffset(1) }

        /**
         * The keys written here are the same ones readArguments reads back.
         */
        fun newInstance(offline: Boolean, root: Boolean) =
            SoloMainFragment().argumentsBuilder()
                .putBoolean("offline", offline)
                .putBoolean("root", root)
                .build() as SoloMainFragment
    }
}
