/*
 * Shows the landing screen for one category as four stacked content sections: new releases,
 * trending, featured and featured artists. All four are filled from a single landing request. The
 * category tile comes in as JSON in the arguments, or is set directly by `newInstance`. Its
 * `contentType` picks the API content type, and its `content_type` decides whether the release and
 * trending headers open video item lists or collection lists. `onViewCreated` builds the sections
 * and starts the first load only when no adapter exists yet; otherwise it reattaches the existing
 * one. `loadLanding` builds its fetch helper once, runs it off the main thread and passes results
 * to `applyLandingResponse`, which fills the sections.
 */
package app.dialog.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.res.R
import app.tfs.db.TileStore
import app.tfs.model.TfsTile
import app.tfs.web.error.ApiError
import app.tfs.web.responses.CategoryLandingResponse
import app.ui.binding.FragmentRecyclerViewBinding
import app.contentitems.ContentSection
import app.contentitems.ListItem
import fetch.FetchHelper
import fetch.PagedFetchHelper
import app.tfs.menu.TileClickHandler
import app.tfs.menu.TileContextMenu
import app.network.ApiClient
import app.network.GsonHolder
import app.util.Logger
import app.util.StringUtil
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import eu.davidea.flexibleadapter.FlexibleAdapter

class CategoryFragment : BaseFragment(), ListItem.ContentActionListener {
    private lateinit var viewBinding: FragmentRecyclerViewBinding

    private var adapter: FlexibleAdapter<*>? = null
    private var category: TfsTile? = null
    private var releasesSection: ContentSection? = null
    private var trendingSection: ContentSection? = null
    private var featuredSection: ContentSection? = null
    private var artistsSection: ContentSection?= null

    private var landingRequest: FetchHelper<*>? = null
    private var isVideo = false
    private var contentType = "music"

    override fun onContentLongClick(item: ListItem, position: Int) {
        TileContextMenu(requireActivity(), this).onItemClicked(item)
    }

    override fun onContentClick(item: ListItem, position: Int) {
        TileClickHandler.handleTileClick(this, item, false, false)
    }

    override fun readArguments(args: Bundle) {
        super.readArguments(args)
        // A category already set by `newInstance` skips the JSON parse, and `contentType` keeps
        // its value unless the parsed tile supplies one.
        if (category == null) {
            category = GsonHolder.getGson().fromJson(args.getString("category"), TfsTile::class.java)
            if (category != null) {
                val tileContentType = (category as TfsTile).contentType
                if(tileContentType != null){
                    contentType = tileContentType
                }
            }
        }
        // With no category, `isVideo` is false, so the release and trending headers open
        // collection lists.
        isVideo = category?.let { "video" == it.content_type }
            ?: false
    }

    override fun getTitle(context: Context): String? {
        var title = category?.title
        if (title != null) {
            return title
        }
        // Used when the category is missing or has no title, for example before
        // `applyLandingResponse` supplies one.
        title = StringUtil.getBundleValue(arguments, "title") as String?
        return title
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewBinding = FragmentRecyclerViewBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        viewBinding.swipeRefreshLayout.isEnabled = true
        // A pull to refresh calls `loadLanding` with true so the fetch helper knows the user asked
        // for it. The first load from this method passes false.
        viewBinding.swipeRefreshLayout.setOnRefreshListener { loadLanding(true) }

        val layoutManager = LinearLayoutManager(context)
        viewBinding.recyclerView.layoutManager = layoutManager

        // This is a second chance to restore the category. `loadLanding` dereferences
        // `category!!.id` when it builds the helper, so the category must be set before the first
        // load.
        if (category == null) {
            val json = StringUtil.getBundleValue(arguments, "category") as String?
            category = GsonHolder.getGson().fromJson( json , TfsTile::class.java)
        }

        viewBinding.toolbar.setNavigationOnClickListener { navigateBack() }
        viewBinding.toolbar.title = getTitle(context)
        // The adapter outlives the view, so a recreated view reuses the existing sections and
        // their items instead of rebuilding and reloading them.
        if (adapter == null) {
            setupSections()
            loadLanding(false)
        }else {
            viewBinding.recyclerView.adapter = adapter
        }
    }

