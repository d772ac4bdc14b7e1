/*
 * Shows a paged list of tiles in a RecyclerView as a grid or a list, with an optional sort menu, a
 * text filter and a layout toggle. Subclasses supply the data source and a default config.
 * loadPage fetches the first page, turns the tiles into item rows on an IO thread, and hands them
 * to updateItems on the main thread, which creates or refreshes the adapter; onLoadMore appends
 * later pages. The sort key, layout mode and search query live as LiveData in a ViewModel, and the
 * fragment keeps its own copy of the last applied value so that it reloads only when an observed
 * value differs. A SectionTracker is shared between buildItems and the adapter: it counts letter
 * headers and supplies bubble text for rows that are not content.
 */
package app.dialog.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.core.content.ContextCompat
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.R
import app.tfs.model.TfsProfile
import app.tfs.model.TfsTile
import app.tfs.web.error.ApiError
import app.tfs.web.responses.PagedResponse
import app.ui.binding.EndlessRecyclerViewBinding
import analytics.Analytics
import common.GridSpans
import app.contentitems.BannerItem
import app.contentitems.ContentHeaderButton
import app.contentitems.ContentItem
import app.contentitems.FastScrollHeader
import app.contentitems.ListItem
import app.contentitems.PlayShuffleHeader
import app.contentitems.ProgressItem
import app.contentitems.RoundItem
import app.contentitems.SmallBannerItem
import app.contentitems.SquareItem
import app.contentitems.TileItem
import fetch.FetchHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import events.LibraryEvents
import app.tfs.menu.AppUtil
import app.tfs.menu.TileClickHandler
import app.tfs.menu.TileContextMenu
import rblib.pref.BooleanPref
import app.rx.RelayObserver
import app.util.Logger
import app.util.StringUtil
import app.util.ViewUtil
import java.util.ArrayList
import java.util.Locale
import eu.davidea.flexibleadapter.FlexibleAdapter
import app.tfs.download.SortableAdapter
import app.tfs.menu.AppUtil.containsHebrew
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * Acts as the click listener for its own rows and as the adapter's endless-scroll callback.
 * Subclasses must implement both abstract factories, and each is called lazily only when first
 * needed.
 */
abstract class AbsFragmentEndlessList : BaseFragment(), ListItem.ContentActionListener, FlexibleAdapter.EndlessScrollListener {
    /**
     * Called once, by the first loadPage. A null result makes loadPage and onLoadMore return
     * without fetching anything.
     */
    protected abstract fun createDataSource(): FetchHelper<PagedResponse<*>>?

    protected abstract fun createDefaultConfig(): EndlessListConfig

    /**
     * Assigned in onCreateView. Delayed callbacks check isInitialized before touching it, because
     * they can run before the view exists.
     */
    private lateinit var viewBinding: EndlessRecyclerViewBinding

    /**
     * Stays null until the first page arrives. bindAdapter and loadPage read null as "nothing
     * shown yet". releaseAdapter keeps the reference so that a recreated view can reattach it.
     */
    private var adapter: EndlessGridAdapter? = null
    private var dataSource: FetchHelper<PagedResponse<*>>? = null
    /**
     * Created once and reused as the footer for every page that may have more items after it.
     */
    private var loadingItem: ProgressItem? = null
    private var config: EndlessListConfig? = null

    /**
     * Debounces filter input; each new keystroke cancels the pending post.
     */
    private var searchHandler: Handler? = null
    /**
     * Delays the skeleton on the first load. updateItems clears it, so the skeleton never appears
     * once data is shown.
     */
    private var refreshHandler: Handler? = null

    /**
     * Whether the current adapter was built with the letter indexer shown. A change forces
     * updateItems to build a new adapter.
     */
    private var wasAlphaSorted = false
    /**
     * sortKey and filterQuery hold the last values applied to a load. Observers compare new
     * LiveData values against them, so redelivered equal values do not trigger a reload.
     */
    private var sortKey: String? = null
    private var filterQuery: String? = null
    /**
     * Header of the section being built. It survives between pages, so a letter section that
     * continues onto the next page reuses its header.
     */
    private var currentHeader: FastScrollHeader? = null

    /**
     * Scoped to this fragment's own viewModelStore, so sort, layout and query survive the
     * destruction and recreation of the view.
     */
    val viewModel: Lazy<EndlessListViewModel> = createViewModelLazy(
        EndlessListViewModel::class,
        { viewModelStore }
    )

    /**
     * -1 means no mode has been applied yet. onCreateView overwrites it with the ViewModel's mode.
     */
    private var layoutMode = -1
    private val sectionTracker = SectionTracker()

