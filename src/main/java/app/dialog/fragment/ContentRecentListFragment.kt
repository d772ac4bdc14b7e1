/*
 * Shows a paged, endless list of recent content for one content type, with sorting and search
 * enabled and "recent" as its only sort option. newInstance stores the title and content type in
 * the arguments, and readArguments copies them into fields for the data source. Each page request
 * sends the current search query from the view model. Each parsed page's tiles are saved to
 * TileStore before the page is returned. The data source is created with setUseCache(false), while
 * its isCacheAllowed returns true for any sort or query.
 */
package app.dialog.fragment

import android.content.Context
import android.os.Bundle
import app.tfs.db.TileStore
import app.tfs.model.TfsTile
import app.tfs.web.responses.PagedResponse
import fetch.FetchHelper
import fetch.PagedFetchHelper
import app.network.ApiClient
import app.util.StringUtil

class ContentRecentListFragment : AbsFragmentEndlessList() {

    private var title: String? = null
    private var contentType: String? = null

    override val logTag: String = "FragmentContentRecentList"

    override fun createDataSource(): FetchHelper<PagedResponse<*>> {
        // For example, contentType "video" gives "content_item_recent_video".
        val cacheKey = "content_item_recent_$contentType"
        return RecentContentDataSource(cacheKey, TfsTile::class.java, this)
            .setUseCache(false)
    }

    override fun createDefaultConfig(): EndlessListConfig {
        return EndlessListConfig("FragmentContentRecentList").apply {
            sortKey = "recent"
            items = listOf("recent")
            isSortEnabled = true
            isSearchEnabled = true
            isLayoutToggleEnabled = false
            // Unlike the category list, this list does not refresh when it starts.
            isRefreshOnStart = false
            listSpan = 2
            layoutMode = 0
            isShowHeader = false
            isDownloaded = false
        }
    }

    override fun getTitle(context: Context): String {
        // Falls back to the argument bundle before readArguments runs; this needs a String stored
        // under "title".
        return title ?: (StringUtil.getBundleValue<Any>(arguments, "title") as String)
    }

    override fun readArguments(args: Bundle) {
        super.readArguments(args)
        title = args.getString("title")
        contentType = args.getString("contentType")
    }

    companion object {
        fun newInstance(title: String?, contentType: String?): ContentRecentListFragment {
            return ContentRecentListFragment().argumentsBuilder()
                .putString("title", title)
                .putString("contentType", contentType)
                .build() as ContentRecentListFragment
        }
    }

    class RecentContentDataSource(
        cacheKey: String?,
        responseType: Class<*>,
        private val fragment: ContentRecentListFragment
    ) : PagedFetchHelper<PagedResponse<*>>(fragment.request(), cacheKey, responseType, true) {

        override fun createCall(page: Int, pageSize: Int?) =
            ApiClient.restInterface.getRecentContent(fragment.contentType!!, page, pageSize!!, fragment.viewModel.value.searchQuery, 1)

        override fun isCacheAllowed(): Boolean = true

        override fun parseResponse(body: Any?): Any {
            return cacheResponse(body as PagedResponse<*>)
        }

        fun cacheResponse(data: PagedResponse<*>): PagedResponse<*> {
            // Every fetched page's tiles are written to the store as a side effect of parsing.
            TileStore(fragment.context).saveTiles(data.data as List<TfsTile>)
            return data
        }
    }
}
