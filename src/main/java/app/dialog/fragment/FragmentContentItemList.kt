/*
 * Shows a paged, sortable and searchable list of content tiles, described by a parcelable MyArgs
 * bundle. ContentItemLoader builds each page request from those args plus the current sort and
 * search in viewModel. It saves each page's tiles to TileStore and collects them into the
 * fragment's items list, which the play and shuffle actions hand to the media activity. Page 1
 * resets items, and later pages are appended at most once each. Results may come from cache only
 * while the sort is still the initial one and no search is active.
 */
package app.dialog.fragment

import eu.davidea.flexibleadapter.items.IFlexible
import android.content.Context
import android.os.Parcelable
import android.text.TextUtils
import app.tfs.activity.AbstractMediaActivity
import app.tfs.db.TileStore
import app.tfs.model.TfsTile
import app.tfs.web.responses.PagedResponse
import app.arguments.HasArguments
import app.arguments.putParcelableArg
import app.defaults.Request2
import app.tfs.menu.AppUtil
import fetch.FetchHelper
import fetch.PagedFetchHelper
import kotlinx.parcelize.Parcelize
import app.contentitems.ListItem
import app.contentitems.PlayShuffleHeader
import app.network.ApiClient
import app.util.StringUtil
import io.reactivex.rxjava3.core.Single
import eu.davidea.flexibleadapter.FlexibleAdapter
import app.tfs.menu.AppUtil.booleanToInteger

class FragmentContentItemList : AbsFragmentEndlessList(), PlayShuffleHeader.ShuffleListener, HasArguments {

    override fun getTitle(context: Context): String {
        return args.title
    }

    /**
     * Read lazily from the "PARCEL_ARGUMENTS" argument. requireArguments throws if the fragment
     * was created without arguments.
     */
    private val args: MyArgs by lazy {
        requireArguments().getParcelable<MyArgs>("PARCEL_ARGUMENTS") as MyArgs
    }

    private var shuffleItem: PlayShuffleHeader? = null

    /**
     * Page numbers already appended after page 1. It stays null until page 1 arrives, so pages
     * delivered earlier are not recorded.
     */
    private var loadedPages: ArrayList<Int>? = null

    private var items: ArrayList<TfsTile>? = null

    /**
     * The key joins every arg; null values appear as "null". Example: contentType "podcast", sort
     * "newest", rest null gives "content_item_listpodcast_newest_null_null_null_null_null_null".
     * It uses the initial sort, not the current one, which is why isCacheAllowed refuses cache
     * after a sort change.
     */
    override fun createDataSource(): FetchHelper<PagedResponse<*>> {
        val sort = args.sort
        val key =
            "content_item_list" + args.contentType + "_" + sort + "_" + args.category_id + "_" + args.artist_id + "_" + args.featured_artist_id + "_" + args.library + "_" + args.collectionId + "_" + args.inProgress
        return ContentItemLoader(key, this@FragmentContentItemList, request(), TfsTile::class.java)
    }

    override fun onPlayRequest(isShuffled: Boolean, position: Int) {
        when (val activity = activity) {
            is AbstractMediaActivity -> {
                // Passes the whole accumulated list, so only pages loaded so far can be played.
                activity.playContentList(items, true, isShuffled, false, false, position)
            }
        }
    }


    override fun onContentClick(item: ListItem, position: Int) {
        // A tap plays the list unshuffled, starting at the tapped item.
        onPlayRequest(false, position)
    }

    /**
     * The header is created once and reused with an updated count whenever the adapter is rebuilt,
     * then added to the new adapter again.
     */
    override fun onAdapterCreated(mAdapter: FlexibleAdapter<IFlexible<*>>) {
        super.onAdapterCreated(mAdapter)

        if (args.showPlayAndShuffleButtons) {
            val shuffleItem = shuffleItem
            val contentListSize: Int = items?.size ?: 0
            when (shuffleItem) {
                null -> this.shuffleItem = PlayShuffleHeader("play_shuffle", contentListSize, this)
                else -> shuffleItem.setShuffleCount(contentListSize)
            }
            this.shuffleItem?.let(mAdapter::addScrollableHeader)
        }
    }