    /**
     * Mode 2, built as TileItem rows, counts as list. Every other mode counts as grid. Before
     * initialize, the ViewModel reports 2, so the layout reads as list.
     */
    private val isGridMode: Boolean
        get() = viewModel.value.layoutMode != 2

    /**
     * Called each time updateItems creates a new adapter, before the adapter is attached.
     */
    protected open fun onAdapterCreated(mAdapter: FlexibleAdapter<IFlexible<*>>) {}

    /**
     * Deactivates and detaches the adapter but keeps it. updateItems sees that the RecyclerView no
     * longer holds it, and bindAdapter reattaches it.
     */
    protected fun releaseAdapter() {
        adapter?.let {
            it.isActive = false
            viewBinding.recyclerView.adapter = null
        }
    }

    /**
     * "newest" and "latest" share one title. Null or unknown keys give an empty string, which is
     * used as-is for menu titles and the content description.
     */
    private fun getSortTitle(s: String?): String {
        return when (s) {
            "alpha" -> getString(R.string.sort_title_a_z)
            "new" -> getString(R.string.sort_title_recently_added)
            "popular" -> getString(R.string.sort_title_popular)
            "release" -> getString(R.string.sort_title_release_date)
            "newest" -> getString(R.string.newest_to_oldest)
            "oldest" -> getString(R.string.oldest_to_newest)
            "latest" -> getString(R.string.newest_to_oldest)
            else -> ""
        }
    }

    /**
     * Posted from onViewCreated. With no adapter it starts the first load. With a kept adapter it
     * reattaches it, reapplies the indexer state and padding, and reloads only when asked to by
     * the arguments or when a downloaded list is still on its first page.
     */
    private fun bindAdapter() {
        viewBinding.swipeRefreshLayout.isRefreshing = false

        if (adapter == null) {
            loadPage(forceRefresh = false, scrollToTop = true)
        } else {
            val showIndexer = shouldShowIndexer()
            updatePadding(showIndexer)

            adapter?.isLoadingEnabled = true
            viewBinding.recyclerView.adapter = adapter
            adapter?.attachTo(viewBinding.incFastScroller.scroller)

            viewBinding.incFastScroller.scroller.isEnabled = showIndexer
            viewBinding.incFastScroller.scroller.visibility = if (showIndexer) View.VISIBLE else View.GONE

            val args = arguments
            if (args != null && args.containsKey("needsRefresh")) {
                // Removing the flag makes the forced reload happen once, not on every view
                // recreation.
                args.remove("needsRefresh")
                loadPage(forceRefresh = false, scrollToTop = true)
            } else if (getConfig().isDownloaded) {
                // A downloaded list still on its first page is reloaded without scrolling.
                if (dataSource != null && dataSource?.currentPage == dataSource?.firstPage) {
                    loadPage(forceRefresh = false, scrollToTop = false)
                }
            }
            configureRecyclerView(viewBinding.recyclerView, adapter)
        }
    }

    private fun configureRecyclerView(view: RecyclerView, adapter: EndlessGridAdapter?) {
        // Prepares the RecyclerView for this adapter after it has been attached.
        adapter?.prepareRecyclerView(view, 20)
    }

    // Queries shorter than three characters clear the filter; input is debounced by 200 ms
    private fun scheduleSearch(charSequence: CharSequence?) {
        // For example, "ab" publishes null and clears the filter, while "abc" publishes "abc".
        val newSearch = if ((charSequence?.length ?: 0) >= 3) charSequence else null
        // The handler is created on the first call. Later calls cancel the pending post, so typing
        // "a", "ab" and "abc" within 200 ms publishes only "abc".
        if (searchHandler == null) {
            searchHandler = Handler(Looper.getMainLooper())
        } else {
            searchHandler?.removeCallbacksAndMessages(null)
        }
        searchHandler?.postDelayed({
            // Setting the LiveData reaches the observer in setupSearch, which reloads only if the
            // value differs from filterQuery.
            getViewModel().searchQueryData.value = newSearch
        }, 200L)
    }