    override val logTag: String
        get() = "FragmentCategory"

    private fun setupSections() {
        val sections = ArrayList<ContentSection>()
        // Clears any refresh indicator left over before the placeholder sections are shown.
        viewBinding.swipeRefreshLayout.isRefreshing = false
        val context = myApp

        //new releases
        releasesSection = ContentSection(
            getString(R.string.new_releases), "category_new_releases", contentType, this)
            .configure(context, 0, 0)
            .setSpanCount(1)
            .setHeaderClickListener { view: View? ->
                if (isVideo) {
                    // Video categories open an item list sorted by "newest". Other categories open
                    // a collection list sorted by "new".
                    val args = FragmentContentItemList.MyArgs(
                        title = "${getTitle(context)} - ${getString(R.string.new_releases)}",
                        contentType = contentType,
                        sort = "newest",
                        category_id = category?.id,
                        supportSortChange = true
                    )
                    navigateTo(args.toFragment())
                } else {
                    val args = FragmentCollectionList.MyArgs(
                        title = "${getTitle(context)} - ${getString(R.string.new_releases)}",
                        contentType = contentType,
                        sort = "new",
                        category_id = category?.id,
                        supportSortChange = true
                    )
                    navigateTo(args.openFragment())
                }
            }
            .showPlaceholders()
        // The order in which sections are added is the order in which they appear in the list.
        sections.add(releasesSection!!)

        //trending
        trendingSection = ContentSection(
            getString(R.string.trending_now) ,
            "category_trending_now", contentType, this)
            .configure(context, 0, 0)
            .setSpanCount(1)
            .setHeaderClickListener { view: View? ->
                if (isVideo) {
                    // Both branches sort by "popular" and differ only in the list fragment they
                    // open.
                    val args = FragmentContentItemList.MyArgs(
                        title = "${getTitle(context)} - ${getString(R.string.trending_now)}",
                        contentType = contentType,
                        sort = "popular",
                        category_id = category?.id,
                        supportSortChange = true
                    )
                    navigateTo(args.toFragment())
                } else {
                    val args = FragmentCollectionList.MyArgs(
                        title = "${getTitle(context)} - ${getString(R.string.trending_now)}",
                        contentType = contentType,
                        sort = "popular",
                        category_id = category?.id,
                        supportSortChange = true
                    )
                    navigateTo(args.openFragment())
                }
            }
            .showPlaceholders()
        sections.add(trendingSection!!)

        //featured row
        featuredSection = ContentSection(
            getString(R.string.featured_for_you),
            "category_featured", contentType, this)
            .configure(context, 0, 2)
            .setSpanCount(3)
            .setHeaderClickListener { view: View? ->
                val args = FragmentContentItemList.MyArgs(
                    title = "${getTitle(context)} - ${getString(R.string.featured_for_you)}",
                    contentType = contentType,
                    sort = "popular",
                    category_id = category?.id,
                    supportSortChange = true,
                    showPlayAndShuffleButtons = true)
                navigateTo(args.toFragment())
            }
            .showPlaceholders()
        sections.add(featuredSection!!)

        //featured artists
        artistsSection = ContentSection(
            getString(R.string.featured_artists),
            "category_artists", contentType, this)
            .configure(context, 0,
                1)
            .setSpanCount(1)
            .setHeaderClickListener { view: View? ->
                navigateTo(ArtistListFragment.create(
                    title = "${getTitle(context)} - ${getString(R.string.featured_artists)}",
                    contentType = contentType,
                    sort = "popular",
                    categoryId = category?.id,
                    supportSortChange = true))
            }
            .showPlaceholders()
        sections.add(artistsSection!!)

        adapter = FlexibleAdapter(sections, null, true)
        // Sections show placeholders until `applyLandingResponse` rebuilds them with data.
        viewBinding.recyclerView.adapter = adapter
    }