    override fun createDefaultConfig(): AbsFragmentEndlessList.EndlessListConfig {
        return AbsFragmentEndlessList.EndlessListConfig("FragmentContentItemList").apply {
            sortKey = args.sort
            isSortEnabled = true
            isSearchEnabled = true
            isLayoutToggleEnabled = false
            isRefreshOnStart = false
            listSpan = 2
            layoutMode = 0
            isShowHeader = StringUtil.toBoolean(args.library)
            isDownloaded = false
            isFilterEnabled = args.showSearch
            isShowDescriptions = "podcast" == args.contentType && args.collectionId != null

            // Inside apply, items is the config's list of sort choices, not the fragment's tile
            // list. Podcasts get date and popularity orders, everything else alphabetical,
            // popularity and release orders.
            if (args.supportSortChange) {
                items = when {
                    "podcast" == args.contentType -> listOf("newest", "oldest", "popular")
                    else -> listOf("alpha", "popular", "release")
                }
            }
        }
    }

    override fun getScreenName(): String {
        return "FragmentContentItemList"
    }

    class ContentItemLoader(cacheKey: String, private val fragment: FragmentContentItemList, request: Request2, c: Class<*>) :
        PagedFetchHelper<PagedResponse<*>>(request, cacheKey, c, true) {


        /**
         * Every parsed page is written to TileStore before it is returned to the helper.
         */
        override fun parseResponse(response: Any): Any {
            val data = response as PagedResponse<*>
            TileStore(fragment.context).saveTiles(data.data as List<TfsTile>)
            return data
        }

        /**
         * Sort and search come from viewModel on each call, so a changed sort or query takes
         * effect on the next page fetched. The two nullable booleans are sent as integers.
         */
        override fun createCall(page: Int, limit: Int?): Single<*> {
            val query = fragment.viewModel.value.sortKey
            val filter = fragment.viewModel.value.searchQuery
            return ApiClient.restInterface.getContent(
                fragment.args.contentType,
                page,
                limit,
                query,
                filter,
                fragment.args.category_id,
                fragment.args.artist_id,
                fragment.args.featured_artist_id,
                fragment.args.library.booleanToInteger(),
                fragment.args.collectionId,
                0,
                fragment.args.inProgress.booleanToInteger(),
            )
        }

        override fun handleResponse(context: Context, response: FetchHelper.FetchResult<*>): Boolean {
            val handled = super.handleResponse(context, response)
            // Page 1 replaces the list, for example after a refresh or a new sort. A repeated
            // later page is skipped, so 1, 2, 2, 3 yields pages 1, 2 and 3 once each.
            if (response.page == 1) {
                fragment.items =
                    (response.data as PagedResponse<TfsTile>).data
                fragment.loadedPages = ArrayList()
            } else if (fragment.loadedPages?.contains(response.page) != true) {
                fragment.loadedPages?.add(response.page)
                fragment.items?.addAll((response.data as PagedResponse<TfsTile>).data)
            }
            return handled
        }

        /**
         * Example: args.sort "alpha" with the user switching to "popular" makes sortChanged true,
         * so no cache is used. Any non-empty search query also disables cache.
         */
        override fun isCacheAllowed(): Boolean {
            val sortChanged = !StringUtil.safeEquals(fragment.args.sort, fragment.viewModel.value.sortKey)
            val hasSearch = !TextUtils.isEmpty(fragment.viewModel.value.searchQuery)
            return !sortChanged && !hasSearch
        }
    }

    @Parcelize
    data class MyArgs(
        val title: String,
        val contentType: String,
        val sort: String,
        val category_id: Long? = null,
        val artist_id: Long? = null,
        val featured_artist_id: Long? = null,
        val library: Boolean? = null,
        val supportSortChange: Boolean = true,
        val showPlayAndShuffleButtons: Boolean = false,
        val showSearch: Boolean = true,
        val collectionId: Long? = null,
        val inProgress: Boolean? = null,
    ) : Parcelable {
        /**
         * Attaches these args to a new fragment so the lazy args property can read them back.
         */
        fun toFragment(): FragmentContentItemList {
            return FragmentContentItemList().putParcelableArg(this) as FragmentContentItemList
        }
    }

    companion object
}