    private fun setupFastScroller() {
        viewBinding.incFastScroller.scroller.apply {
            setViewsToUse(
                R.layout.library_fast_scroller_layout,
                R.id.fast_scroller_bubble,
                R.id.fast_scroller_handle
            )
            setBubbleAndHandleColor(
                ContextCompat.getColor(viewBinding.incFastScroller.scroller.context, R.color.brandPrimary)
            )
        }

        // Moves the fast scroller above the now-playing panel whenever its peek height changes.
        // The subscription is handed to addDisposable, and each value is read as a Number.
        FragmentNowPlaying.peekHeightSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RelayObserver<Any>() {
                // Kept per subscription so that a repeated value skips the layout change.
                private var lastBottomMargin = 0

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: Any) {
                    applyMargin((t as Number).toInt())
                }

                private fun applyMargin(marginBottom: Int) {
                    if (marginBottom != lastBottomMargin) {
                        // Peek heights can arrive before onCreateView has set the binding.
                        if (this@AbsFragmentEndlessList::viewBinding.isInitialized) {
                            try {
                                val params = viewBinding.incFastScroller.root.layoutParams
                                if (params is ViewGroup.MarginLayoutParams) {
                                    params.bottomMargin = marginBottom
                                    // Assigning the params again makes the view pick up the
                                    // changed margin.
                                    viewBinding.incFastScroller.root.layoutParams = params
                                }
                            } catch (e: Exception) {
                                Logger.errorWithThrowable("AbsFragmentEndlessList", e)
                            }
                        }
                        lastBottomMargin = marginBottom
                    }
                }
            })
    }

    /**
     * The toggle appears only when both search and layout toggle are enabled in the config;
     * otherwise the button is hidden.
     */
    private fun setupLayoutToggle() {
        if (getConfig().isSearchEnabled && getConfig().isLayoutToggleEnabled) {
            viewBinding.btnLayout.visibility = View.VISIBLE
            viewBinding.btnLayout.setIconResource(
                if (isGridMode) R.drawable.tile_icon else R.drawable.list_icon
            )
            viewBinding.btnLayout.contentDescription =
                getString(if (isGridMode) R.string.grid else R.string.list)

            viewBinding.btnLayout.setOnClickListener {
                val context = viewBinding.btnLayout.context
                val menuBuilder = MenuBuilder(context)

                val menuInflater = MenuInflater(context)
                menuInflater.inflate(R.menu.menu_grid_or_list, menuBuilder)

                val menuPopupHelper = MenuPopupHelper(context, menuBuilder, viewBinding.btnLayout)
                // Checks the entry that matches the current mode, so the popup shows which layout
                // is active.
                val item = menuBuilder.findItem(
                    if (isGridMode) R.id.menu_grid else R.id.menu_list
                )

                item.isChecked = true
                menuPopupHelper.setForceShowIcon(true)

                menuBuilder.setCallback(object : MenuBuilder.Callback {
                    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
                        when (item.itemId) {
                            R.id.menu_list -> {
                                // The list entry stores listSpan as the layout mode and false in
                                // the preference. The grid entry stores config.layoutMode and
                                // true. With defaults, that is mode 2 (TileItem) for list and mode
                                // 0 (SquareItem) for grid.
                                getViewModel().updateLayoutMode(getConfig().listSpan, false)
                            }

                            R.id.menu_grid -> {
                                getViewModel().updateLayoutMode(getConfig().layoutMode, true)
                            }
                        }
                        return true
                    }

                    override fun onMenuModeChange(menu: MenuBuilder) {}
                })

                menuPopupHelper.show()
            }

            // The icon is refreshed on every emission, but a reload happens only when the mode
            // differs from layoutMode. onCreateView copied the current mode, so the first
            // redelivery does not reload.
            viewModel.value.layoutModeData.observe(viewLifecycleOwner) { mode ->
                viewBinding.btnLayout.setIconResource(
                    if (isGridMode) R.drawable.tile_icon else R.drawable.list_icon
                )
                viewBinding.btnLayout.contentDescription =
                    getString(if (isGridMode) R.string.grid else R.string.list)
                if (layoutMode != mode) {
                    loadPage(forceRefresh = false, scrollToTop = true)
                    layoutMode = mode
                }
            }
        } else {
            viewBinding.btnLayout.visibility = View.GONE
        }
    }

    private fun setupSearch() {
        if (getConfig().isFilterEnabled) {
            viewBinding.cardViewSearch.visibility = View.VISIBLE
            // Enter skips the debounce: it cancels the pending post and publishes at once, using
            // the same three-character rule.
            viewBinding.etSearch.setOnEditorActionListener { v, actionId, event ->
                if (ViewUtil.isEnterKey(actionId, event)) {
                    searchHandler?.removeCallbacksAndMessages(null)
                    val text = v.text
                    val query = if ((text?.length ?: 0) >= 3) text else null
                    getViewModel().searchQueryData.value = query
                    ViewUtil.hideKeyboard(v)
                    true
                } else {
                    false
                }
            }

            viewBinding.etSearch.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        scheduleSearch(s)
                    }

                    override fun afterTextChanged(s: Editable) {}
                }
            )

            viewModel.value.searchQueryData.observe(viewLifecycleOwner) { query ->
                val queryStr = query?.toString()
                // Compares against the last applied filter and reloads only on a change.
                // filterQuery is updated after loadPage is called, and loadPage reads the query
                // from the ViewModel.
                if (!StringUtil.equalsWithNullDefault(queryStr, filterQuery, true)) {
                    loadPage(forceRefresh = false, scrollToTop = true)
                    filterQuery = queryStr
                }
            }
        } else {
            viewBinding.cardViewSearch.visibility = View.GONE
        }
    }

    private fun setupSortButton() {
        // Shown only with more than one option. ViewModel.initialize may already have put the
        // initial sort key in front of the items, so a config listing one other key still shows
        // two options.
        if (StringUtil.sizeOf(getConfig().items) > 1) {
            viewBinding.btnSort.visibility = View.VISIBLE
            viewBinding.btnSort.contentDescription = getSortTitle(getViewModel().sortKey)

            viewBinding.btnSort.setOnClickListener {
                val popupMenu = PopupMenu(context, viewBinding.btnSort)
                val currentKey = viewModel.value.sortKey

                val items = getConfig().items ?: emptyList<String>()
                for (i in items.indices) {
                    val key = items[i]
                    // Group, id and order all equal the index i, so the click handler can use
                    // itemId as an index into the items list.
                    popupMenu.menu.add(i, i, i, getSortTitle(key))
                    popupMenu.menu.getItem(i).isCheckable = true
                    if (StringUtil.safeEquals(currentKey, key)) {
                        popupMenu.menu.getItem(i).isChecked = true
                    }
                }

                popupMenu.setOnMenuItemClickListener { item ->
                    val selectedKey = (getConfig().items ?: emptyList<String>())[item.itemId]
                    viewModel.value.sortKeyData.value = selectedKey
                    true
                }
                popupMenu.show()
            }

            // Refreshes the description on every emission and reloads only when the key differs
            // from the last applied one, then records it.
            viewModel.value.sortKeyData.observe(viewLifecycleOwner) { key ->
                viewBinding.btnSort.contentDescription = getSortTitle(getViewModel().sortKey)
                if (!StringUtil.equalsWithNullDefault(key, sortKey, true)) {
                    loadPage(forceRefresh = false, scrollToTop = true)
                    sortKey = key
                }
            }
        } else {
            viewBinding.btnSort.visibility = View.GONE
        }
    }

    /**
     * Installs the first page, or a reloaded first page, into the list.
     */
    private fun updateItems(models: List<IFlexible<*>>) {
        val showIndexer = shouldShowIndexer() && models.isNotEmpty()

        // A new adapter is needed when the indexer visibility changes
        if (adapter == null || viewBinding.recyclerView.adapter !== adapter || wasAlphaSorted != showIndexer) {
            adapter = EndlessGridAdapter(this, models)
            adapter?.let { onAdapterCreated(it) }

            updatePadding(showIndexer)
            adapter?.isLoadingEnabled = true

            viewBinding.recyclerView.adapter = adapter
            adapter?.attachTo(viewBinding.incFastScroller.scroller)

            viewBinding.incFastScroller.scroller.isEnabled = showIndexer
            viewBinding.incFastScroller.scroller.visibility = if (showIndexer) View.VISIBLE else View.GONE

            configureRecyclerView(viewBinding.recyclerView, adapter)
        } else {
            adapter?.submitItems(models)
        }

        // The empty state is shown only when both the new rows and the adapter are empty.
        if (models.isEmpty() && adapter?.itemCount == 0) {
            viewBinding.emptyState.visibility = View.VISIBLE
        } else {
            viewBinding.emptyState.visibility = View.GONE
        }

        // Passed on every call because a newly built adapter has no tracker yet.
        adapter?.setSectionTracker(sectionTracker)
        // Cancels a pending skeleton post so it cannot cover the data just shown.
        refreshHandler?.removeCallbacksAndMessages(null)

        viewBinding.skeletonFrame.visibility = View.GONE

        val totalCount = dataSource?.getTotal()
        // The loading footer is added only when more items may follow. For example, a total of 120
        // with 40 rows shown adds the footer, while 30 of 30 does not; an unknown total always
        // adds it.
        if (totalCount == null || totalCount > models.size) {
            if (loadingItem == null) {
                loadingItem = ProgressItem()
            }

            loadingItem?.let { adapter?.setLoadingItem(this, it) }

            val pageSize = dataSource?.getPageSize()
            if (pageSize != null) {
                adapter?.setPageSize(pageSize)
            }
            if (totalCount != null) {
                adapter?.setTotal(totalCount)
            }
        }

        // Recorded after the adapter choice so that the next call can detect a change in indexer
        // state.
        wasAlphaSorted = showIndexer
    }

    /**
     * With the indexer shown, it enables sticky headers and widens the end padding for the
     * scroller; otherwise it uses half padding.
     */
    private fun updatePadding(enable: Boolean) {
        adapter?.setStickyHeader(enable, viewBinding.stickyFrameLayout)

        val paddingEnd = viewBinding.recyclerView.resources.getDimensionPixelSize(
            if (enable) R.dimen.horizontal_padding_for_fastscroller
            else R.dimen.horizontal_padding_half
        )

        viewBinding.recyclerView.setPaddingRelative(
            viewBinding.recyclerView.paddingStart,
            viewBinding.recyclerView.paddingTop,
            paddingEnd,
            viewBinding.recyclerView.paddingBottom
        )
    }

    // The letter indexer is only shown for alphabetical sorting
    private fun shouldShowIndexer(): Boolean {
        return getConfig().isSortEnabled && "alpha" == getViewModel().sortKey
    }

    /**
     * Runs on IO threads from both loadPage and onLoadMore and changes currentHeader and
     * sectionTracker, so calls are serialized.
     */
    @Synchronized
    private fun buildItems(models: ArrayList<TfsTile>, startPosition: Int): List<IFlexible<*>> {
        var position = startPosition
        // A start of 0 means a fresh first page, so headers and section counts start over.
        if (position == 0) {
            currentHeader = null
            sectionTracker.reset()
        }

        val items = ArrayList<IFlexible<*>>()
        for (tile in models) {
            val item = createItemModel(tile, position)

            // Headers are added only under alpha sort. Consecutive tiles with the same letter
            // share one header. For example, "Apple", "avocado", "Banana" produce headers A and B,
            // and the tracker counts 2.
            if (shouldShowIndexer()) {
                val letter = getSectionLetter(tile)
                if (currentHeader == null || !StringUtil.safeEquals(currentHeader!!.text, letter)) {
                    currentHeader = FastScrollHeader(letter)
                    sectionTracker.track(currentHeader)
                }
                item.setInfo(currentHeader)
            }
            items.add(item)
            position++
        }
        return items
    }

    /**
     * Maps the ViewModel's layout mode to a row type, with unknown modes falling back to squares.
     * Descriptions are shown only for podcast tiles, and only when the config enables them.
     */
    private fun createItemModel(tile: TfsTile, position: Int): ContentItem<*> {
        when (getViewModel().layoutMode) {
            0 -> {
                return SquareItem(tile, position, this)
            }

            1 -> {
                return RoundItem(tile, position, this)
            }

            2 -> {
                return TileItem(tile, position, this).setLastSelectionMode(
                    getConfig().isShowDescriptions && "podcast" == tile.content_type
                )
            }

            3 -> {
                return BannerItem(tile, position, this)
            }

            4 -> {
                return SmallBannerItem(tile, position, this)
            }

            else -> {
                return SquareItem(tile, position, this)
            }
        }
    }

    /**
     * A null or empty title gives "-". Otherwise the first character is upper-cased in the default
     * locale and kept if it is A to Z or passes containsHebrew. Everything else, such as "1abc" or
     * "#tag", goes into "0-9".
     */
    private fun getSectionLetter(tile: TfsTile): String {
        val title = tile.title ?: return "-"
        if (TextUtils.isEmpty(title)) return "-"

        val firstChar = title.uppercase(Locale.getDefault()).substring(0, 1)
        val englishAlphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"

        return if (englishAlphabet.contains(firstChar) || firstChar.containsHebrew()) {
            firstChar
        } else {
            "0-9"
        }
    }

    /**
     * The data source is created lazily on the first call. Downloaded lists force a refresh
     * and use a 200 ms skeleton delay; others read from the database with a 50 ms delay.
     */
    protected fun loadPage(forceRefresh: Boolean, scrollToTop: Boolean) {
        if (dataSource == null) {
            dataSource = createDataSource()
            // Page size comes from the config's defaultSpan.
            dataSource?.setPageSize(getConfig().defaultSpan)

            val delay: Long
            if (getConfig().isDownloaded) {
                dataSource?.setForceRefresh(true)
                delay = 200L
            } else {
                dataSource?.setFromDb(true)
                delay = 50L
            }

            // Show the skeleton only if the first load takes longer than the delay
            if (adapter == null) {
                if (refreshHandler == null) {
                    refreshHandler = Handler(Looper.getMainLooper())
                } else {
                    refreshHandler?.removeCallbacksAndMessages(null)
                }
                refreshHandler?.postDelayed({
                    // Shows the skeleton only if no adapter exists yet and the view is still bound
                    // when the delay ends.
                    if (adapter == null && this::viewBinding.isInitialized) {
                        viewBinding.skeletonFrame.visibility = View.VISIBLE
                    }
                }, delay)
            }
        }

        val ds = dataSource ?: return

        // Each result is rebuilt from position 0, so headers and the section tracker reset for the
        // new first page.
        ds.createSingle(forceRefresh)
            .map { pagedResponseFetchResponse ->
                buildItems(pagedResponseFetchResponse.data.data as ArrayList<TfsTile>, 0)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<IFlexible<*>>> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    // The refresh spinner is used only when content is already shown; a first load
                    // relies on the delayed skeleton instead.
                    if (adapter != null && scrollToTop) {
                        if (!viewBinding.swipeRefreshLayout.isRefreshing) {
                            viewBinding.swipeRefreshLayout.isRefreshing = true
                        }
                    }
                }

                override fun onNext(data: List<IFlexible<*>>) {
                    viewBinding.swipeRefreshLayout.isRefreshing = false
                    updateItems(data)

                    // Also shows the empty state when the adapter still holds rows, which
                    // updateItems alone would hide.
                    if (data.isEmpty()) {
                        viewBinding.emptyState.visibility = View.VISIBLE
                    }

                    if (scrollToTop) {
                        viewBinding.recyclerView.layoutManager?.scrollToPosition(0)
                    }
                }

                override fun onComplete() {}

                // Stops the spinner, logs the error and shows an error dialog on the host
                // activity.
                override fun onError(e: Throwable) {
                    viewBinding.swipeRefreshLayout.isRefreshing = false
                    Logger.errorWithThrowable("AbsFragmentEndlessList", e)
                    ApiError(e).handleAndShowDialog(getHostActivity())
                }
            })
    }

    /**
     * Opens the tile context menu, with autoplay on for downloaded lists.
     */
    override fun onContentLongClick(item: ListItem, position: Int) {
        TileContextMenu(requireActivity(), this)
            .setAutoPlay(getConfig().isDownloaded)
            .onItemClicked(item)
    }

    override val logTag = "AbsFragmentEndlessList"

    override fun noMoreLoad(position: Int) {
        Logger.debug("AbsFragmentEndlessList", "noMoreLoad")
    }

    /**
     * Fetches the page after the one last shown and appends it. currentItemCount excludes tracked
     * headers, so row positions continue from the existing content and buildItems does not reset
     * the sections.
     */
    override fun onLoadMore(totalItemsCount: Int, page: Int) {
        val currentItemCount = adapter?.contentItemCount ?: 0
        val bubblePosition = page + 1

        val ds = dataSource ?: return

        // page counts the pages already shown, so page + 1 is the next one. For example, after
        // page 1 it fetches page 2 and sets the bubble to 2.
        ds.fetchObservable(page + 1)
            .map { pagedResponseFetchResponse ->
                buildItems(pagedResponseFetchResponse.data.data as ArrayList<TfsTile>, currentItemCount)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<IFlexible<*>>> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(items: List<IFlexible<*>>) {
                    // Sets the bubble position before appending, so the scroller uses the new page
                    // number.
                    adapter?.setBubblePosition(bubblePosition)
                    adapter?.appendItems(items)
                }

                override fun onError(e: Throwable) {
                    Logger.errorWithThrowable("AbsFragmentEndlessList", e)
                    ApiError(e).handleAndShowDialog(getHostActivity())
                }
            })
    }

    override fun onContentClick(item: ListItem, position: Int) {
        TileClickHandler.handleTileClick(this, item, getConfig().isDownloaded, getConfig().isShowHeader)
    }

    /**
     * Initializes the ViewModel only once, since it outlives the view. It then copies its values
     * into the fragment's fields so that the observers' first deliveries are treated as already
     * applied.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (!getViewModel().isInitialized) {
            // With no container context, no preference is read, and the config's isRefreshOnStart
            // decides the layout.
            getViewModel().initialize(container?.context, getConfig())
        }

        this.sortKey = getViewModel().sortKey
        this.layoutMode = getViewModel().layoutMode
        this.filterQuery = getViewModel().searchQuery

        viewBinding = EndlessRecyclerViewBinding.inflate(inflater, container, false)

        setupToolbar(viewBinding.toolbar)

        setupSortButton()
        setupSearch()
        setupLayoutToggle()

        return viewBinding.root
    }

    override fun onDestroyView() {
        // Releases the adapter before the base teardown, while the binding is still usable.
        releaseAdapter()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.swipeRefreshLayout.isEnabled = true
        // Pull-to-refresh forces a refresh and scrolls to the top.
        viewBinding.swipeRefreshLayout.setOnRefreshListener { loadPage(forceRefresh = true, scrollToTop = true) }

        val layoutManager = GridLayoutManager(context, 2)
        // Two spans: square, round and small banner rows take one span each, and all other rows
        // take the full width.
        layoutManager.spanSizeLookup = EndlessGridAdapter.createSpanSizeLookup(viewBinding.recyclerView, 2)

        viewBinding.recyclerView.layoutManager = layoutManager
        viewBinding.recyclerView.setHasFixedSize(true)

        setupFastScroller()

        // Only lists that show a header reload on library changes, and they do so without
        // scrolling.
        if (getConfig().isShowHeader) {
            LibraryEvents.observe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RelayObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(t: Any) {
                        onLibraryChanged(t as Boolean)
                    }

                    private fun onLibraryChanged(ignored: Boolean) {
                        loadPage(forceRefresh = false, scrollToTop = false)
                    }
                })
        }

        // Posted so that the adapter is bound after the RecyclerView has been attached and laid
        // out.
        viewBinding.recyclerView.post { bindAdapter() }
    }

    protected fun getViewModel(): EndlessListViewModel {
        return viewModel.value
    }

    protected fun getConfig(): EndlessListConfig {
        // Creates the default config on first use and caches it, so changes made by
        // ViewModel.initialize stay visible to the fragment.
        return config ?: createDefaultConfig().also { config = it }
    }

    /**
     * Equality and hash use only screenPrefKey, so two configs with the same key are equal even
     * when their flags differ.
     */
    class EndlessListConfig(val screenPrefKey: String) {
        /**
         * Used as the layout mode when the user picks the list option, so it is read as a mode
         * number, not a span count.
         */
        var listSpan: Int = 2
        var layoutMode: Int = 0
        var sortKey: String? = "alpha"
        var isSortEnabled: Boolean = true
        var isSearchEnabled: Boolean = true
        var isFilterEnabled: Boolean = true
        var isShowHeader: Boolean = false
        var isShowDescriptions: Boolean = false
        var isLayoutToggleEnabled: Boolean = false
        var isDownloaded: Boolean = false
        /**
         * Doubles as the default for the stored grid preference: true starts in layoutMode, false
         * starts in listSpan.
         */
        var isRefreshOnStart: Boolean = false
        /**
         * May be replaced by ViewModel.initialize so that it includes the initial sort key.
         */
        var items: List<String>? = null
        var defaultSpan: Int = GridSpans.DEFAULT

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EndlessListConfig) return false
            return screenPrefKey == other.screenPrefKey
        }

        override fun hashCode(): Int {
            return screenPrefKey.hashCode()
        }

        override fun toString(): String {
            return "EndlessListConfig(screenPrefKey=$screenPrefKey)"
        }
    }

    class EndlessListViewModel : ViewModel() {
        private var prefs: BooleanPref? = null
        private var initialized = false

        val sortKeyData = MutableLiveData<String>()
        val layoutModeData = MutableLiveData<Int>()
        val searchQueryData = MutableLiveData<CharSequence?>()

        /**
         * Falls back to 2 (list) until initialize sets a value.
         */
        val layoutMode: Int
            get() = layoutModeData.value ?: 2

        val searchQuery: String?
            get() = searchQueryData.value?.toString()

        val sortKey: String?
            get() = sortKeyData.value

        /**
         * The preference key is screenPrefKey followed by the current profile id. With no profile,
         * the id is null and string concatenation appends "null", so the choice is remembered for
         * each screen and each profile.
         */
        fun initialize(context: Context?, initialConfig: EndlessListConfig) {
            if (context != null) {
                val sharedPrefs = context.getSharedPreferences("list_view_mode", Context.MODE_PRIVATE)
                val profileId = (Analytics.profile.value as TfsProfile?)?.id
                prefs = BooleanPref(sharedPrefs, initialConfig.screenPrefKey + profileId)
                    .setDefaultValue(initialConfig.isRefreshOnStart)
            }

            sortKeyData.value = initialConfig.sortKey

            // For example, with no stored value and isRefreshOnStart false, the mode becomes
            // listSpan, which by default is 2.
            val isGridDefault = prefs?.value ?: initialConfig.isRefreshOnStart
            layoutModeData.value = if (isGridDefault) initialConfig.layoutMode else initialConfig.listSpan

            // The initial sort key always has to be one of the selectable options
            val currentSort = initialConfig.sortKey
            val items = initialConfig.items

            // For example, items ["new", "popular"] with sortKey "alpha" become ["alpha", "new",
            // "popular"], and null items become ["alpha"]. The config object itself is changed.
            if (currentSort != null && (items == null || !items.contains(currentSort))) {
                val updatedItems = ArrayList<String>()
                updatedItems.add(currentSort)
                items?.let { updatedItems.addAll(it) }
                initialConfig.items = updatedItems
            }

            initialized = true
        }

        val isInitialized: Boolean
            get() = initialized

        /**
         * Publishes the mode to the layout observer and persists the grid or list choice.
         */
        fun updateLayoutMode(mode: Int, isGrid: Boolean) {
            layoutModeData.value = mode
            prefs?.value = isGrid
        }
    }

    // Counts the section headers and remembers the first and last section label
    class SectionTracker {
        var count: Int = 0
            private set

        var firstLetter: String? = null
            private set

        var lastLetter: String? = null
            private set

        /**
         * count goes up on every call, even with a null header. The first letter is taken from the
         * first header only, and the last letter from the most recent one.
         */
        fun track(header: FastScrollHeader?) {
            if (header != null) {
                if (count == 0) {
                    firstLetter = header.getBubbleText(0)
                }
                lastLetter = header.getBubbleText(0)
            }
            count++
        }

        /**
         * Called by buildItems when a page starts at position 0.
         */
        fun reset() {
            count = 0
            firstLetter = null
            lastLetter = null
        }
    }

    class EndlessGridAdapter(fragment: BaseFragment, models: List<IFlexible<*>>) : SortableAdapter(fragment, models, true) {
        companion object {
            /**
             * Reads the RecyclerView's current adapter on every call, so it follows adapter swaps.
             * It returns the default span when no adapter is attached.
             */
            fun createSpanSizeLookup(recyclerView: RecyclerView?, defaultSpanCount: Int): GridLayoutManager.SpanSizeLookup {
                return object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        val adapter = recyclerView?.adapter
                        if (adapter != null) {
                            when (adapter.getItemViewType(position)) {
                                R.layout.content_layout_square,
                                R.layout.content_layout_square_skel,
                                R.layout.content_layout_round,
                                R.layout.content_layout_round_skel,
                                R.layout.content_layout_banner_small,
                                R.layout.content_layout_banner_small_skel -> {
                                    return 1
                                }
                            }
                        }
                        return defaultSpanCount
                    }
                }
            }
        }

        private var bubblePosition = 0
        private var sectionTracker: SectionTracker? = null

        private fun getTrackedCount(): Int {
            return sectionTracker?.count ?: 0
        }

        /**
         * Rows minus tracked headers. onLoadMore uses it as the starting position for the next
         * page.
         */
        val contentItemCount: Int
            get() = getMainItemCount() - getTrackedCount()

        fun setBubblePosition(position: Int) {
            bubblePosition = position
        }

        fun setSectionTracker(tracker: SectionTracker?) {
            sectionTracker = tracker
        }

        /**
         * Content rows and headers supply their own text. A play/shuffle header shows the first
         * section letter, and the progress footer or header button shows the last one, so the
         * bubble stays sensible at both ends. Anything else gives an empty string.
         */
        override fun getBubbleText(position: Int): String {
            val item = getItem(position)

            if (item is ContentItem || item is FastScrollHeader) {
                return item.getBubbleText(position)
            }

            if (item is PlayShuffleHeader) {
                val first = sectionTracker?.firstLetter
                if (!TextUtils.isEmpty(first)) {
                    return sectionTracker?.firstLetter ?: ""
                }
            }

            if (item is ProgressItem || item is ContentHeaderButton) {
                val last = sectionTracker?.lastLetter
                if (!TextUtils.isEmpty(last)) {
                    return sectionTracker?.lastLetter ?: ""
                }
            }

            return ""
        }

        /**
         * Returns the page number last set by onLoadMore; it starts at 0.
         */
        override fun getBubblePosition(): Int {
            return bubblePosition
        }
    }
}