    private fun loadLanding(isUserAction: Boolean) {
        // The helper is created once per fragment instance and reused for every refresh. Its cache
        // key combines the category id and content type, for example "category_landing_42_music".
        if (landingRequest == null) {
            landingRequest = object : PagedFetchHelper<Any>(this,
                "category_landing_${category!!.id}_${contentType}", CategoryLandingResponse::class.java, false) {
                override fun parseResponse(response: Any): CategoryLandingResponse {
                    return cacheResponse(response as CategoryLandingResponse)
                }

                fun cacheResponse(model: CategoryLandingResponse): CategoryLandingResponse {
                    // Saves the category tile and its artists, releases and featured tiles to the
                    // tile store before the response reaches the sections.
                    TileStore(this@CategoryFragment.context)
                        .saveTile(model.category)
                        .saveTiles(model.artists)
                        .saveTiles(model.releases)
                        .saveTiles(model.featured)
                    return model
                }

                override fun createCall(page: Int, limit: Int?): Single<*> {
                    return ApiClient
                            .restInterface
                            .getCategoryLanding(contentType, category?.id)
                    }
                }
        }
        if( landingRequest == null)
        {
            return
        }
        // The fetch runs on the io scheduler, and its result is delivered on the main thread,
        // because the callbacks touch views.
        landingRequest!!.createSingle(isUserAction)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<FetchHelper.FetchResult<*>> {
                override fun onSubscribe(disposable: Disposable) {
                    // Registering the subscription with `addDisposable` lets the fragment's
                    // disposables include this request.
                    addDisposable(disposable)
                }

                override fun onNext(fetchResponse: FetchHelper.FetchResult<*>) {
                    Logger.debug(logTag, "onNext")
                    viewBinding.swipeRefreshLayout.isRefreshing = false
                    applyLandingResponse(fetchResponse)
                }

                override fun onError(e: Throwable) {
                    viewBinding.swipeRefreshLayout.isRefreshing = false
                    // Passing null makes every section call `refreshIfPending` instead of
                    // receiving new items, and the error dialog is then shown.
                    applyLandingResponse(null)
                    Logger.errorWithThrowable(logTag, e)
                    ApiError(e).handleAndShowDialog(request())
                }

                override fun onComplete() {
                    Logger.debug(logTag, "onComplete")
                }
            })
    }

    private fun applyLandingResponse(fetchResult: FetchHelper.FetchResult<*>?) {
        // The toolbar title is replaced only when the current category has no title, for example
        // when it was restored from arguments without one. A response without a category leaves
        // both the field and the title unchanged.
        if (TextUtils.isEmpty(category?.title)) {
            val newCategory = (fetchResult?.data as CategoryLandingResponse?)?.category
            if (newCategory != null) {
                category = (fetchResult!!.data as CategoryLandingResponse).category
                viewBinding.toolbar.title = getTitle(requireContext())
            }
        }
        val model = fetchResult?.data as CategoryLandingResponse?
        if( model == null){
            releasesSection?.refreshIfPending()
            trendingSection?.refreshIfPending()
            featuredSection?.refreshIfPending()
            artistsSection?.refreshIfPending()
        }else {
            // Each section receives its own list from the response: releases, trending, featured
            // or artists.
            releasesSection?.rebuildItems(model.releases)
            trendingSection?.rebuildItems(model.trending)
            featuredSection?.rebuildItems(model.featured)
            artistsSection?.rebuildItems(model.artists)
        }
    }

    companion object {
        fun newInstance(category: TfsTile): CategoryFragment {
            val fragment = CategoryFragment()
                .argumentsBuilder()
                .putString("category", GsonHolder.getGson().toJson(category))
                .putString("title", category.title)
                .build() as CategoryFragment
            // Setting the fields directly, in addition to the arguments, lets `readArguments` skip
            // the JSON parse. The content type is taken straight from the tile.
            fragment.category = category
            fragment.contentType = category.contentType
            return fragment
        }
    }
}
