/*
 * Runs a search screen with a text box that offers debounced suggestions, a row of category chips
 * and a switch that chooses between offline and online search. The query, the category and the
 * switch value live as LiveData in SearchViewModel, and each change reaches performSearch through
 * observers registered in onViewCreated. performSearch first records the query in a per-profile
 * recent-search list. For the "top" category it fetches one sectioned result, either from the API
 * or from the local tile table. For any other category it uses a PagedSearchLoader and loads more
 * pages through endless scrolling. An empty query shows the recent searches or an empty-state
 * message.
 */
package app.dialog.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.Analytics
import app.res.R
import app.tfs.db.DbMain
import app.tfs.db.TileStore
import app.tfs.model.TfsProfile
import app.tfs.model.TfsTile
import app.tfs.web.error.ApiError
import app.tfs.web.responses.PagedResponse
import app.tfs.web.responses.SearchResponse
import app.tfs.web.responses.TfsMetadata
import app.tfs.web.responses.TfsPagination
import app.ui.binding.SearchBinding
import fetch.FetchHelper
import fetch.PagedFetchHelper
import items.FilterChipItem
import app.contentitems.ListItem
import app.contentitems.ProgressItem
import app.contentitems.RecentSearchItem
import app.contentitems.SkeletonItem
import app.contentitems.TextHeaderItem
import app.contentitems.TileItem
import app.tfs.menu.TileClickHandler
import app.tfs.menu.TileContextMenu
import app.network.ApiClient
import app.network.GsonHolder
import app.db.QueryBuilder
import app.util.GsonPreference
import app.util.JsonUtil
import app.util.Logger
import app.util.StringUtil
import app.util.ViewUtil
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.roundToInt
import io.reactivex.rxjava3.schedulers.Schedulers
import eu.davidea.flexibleadapter.FlexibleAdapter
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * Implements the callbacks for the list: tile taps and long presses, endless-scroll page requests,
 * chip selection, and the recent-search rows (tap to search, remove to forget).
 */
