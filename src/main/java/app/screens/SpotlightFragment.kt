/*
 * Shows spotlight banners for a fixed category in a RecyclerView with a two-column grid. On the
 * first view creation, setupAdapter builds one ContentSection, and fetchBanners loads data through
 * a lazily built paged helper on the io scheduler. populateBanners then fills that section on the
 * main thread and pushes it into the adapter. The adapter and section are fields, so a recreated
 * view only reattaches the existing adapter and does not refetch. Tile taps and long presses
 * arrive through ListItem.ContentActionListener.
 */
package app.screens

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import app.res.R
import app.dialog.fragment.BaseFragment
import app.tfs.model.TfsBanner
import app.tfs.web.error.ApiError
import app.tfs.web.responses.PagedResponse


import config.AppFlags

import app.contentitems.ContentSection
import app.contentitems.ListItem

import app.ui.binding.RecyclerViewSoloBinding

import fetch.FetchHelper.FetchResult
import fetch.PagedFetchHelper

import app.tfs.menu.AppUtil
import app.tfs.menu.TileClickHandler
import app.tfs.menu.TileContextMenu

import app.network.ApiClient

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single

import app.rx.RelayObserver

import io.reactivex.rxjava3.disposables.Disposable


import app.util.Logger
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import io.reactivex.rxjava3.schedulers.Schedulers

class SpotlightFragment : BaseFragment(), ListItem.ContentActionListener {

    private lateinit var viewBinding: RecyclerViewSoloBinding


    /**
     * Null until setupAdapter runs; span lookup and populateBanners check it before use.
     */
    private var adapter: FlexibleAdapter<IFlexible<*>>? = null

    /**
     * The single section the adapter shows; populateBanners refills it instead of creating a new
     * one.
     */
    private var banners: ContentSection? = null