class SearchFragment : BaseFragment(), ListItem.ContentActionListener, FlexibleAdapter.EndlessScrollListener,
    FilterChipItem.Listener, RecentSearchItem.RecentSearchListener {

    // --- Layout / adapters / data plumbing ---------------------------------
    private lateinit var viewBinding: SearchBinding
    /**
     * Adapter for the horizontal chip row. refreshTabs creates it once and afterwards only updates
     * its data set.
     */
    private var artistAdapter: FlexibleAdapter<IFlexible<*>>? = null
    /**
     * One adapter holds the skeleton loading row, the search results and the recent-search rows in
     * turn. It is a fragment field, so it outlives a destroyed view and is reattached in
     * onViewCreated.
     */
    private var resultsAdapter: FlexibleAdapter<IFlexible<*>>? = null
    /**
     * Non-null only after a paged category search has started. fetchSearchResults clears it, which
     * turns off endless scrolling in showResults and makes onLoadMore return early.
     */
    private var pagedLoader: PagedSearchLoader? = null
    /**
     * Created lazily once and reused as the endless-scroll progress row for every paged result.
     */
    private var loadingItem: ProgressItem? = null
    private val viewModel: SearchViewModel by viewModels()

    // --- Args ---------------------------------------------------------------
    private var hasStarted = false
    /**
     * Starting value for the offline switch. It is used only when the ViewModel has no safeSearch
     * LiveData yet.
     */
    private var startOffline = false
    /**
     * Compared against "podcast" and "video" to set the flags below, and passed to every API call
     * and local query as the content type.
     */
    private var contentType = "music"

    // --- Suggestions / recents ---------------------------------------------
    private var debounceHandler: Handler? = null
    private var suggestionAdapter: SuggestionAdapter? = null
    /**
     * Preference that holds the recent searches under a key built from the current profile id.
     */
    private var recentSearchesStore: GsonPreference<ArrayList<String>>? = null
    /**
     * Most recent first, trimmed to ten entries by performSearch, and written back to
     * recentSearchesStore after every change.
     */
    private var recentSearches: MutableList<String> = mutableListOf()

    // --- Content-type flags (derived from contentType) ----------------------
    private var isPodcast = false
    private var isVideo = false

    override fun getTitle(context: Context): String {
        return context.getString(R.string.search)
    }

    override fun getScreenName(): String {
        return "FragmentSearch"
    }

    /**
     * Derives both content-type flags here, so every later label and chip choice follows the
     * contentType argument.
     */
    override fun readArguments(args: Bundle) {
        super.readArguments(args)
        startOffline = args.getBoolean("startOffline")
        args.getString("contentType")?.let { contentType = it }
        isPodcast = "podcast" == contentType
        isVideo = "video" == contentType
    }

    override fun onContentLongClick(item: ListItem, position: Int) {
        TileContextMenu(requireActivity(), this).onItemClicked(item)
    }

    override fun onContentClick(item: ListItem, position: Int) {
        TileClickHandler.handleTileClick(this, item, false, false)
    }

    /**
     * Runs when a recent-search row is tapped. Setting the text fires the text watcher, which
     * schedules a suggestion lookup. Posting the query later fires the query observer, which calls
     * performSearch.
     */
    override fun onSearch(query: String) {
        viewBinding.etSearch.setText(query)
        viewModel.query.postValue(query)

        if (this::viewBinding.isInitialized) {
            ViewUtil.hideKeyboard(viewBinding.etSearch)
            viewBinding.etSearch.clearFocus()
        }
    }

    /**
     * Setting category synchronously fires the category observer and so a new search. refreshTabs
     * then rebuilds the chips so the selected one is marked.
     */
    override fun onFilterSelected(flexItem: FilterChipItem) {
        viewModel.category.value = flexItem.value
        refreshTabs()
    }

    /**
     * Passes true to updateEmptyState so the list is redrawn from the shortened recents even while
     * results are shown.
     */
    override fun onRemove(query: String) {
        recentSearches.remove(query ?: "")
        recentSearchesStore?.value = ArrayList(recentSearches)
        updateEmptyState(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = SearchBinding.inflate(inflater, container, false)
        // This creates safeSearch once, so a recreated view keeps the current choice. It must run
        // before onViewCreated observes safeSearch, because observing while it is null registers
        // nothing.
        if (viewModel.safeSearch == null) {
            viewModel.setSafeSearch(startOffline)
        }
        setupToolbar(viewBinding.toolbar, true)
        return viewBinding.root
    }

    /**
     * hasStarted makes sure the keyboard pops up only on the first start of this fragment
     * instance, not each time the screen returns to the foreground.
     */
    override fun onStart() {
        super.onStart()
        if (!hasStarted) {
            hasStarted = true
            val context = viewBinding.etSearch.context
            ViewUtil.showKeyboard(context, viewBinding.etSearch, false)
        }
    }

    /**
     * Observers are registered at the end of this method. LiveData delivers current values to new
     * observers, so the initial "top" category and the safeSearch value each trigger performSearch
     * once per view creation. With an empty query that only redraws the empty state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadRecentSearches()
        viewBinding.recyclerViewPills.layoutManager = LinearLayoutManager(
            view.context, LinearLayoutManager.HORIZONTAL, false
        )

        val recyclerLayoutManager = LinearLayoutManager(view.context)
        viewBinding.recyclerView.layoutManager = recyclerLayoutManager
        val sidePadding = resources.getDimensionPixelSize(R.dimen.horizontal_padding_half)
        viewBinding.recyclerView.setPadding(
            sidePadding, 0, sidePadding, resources.getDimensionPixelSize(R.dimen.list_safety_padding)
        )

        viewBinding.swipeRefreshLayout.isEnabled = true
        viewBinding.swipeRefreshLayout.setOnRefreshListener {
            performSearch(true)
        }

        // A view rebuilt after a back navigation gets the adapter that kept the earlier results.
        if (resultsAdapter != null) {
            viewBinding.recyclerView.adapter = resultsAdapter
        }

        // Runs when nothing is shown yet. updateEmptyState then picks between the recent searches
        // and the welcome message.
        if (resultsAdapter == null || resultsAdapter!!.itemCount == 0) {
            viewBinding.emptyStateLayout.visibility = View.VISIBLE
            updateEmptyState(false)
        }

        if (artistAdapter != null) {
            viewBinding.recyclerViewPills.adapter = artistAdapter
        }

        refreshTabs()
        // The switch is set before its listener is attached, so restoring the state does not write
        // the value back or start a search. jumpDrawablesToCurrentState skips the toggle
        // animation.
        viewBinding.switchDownloads.isChecked = StringUtil.toBoolean(viewModel.safeSearch?.value)
        viewBinding.switchDownloads.jumpDrawablesToCurrentState()
        viewBinding.switchDownloads.setOnCheckedChangeListener { buttonView, isChecked ->
            this.onSafeSearchToggled(buttonView, isChecked)
        }
        // Tapping the label flips the switch, which in turn fires onSafeSearchToggled.
        viewBinding.tvSwitchDownloads.setOnClickListener { view ->
            this.onSwitchRowClick(view)
        }

        // Wire reactive triggers
        viewModel.query.observe(viewLifecycleOwner) { query: String? ->
            if (!TextUtils.isEmpty(query)) {
                performSearch(false)
            }
        }
        viewModel.category.observe(viewLifecycleOwner) {
            performSearch(false)
        }
        viewModel.safeSearch?.observe(viewLifecycleOwner) {
            performSearch(false)
        }

        // Search input setup
        setupSearchInput()
    }

    /**
     * The text watcher is added before the handler exists. It uses safe calls, so any text change
     * before the handler is created schedules nothing.
     */
    private fun setupSearchInput() {
        val context = requireContext()

        suggestionAdapter = SuggestionAdapter(context, android.R.layout.simple_dropdown_item_1line)
        viewBinding.etSearch.setAdapter(suggestionAdapter)
        viewBinding.etSearch.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            this.onEditorAction(
                v, actionId, event
            )
        }
        viewBinding.etSearch.setOnItemClickListener { parent, view, position, id ->
            this.onSuggestionClicked(parent, view, position, id)
        }
        viewBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Each change cancels the pending lookup and schedules a new one 300 ms later. Typing
            // "abc" quickly therefore produces one lookup, for "abc", 300 ms after the last key.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                debounceHandler?.removeMessages(100)
                debounceHandler?.sendEmptyMessageDelayed(100, 300)
            }

            override fun afterTextChanged(s: Editable) {}
        })

        debounceHandler = Handler(
            Looper.getMainLooper()
        ) { msg -> this.onDebounceMessage(msg) }
    }

    /**
     * Consumes only the enter or search action. postValue delivers the query on a later main-loop
     * pass, and LiveData dispatches even an unchanged value, so pressing enter again repeats the
     * search.
     */
    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (ViewUtil.isEnterKey(actionId, event)) {
            val text = v.text
            if (text != null) {
                viewModel.query.postValue(text.toString())
            }
            ViewUtil.hideKeyboard(v)
            viewBinding.etSearch.clearFocus()
            return true
        }
        return false
    }

    /**
     * Copies the chosen suggestion into the box, then searches for whatever text the box now
     * holds.
     */
    private fun onSuggestionClicked(
        parent: AdapterView<*>?, view: View?, position: Int, id: Long
    ) {
        viewBinding.etSearch.setText(suggestionAdapter?.getItemAt(position))
        val editable = viewBinding.etSearch.text
        if (editable != null) {
            viewModel.query.postValue(editable.toString())
        }
        ViewUtil.hideKeyboard(viewBinding.etSearch)
    }

    // Message 100 is the debounced suggestion lookup posted by the text watcher
    private fun onDebounceMessage(msg: Message): Boolean {
        if (msg.what == 100) {
            if (!TextUtils.isEmpty(viewBinding.etSearch.text)) {
                loadSuggestions(
                    viewBinding.etSearch.text.toString()
                )
            }
        }
        return false
    }

    /**
     * Writing the value fires the safeSearch observer, which re-runs the search with the new
     * offline choice.
     */
    private fun onSafeSearchToggled(buttonView: CompoundButton?, isChecked: Boolean) {
        viewModel.safeSearch?.value = isChecked
    }

    private fun onSwitchRowClick(view: View?) {
        viewBinding.switchDownloads.isChecked = !viewBinding.switchDownloads.isChecked
    }

    /**
     * Numbers the tiles from 0 in page order and passes appendMode true, so a paged result can
     * enable endless scrolling.
     */
    private fun replaceTileItems(newTiles: List<TfsTile>) {
        val tiles: MutableList<IFlexible<*>> = ArrayList()
        var index = 0
        for (tile in newTiles) {
            tiles.add(TileItem(tile, index++, this).setHighlighted(true))
        }
        showResults(tiles, true)
    }

    /**
     * Endless scrolling is enabled only for paged loads whose first page came back full. For
     * example, with a page size of 20, 20 tiles enable it and 7 tiles turn it off. If the loader
     * reports no page size, it stays enabled. The list always scrolls to the top, and
     * updateEmptyState may swap an empty list for recents or a message.
     */
    private fun showResults(tiles: List<IFlexible<*>>?, appendMode: Boolean) {
        setResultsList(tiles)
        val pageSize = this.pageSize
        val hasMore = appendMode && pagedLoader != null && (pageSize == null || StringUtil.sizeOf(tiles) >= pageSize)
        if (loadingItem == null) {
            loadingItem = ProgressItem()
        }

        if (hasMore && pagedLoader != null) {
            loadingItem?.let { resultsAdapter?.setEndlessScrollListener(this, it) }
            pageSize?.let { resultsAdapter?.setEndlessPageSize(it) }
        } else {
            resultsAdapter?.setEndlessProgressItem(null)
        }

        viewBinding.recyclerView.scrollToPosition(0)
        updateEmptyState(false)
    }

    /**
     * Null whenever no paged loader is active, which is the case for "top" searches.
     */
    private val pageSize: Int?
        get() {
            return pagedLoader?.pageSize
        }

    /**
     * Picks one of three states. Results are kept when present and isShowingRecents is false. An
     * empty query shows the recent searches, or the welcome text when there are none. A non-empty
     * query with nothing shown clears the list and shows the no-results text.
     */
    private fun updateEmptyState(isShowingRecents: Boolean) {
        val showingResults = resultsAdapter != null && resultsAdapter!!.itemCount != 0
        if (showingResults && !isShowingRecents) {
            viewBinding.emptyStateLayout.visibility = View.GONE
        } else if (TextUtils.isEmpty(viewModel.query.value)) {
            if (!recentSearches.isEmpty()) {
                viewBinding.emptyStateLayout.visibility = View.GONE
                setResultsList(RecentSearchItem.createItems(recentSearches, this))
            } else {
                setResultsList(null)
                viewBinding.emptyStateLayout.visibility = View.VISIBLE
                viewBinding.emptyStateTitle.setText(R.string.find_what_you_love)
                viewBinding.emptyStateMessage.setText(
                    if (isPodcast) R.string.search_for_creators_shows_episodes_and_more else R.string.search_for_artists_albums_playlists_and_more
                )
            }
        } else {
            setResultsList(null)
            viewBinding.emptyStateLayout.visibility = View.VISIBLE
            viewBinding.emptyStateTitle.setText(R.string.no_results)
            viewBinding.emptyStateMessage.setText(R.string.try_a_new_search)
        }
    }

    /**
     * Reuses the adapter when it is already attached to this RecyclerView and swaps its data set.
     * Otherwise, for example after the view was rebuilt with no adapter yet, it creates a new
     * adapter and attaches it. Passing null empties the list.
     */
    private fun setResultsList(items: List<*>?) {
        val resultsList = items?.let { ArrayList(it as List<IFlexible<*>>) }
        if (resultsAdapter != null && viewBinding.recyclerView.adapter == resultsAdapter) {
            resultsAdapter?.updateDataSet(resultsList)
            return
        }
        resultsAdapter = FlexibleAdapter(resultsList, null, true)
        viewBinding.recyclerView.adapter = resultsAdapter
    }

    /**
     * Chip values double as category values. Any value other than "top" is sent to
     * PagedSearchLoader as the tile type. A null category is treated as "top", and podcasts get no
     * playlist chip.
     */
    private fun refreshTabs() {
        val flexItems: MutableList<IFlexible<*>> = ArrayList()
        var current = viewModel.category.value
        if (current == null) {
            current = "top"
        }

        flexItems.add(FilterChipItem("top", getString(R.string.top), current, this))
        flexItems.add(FilterChipItem("artist", artistsLabel, current, this))
        flexItems.add(FilterChipItem("content", contentLabel, current, this))
        flexItems.add(FilterChipItem("collection", collectionsLabel, current, this))

        if (!isPodcast) {
            flexItems.add(
                FilterChipItem(
                    "playlist", getString(R.string.playlists), current, this
                )
            )
        }

        if (artistAdapter == null) {
            artistAdapter = FlexibleAdapter(flexItems, null, true)
            viewBinding.recyclerViewPills.adapter = artistAdapter
        } else {
            artistAdapter!!.updateDataSet(flexItems)
        }
    }

    /**
     * Called by the adapter when no more pages are expected. Only logged.
     */
    override fun noMoreLoad(remainingCount: Int) {
        Logger.debug("FragmentSearch", "noMoreLoad")
    }

    /**
     * Called by the adapter's endless-scroll support. Each page is fetched on the io scheduler,
     * appended through appendTileItems, and any error is shown in a dialog.
     */
    override fun onLoadMore(pageNumber: Int, totalItemsCount: Int) {
        if (pagedLoader == null) {
            return
        }

        pagedLoader!!.fetchObservable(totalItemsCount + 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<FetchHelper.FetchResult<PagedResponse<TfsTile>>> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(listFetchResult: FetchHelper.FetchResult<PagedResponse<TfsTile>>) {
                    appendTileItems(listFetchResult.data.data)
                }

                override fun onError(throwable: Throwable) {
                    Logger.errorWithThrowable("FragmentSearch", throwable)
                    ApiError(throwable).handleAndShowDialog(getHostActivity())
                }
            })
    }

    /**
     * Continues numbering from the current item count. With 20 items shown, the new tiles get
     * indexes 20, 21 and so on. The batch is then handed to onLoadMoreComplete.
     */
    private fun appendTileItems(newTiles: ArrayList<TfsTile>) {
        val tiles: MutableList<IFlexible<*>> = ArrayList()
        var index = resultsAdapter?.getItemCount() ?: 0
        for (tile in newTiles) {
            tiles.add(TileItem(tile, index++, this).setHighlighted(true))
        }
        resultsAdapter?.onLoadMoreComplete(tiles)
    }

    /**
     * The recent-search update collapses refinements. If the newest recent entry, trimmed, is
     * contained in the new query, that entry is dropped first. For example, ["bea", "x"] with the
     * query "beatles" becomes ["beatles", "x"]. The query then moves to the front without
     * duplicates, and the list is cut to ten. A null or "top" category uses the sectioned search,
     * and any other category uses the paged one.
     */
    private fun performSearch(forceRefresh: Boolean) {
        val query = viewModel.query.value
        if (query != null && !TextUtils.isEmpty(query.trim { it <= ' ' })) {
            val currentRecentSearch = recentSearches.getOrNull(0)
            if (currentRecentSearch != null && query.contains(
                    currentRecentSearch.trim { it <= ' ' })
            ) {
                recentSearches.remove(currentRecentSearch)
            }

            recentSearches.remove(query)
            recentSearches.add(0, query)
            while (recentSearches.size > 10) {
                recentSearches.removeAt(recentSearches.size - 1)
            }

            recentSearchesStore?.value = ArrayList(recentSearches)


            val category = viewModel.category.value
            val safeSearch = viewModel.safeSearch
            val isOffline = StringUtil.toBoolean(safeSearch?.value)

            if (category != null && category != "top") {
                fetchPagedResults(query, category, forceRefresh, isOffline)
            } else {
                fetchSearchResults(query, forceRefresh, isOffline)
            }
            return
        }

        // Blank queries fall through here. The refresh spinner is stopped, and showResults with
        // null leads to the empty or recents view.
        if (this::viewBinding.isInitialized) {
            viewBinding.swipeRefreshLayout.isRefreshing = false
        }
        showResults(null, false /* appendMode */)
    }

    /**
     * A swipe refresh skips the skeleton row because the pull indicator already shows progress. A
     * new loader replaces the previous one on every call. Each emitted result replaces the list,
     * and the pagination total becomes the endless-scroll target, so loading stops once that many
     * items are shown.
     */
    private fun fetchPagedResults(
        query: String,
        category: String,
        forceRefresh: Boolean,
        isOffline: Boolean
    ) {
        if (!forceRefresh) {
            showLoadingRow()
        }

        pagedLoader = PagedSearchLoader(this, contentType, query, category, isOffline)
        pagedLoader!!.createSingle(forceRefresh)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<FetchHelper.FetchResult<PagedResponse<TfsTile>>> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(listFetchResult: FetchHelper.FetchResult<PagedResponse<TfsTile>>) {
                    viewBinding.swipeRefreshLayout.isRefreshing = false
                    replaceTileItems(listFetchResult.data.data)

                    if (listFetchResult.data.meta != null && listFetchResult.data.meta.pagination != null) {
                        resultsAdapter?.setEndlessTargetCount(listFetchResult.data.meta.pagination.total.toInt())
                    }
                }

                override fun onError(throwable: Throwable) {
                    viewBinding.swipeRefreshLayout.isRefreshing = false
                    showResults(null, false)
                    Logger.errorWithThrowable("FragmentSearch", throwable)
                    ApiError(throwable).forOnline(!isOffline).handleAndShowDialog(getHostActivity())
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Clears pagedLoader before the request so the sectioned result never gets endless scrolling
     * and stray onLoadMore calls do nothing. The blocking work in searchAndStore runs on the io
     * scheduler.
     */
    private fun fetchSearchResults(query: String, forceRefresh: Boolean, isOffline: Boolean) {
        if (!forceRefresh) {
            showLoadingRow()
        }

        pagedLoader = null

        Single.fromCallable<SearchResponse> { searchAndStore(isOffline, query) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<SearchResponse> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(object1: SearchResponse) {
                    viewBinding.swipeRefreshLayout.isRefreshing = false
                    buildResultsList(object1)
                }

                override fun onError(throwable: Throwable) {
                    viewBinding.swipeRefreshLayout.isRefreshing = false
                    showResults(null, false)
                    Logger.errorWithThrowable("FragmentSearch", throwable)
                    ApiError(throwable).forOnline(!isOffline).handleAndShowDialog(getHostActivity())
                }
            })
    }

    /**
     * Blocks the calling thread, which is why it is only called inside Single.fromCallable on the
     * io scheduler. Whichever source answers, all four tile lists are written through TileStore
     * before the response is returned.
     */
    private fun searchAndStore(isOffline: Boolean, query: String): SearchResponse {
        val searchResponse = if (isOffline) {
            searchLocal(query)
        } else {
            ApiClient.restInterface.searchContent(contentType, query, null, 5)
                .blockingGet()
        }

        TileStore(context)
            .saveTiles(searchResponse.artists)
            .saveTiles(searchResponse.playlists)
            .saveTiles(searchResponse.collections)
            .saveTiles(searchResponse.content)

        return searchResponse
    }

    /**
     * Builds sections in the order artists, collections, content and playlists. A header is added
     * only when its section has tiles. Each tile gets index -1, and podcast searches leave out
     * playlists even when the response contains them.
     */
    private fun buildResultsList(searchResponse: SearchResponse) {
        val tiles: MutableList<IFlexible<*>> = ArrayList()

        if (!searchResponse.artists.isNullOrEmpty()) {
            tiles.add(TextHeaderItem(artistsLabel))
            for (tile in searchResponse.artists) {
                tiles.add(TileItem(tile, -1, this).setHighlighted(true))
            }
        }

        if (!searchResponse.collections.isNullOrEmpty()) {
            tiles.add(TextHeaderItem(collectionsLabel))
            for (tile in searchResponse.collections) {
                tiles.add(TileItem(tile, -1, this).setHighlighted(true))
            }
        }

        if (!searchResponse.content.isNullOrEmpty()) {
            tiles.add(TextHeaderItem(contentLabel))
            for (tile in searchResponse.content) {
                tiles.add(TileItem(tile, -1, this).setHighlighted(true))
            }
        }

        if (!isPodcast && !searchResponse.playlists.isNullOrEmpty()) {
            tiles.add(TextHeaderItem(R.string.playlists))
            for (tile in searchResponse.playlists) {
                tiles.add(TileItem(tile, -1, this).setHighlighted(true))
            }
        }

        showResults(tiles, false /* appendMode */)
    }

    /**
     * Podcast and video searches both label this section creators. Everything else uses artists.
     */
    private val artistsLabel: String
        get() = getString(
            if (isPodcast || isVideo) R.string.creators else R.string.artists
        )

    /**
     * Video shows videos, podcast shows episodes, and anything else shows songs.
     */
    private val contentLabel: String
        get() = getString(
            if (isVideo) R.string.videos else if (isPodcast) R.string.episodes else R.string.songs
        )

    /**
     * Video shows collections, podcast shows shows, and anything else shows albums.
     */
    private val collectionsLabel: String
        get() = if (isVideo) getString(R.string.collections) else getString(if (isPodcast) R.string.shows else R.string.albums)

    /**
     * Shows a single skeleton row with appendMode false, so endless scrolling is off while it is
     * visible. The row also counts as an item, which keeps the empty state hidden.
     */
    private fun showLoadingRow() {
        val tiles: MutableList<IFlexible<*>> = ArrayList()
        val skeletonItem = SkeletonItem(100, 0)
            .setVisibleCount(6)

        tiles.add(skeletonItem)
        showResults(tiles, false)
    }

    /**
     * Only tile titles feed the dropdown. Failures are logged without a dialog, so a failed lookup
     * leaves the previous suggestions in place.
     */
    private fun loadSuggestions(query: String) {
        ApiClient.restInterface.quickSearch(contentType, query, null, null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<ArrayList<TfsTile>> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(listFetchResult: ArrayList<TfsTile>) {
                    if (suggestionAdapter != null) {
                        val suggestions = ArrayList<String?>()
                        for (tile in listFetchResult) {
                            suggestions.add(tile.title)
                        }
                        suggestionAdapter?.setItems(suggestions)
                        suggestionAdapter?.notifyDataSetChanged()
                    }
                }

                override fun onError(throwable: Throwable) {
                    Logger.errorWithThrowable("FragmentSearch", throwable)
                }
            })
    }

    /**
     * Runs four similar queries over locally stored tiles. Each matches title or title_hebrew
     * case-insensitively, filters by type, current profile (-1 without one), content type and
     * completed downloads, and returns at most five rows. The query "Rock" becomes the pattern
     * "%rock%", which matches it anywhere in either title.
     */
    private fun searchLocal(query: String): SearchResponse {
        val context = requireContext()
        val profile = Analytics.profile.value as TfsProfile?
        val profileId = if (profile == null) -1L else profile.id

        val store = DbMain.Table.tiles.dao()
        val searchResponse = SearchResponse()
        val ql = "%" + query.lowercase(Locale.getDefault()) + "%"

        var builder = QueryBuilder()
            .andWhereStrings("(LOWER(title) like ? OR LOWER(title_hebrew) like ?)", ql, ql)
            .andWhereStrings("type = ?", "artist")
            .andWhereLongs("profile_id = ?", profileId)
            .andWhereStrings("content_type = ?", contentType)

        builder = builder.andWhereStrings("download_status = ?", "complete")
            .setLimit(5)
        searchResponse.artists = store.findAllByQuery(TfsTile::class.java, context, builder)

        builder = QueryBuilder()
            .andWhereStrings("(LOWER(title) like ? OR LOWER(title_hebrew) like ?)", ql, ql)
            .andWhereStrings("type = ?", "content")
            .andWhereLongs("profile_id = ?", profileId)
            .andWhereStrings("content_type = ?", contentType)

        builder = builder.andWhereStrings("download_status = ?", "complete")
            .setLimit(5)
        searchResponse.content = store.findAllByQuery(TfsTile::class.java, context, builder)

        builder = QueryBuilder()
            .andWhereStrings("(LOWER(title) like ? OR LOWER(title_hebrew) like ?)", ql, ql)
            .andWhereStrings("type = ?", "collection")
            .andWhereLongs("profile_id = ?", profileId)
            .andWhereStrings("content_type = ?", contentType)

        builder = builder.andWhereStrings("download_status = ?", "complete")
            .setLimit(5)
        searchResponse.collections = store.findAllByQuery(TfsTile::class.java, context, builder)

        builder = QueryBuilder()
            .andWhereStrings("(LOWER(title) like ? OR LOWER(title_hebrew) like ?)", ql, ql)
            .andWhereStrings("type = ?", "playlist")
            .andWhereLongs("profile_id = ?", profileId)
            .andWhereStrings("content_type = ?", contentType)

        builder = builder.andWhereStrings("download_status = ?", "complete")
            .setLimit(5)
        searchResponse.playlists = store.findAllByQuery(TfsTile::class.java, context, builder)

        return searchResponse
    }

    /**
     * The preference key includes the profile id, so each profile keeps its own list, and -1 is
     * used when no profile is set. A missing stored value yields an empty list.
     */
    private fun loadRecentSearches() {
        val profile = Analytics.profile.value as TfsProfile?
        val profileId = if (profile == null) -1L else profile.id

        recentSearchesStore = GsonPreference(
            myApp.preferences,
            "PREF_KEY_RECENT_SEARCHES_$profileId",
            JsonUtil.parameterizedType(ArrayList::class.java, String::class.java),
            GsonHolder.getGson()
        )

        val searches = recentSearchesStore!!.value ?: emptyList()
        this.recentSearches = searches.toMutableList()
    }

    /**
     * Keeps its own list and overrides getCount and getItem, so the list held by the ArrayAdapter
     * base class is not used.
     */
    private class SuggestionAdapter(context: Context, resource: Int) :
        ArrayAdapter<String?>(context, resource), Filterable {
        private val items: MutableList<String?>?

        init {
            this.items = ArrayList<String?>()
        }

        /**
         * Replaces the contents in place. The caller must notify the adapter afterwards, as
         * loadSuggestions does.
         */
        fun setItems(items: ArrayList<String?>) {
            this.items!!.clear()
            this.items.addAll(items)
        }

        fun getItemAt(position: Int): String? {
            return items!![position]
        }

        override fun getCount(): Int {
            return items!!.size
        }

        override fun getItem(index: Int): String? {
            return items!![index]
        }

        /**
         * Any non-null constraint passes the full current list through, so the dropdown shows
         * every suggestion from the last lookup. Filter runs performFiltering off the main thread
         * and publishResults on it. An empty result or a null constraint leads to
         * notifyDataSetInvalidated.
         */
        override fun getFilter(): Filter {
            return object : Filter() {
                override fun performFiltering(constraint: CharSequence?): FilterResults {
                    val results = FilterResults()
                    if (constraint != null) {
                        results.values = items
                        results.count = items!!.size
                    }
                    return results
                }

                override fun publishResults(
                    constraint: CharSequence?, results: FilterResults?
                ) {
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged()
                    } else {
                        notifyDataSetInvalidated()
                    }
                }
            }
        }
    }

    /**
     * Survives configuration changes, so the query, category and switch state outlive view
     * recreation. The category starts at "top", the query starts empty, and safeSearch stays null
     * until setSafeSearch runs.
     */
    class SearchViewModel : ViewModel() {
        var safeSearch: MutableLiveData<Boolean>? = null
            private set
        val category: MutableLiveData<String?> = MutableLiveData<String?>("top")
        val query: MutableLiveData<String?> = MutableLiveData<String?>("")

        /**
         * Replaces the whole LiveData object rather than setting its value.
         */
        fun setSafeSearch(safeSearch: Boolean) {
            this.safeSearch = MutableLiveData<Boolean>(safeSearch)
        }
    }

    /**
     * Loads one tile type page by page, either from the search API or, when offline, from the
     * local tile table. The query, type2 and offline flag are fixed for the life of the loader.
     * setUseCache(false) is passed to the PagedFetchHelper base class.
     */
    class PagedSearchLoader(
        fragment: Fragment, private val contentType: String, private val query: String,
        private val type2: String, private val offline: Boolean
    ) :
        PagedFetchHelper<PagedResponse<TfsTile>>(fragment, null, TfsTile::class.java, true) {
        /**
         * Holds the total and page count computed for page 1. Later pages reuse them instead of
         * counting again.
         */
        private var pagination: TfsPagination? = null
        private val context: Context

        init {
            setUseCache(false)
            this.context = fragment.requireContext()
        }

        /**
         * Counts matching rows on page 1 or when nothing is stored yet, then reads one page with
         * LIMIT and OFFSET. For example, a total of 45 with a page size of 20 gives ceil(2.25) = 3
         * pages, and page 3 uses offset 40 and returns 5 rows. The filters match those in
         * searchLocal except that there is no five-row limit.
         */
        private fun queryPage(
            contentType: String,
            type: String,
            query: String,
            pageNumber: Int,
            pageSize: Int
        ): PagedResponse<TfsTile> {
            val store = DbMain.Table.tiles.dao()
            val pagedResponse = PagedResponse<TfsTile>()
            val profile = Analytics.profile.value as TfsProfile?
            val profileId = if (profile == null) -1L else profile.id
            val ql = "%" + query.lowercase(Locale.getDefault()) + "%"

            if (this.pagination == null || pageNumber == 1) {
                val total = QueryBuilder()
                    .andWhereStrings("(LOWER(title) like ? OR LOWER(title_hebrew) like ?)", ql, ql)
                    .andWhereStrings("type = ?", type)
                    .andWhereStrings("content_type = ?", contentType)
                    .andWhereLongs("profile_id = ?", profileId)
                    .andWhereStrings("download_status = ?", "complete")
                    .setColumns("count(_id)")
                    .fromTable("tiles")
                    .countRows(DbMain.requireInstance().getReadableDatabase())

                this.pagination = TfsPagination()
                this.pagination!!.total = total
                this.pagination?.totalPages = ceil((total.toFloat() / pageSize).toDouble()).roundToInt()
            }

            val offset = (pageNumber - 1) * pageSize
            val builder = QueryBuilder()
                .andWhereStrings("(LOWER(title) like ? OR LOWER(title_hebrew) like ?)", ql, ql)
                .andWhereStrings("type = ?", type)
                .andWhereStrings("content_type = ?", contentType)
                .andWhereLongs("profile_id = ?", profileId)
            pagedResponse.data =
                store.findAllByQuery(TfsTile::class.java, context, builder
                    .andWhereStrings("download_status = ?", "complete")
                    .setLimit(pageSize)
                    .setOffset(offset))
            val tfsMetadata = TfsMetadata()
            pagedResponse.meta = tfsMetadata

            tfsMetadata.pagination = TfsPagination()
            tfsMetadata.pagination.total = this.pagination?.total
            tfsMetadata.pagination.totalPages = this.pagination?.totalPages
            tfsMetadata.pagination.currentPage = pageNumber
            tfsMetadata.pagination.perPage = pageSize
            tfsMetadata.pagination.count = pagedResponse.data.size
            return pagedResponse
        }

        /**
         * Saves each parsed page's tiles locally and returns the response unchanged.
         */
        override fun parseResponse(response: Any?): Any? {
            return cacheResponse(response as PagedResponse<TfsTile>)
        }

        fun cacheResponse(response: PagedResponse<TfsTile>): PagedResponse<TfsTile> {
            TileStore(context).saveTiles(response.data as List<TfsTile>)
            return response
        }

        /**
         * Requires a page size. A null value throws NullPointerException at pageSize!!.
         */
        override fun createCall(pageNumber: Int, pageSize: Int?): Single<PagedResponse<TfsTile>> {
            return fetchPage(pageNumber, pageSize!!)
        }

        /**
         * The offline branch is deferred with fromCallable, so the database is read only when the
         * Single is subscribed, on the subscriber's scheduler.
         */
        fun fetchPage(pageNumber: Int, pageSize: Int): Single<PagedResponse<TfsTile>> {
            return if (this.offline) Single.fromCallable<PagedResponse<TfsTile>> {
                this.queryPage(
                    this.contentType, this.type2, this.query, pageNumber, pageSize
                )
            } else ApiClient.restInterface.searchContentByType(
                this.contentType,
                this.type2,
                this.query,
                pageNumber,
                pageSize
            )
        }
    }

    companion object {
        /**
         * The argument keys match those read in readArguments.
         */
        fun newInstance(contentType: String, startOffline: Boolean): SearchFragment {
            return SearchFragment().argumentsBuilder()
                .putBoolean("startOffline", startOffline)
                .putString("contentType", contentType)
                .build() as SearchFragment
        }
    }
}