    /**
     * Feeds the helper key "music_spotlight", the section id "music_banners" and the getBanners
     * request.
     */
    val category: String = "music"
    /**
     * Lazy because requireContext() needs an attached fragment; the first access comes from
     * fetchBanners during onViewCreated.
     */
    private val pager by lazy {
        object : PagedFetchHelper<PagedResponse<TfsBanner>>(
            requireContext(),
            category + "_spotlight",
            TfsBanner::class.java,
            true
        ) {
            /**
             * Passes page and the possibly null pageSize unchanged to getBanners for this
             * category.
             */
            override fun createCall(page: Int, pageSize: Int?): Single<PagedResponse<TfsBanner>> {
                return ApiClient.restInterface.getBanners(category, page, pageSize)
            }

            /**
             * Returns the response untouched, so the FetchResult carries the PagedResponse as
             * received.
             */
            override fun parseResponse(data: Any): Any {
                return data
            }
        }
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.spotlight)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewBinding = RecyclerViewSoloBinding.inflate(inflater, container, false)
        setupToolbar(viewBinding.toolbar, showMenu = true)
        viewBinding.tvSubtitle.visibility = View.GONE
        // The background view is made visible only under AppUtil.isSolo3; otherwise it keeps the
        // visibility set in the layout.
        if (AppUtil.isSolo3) {
            viewBinding.soloBg.visibility = View.VISIBLE
        }
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Show 2 columns for spotlight
        val layoutManager = GridLayoutManager(view.context, 2)
        // Items with the flex_item_solo_main_menu view type take 1 of 2 spans, so two such tiles
        // share a row; any other type, or a null adapter, takes the full width of 2.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType: Int? = if (adapter != null) adapter!!.getItemViewType(position) else null
                return if (viewType != null && viewType == R.layout.flex_item_solo_main_menu) {
                    1
                } else 2
            }
        }
        viewBinding.recyclerView.layoutManager = layoutManager
        val hPad = resources.getDimensionPixelSize(R.dimen.horizontal_padding_half)
        viewBinding.recyclerView.setPadding(hPad, 0, hPad, resources.getDimensionPixelSize(R.dimen.list_safety_padding))

        // The layout starts disabled; if a refresh is triggered, it calls fetchBanners(true).
        viewBinding.swipeRefreshLayout.isEnabled = false
        viewBinding.swipeRefreshLayout.setOnRefreshListener { fetchBanners(true) }

        // A null adapter means first creation, so build it and fetch; otherwise reuse the retained
        // adapter and its loaded items.
        if (adapter == null) {
            setupAdapter()
            fetchBanners(false)
        } else {
            viewBinding.recyclerView.adapter = adapter
        }
    }

    /**
     * The helper's Single is subscribed on the io scheduler and observed on the main thread, so
     * the callbacks below can touch views.
     */
    private fun fetchBanners(forceRefresh: Boolean) {
        pager.createSingle(forceRefresh)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RelayObserver<FetchResult<PagedResponse<TfsBanner>>>() {
                // The subscription is handed to addDisposable on the base fragment.
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                // Clears the refresh spinner first, then rebuilds the section from the result.
                override fun onNext(fetchResponse: FetchResult<PagedResponse<TfsBanner>>) {
                    viewBinding.swipeRefreshLayout.isRefreshing = false
                    populateBanners(fetchResponse)
                }

                // Clears the spinner, logs the error and lets ApiError show a dialog on the host
                // activity; the section keeps its current items.
                override fun onError(e: Throwable) {
                    viewBinding.swipeRefreshLayout.isRefreshing = false
                    Logger.errorWithThrowable("FragmentSoloSpotlight", e)
                    ApiError(e).handleAndShowDialog(getHostActivity())
                }

                override fun onComplete() {}
            })
    }

    /**
     * Builds one ContentSection titled from getTitle, configured with (app, 1, 5), with its title
     * hidden and placeholders requested, so the list has content before any fetch returns.
     */
    private fun setupAdapter() {
        val menuList: MutableList<IFlexible<*>> = ArrayList()
        val app = myApp
        banners = ContentSection(
            getTitle(app),
            category + "_banners",
            category,
            this
        ).configure(app, 1, 5)
            .setHideTitle(true)
            .showPlaceholders()
        menuList.add(banners!!)
        adapter = FlexibleAdapter(menuList, null, true)
        viewBinding.recyclerView.adapter = adapter
    }

    /**
     * Returns early if the result or its data is null. Otherwise it rebuilds the existing section
     * from the banner list and hands a fresh one-item list to updateDataSet.
     */
    private fun populateBanners(result: FetchResult<PagedResponse<TfsBanner>>?) {
        val menuList: MutableList<IFlexible<*>> = ArrayList()
        if (result?.data == null) return
        val data = result.data!!.data
        // In beta builds with a non-null list, a synthetic banner with id -1 is inserted at index
        // 0 so it is shown first.
        if (AppFlags.IS_BETA && data != null) {
            val special = TfsBanner()
            special.url = "app/music/rewind"
            special.id = -1
            special.entity_type = "rewind"
            special.entity_id = "2024"
            special.content_type = "music"
            special.type = "banner"
            data.add(0, special)
        }

        // The list passed here can be null when the response carries no data and the beta branch
        // was skipped.
        banners?.rebuildItems(data)
        banners?.let { menuList.add(it) }
        adapter?.updateDataSet(menuList)
    }

    override fun getScreenName(): String {
        return "FragmentSoloSpotlight"
    }

    /**
     * A long press opens TileContextMenu for the tile; the position is not used.
     */
    override fun onContentLongClick(item: ListItem, pos: Int) {
        TileContextMenu(requireActivity(), this).onItemClicked(item)
    }

    /**
     * A tap is delegated to TileClickHandler with both boolean options false.
     */
    override fun onContentClick(item: ListItem, pos: Int) {
        TileClickHandler.handleTileClick(this, item, false, false)
    }

    companion object
}
