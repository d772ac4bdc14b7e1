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

    override fun createDataSource(): FetchHelper<*> {
        val cacheKey = "content_item_recent_$contentType"
        // The key still differs per content type, but caching is switched off for this source.
        return RecentContentDataSource(cacheKey, TfsTile::class.java, this)
            .setUseCache(false)
    }

    override fun createDefaultConfig(): EndlessListConfig {
        return EndlessListConfig("FragmentContentRecentList").apply {
            setSortKey("recent")
            // The only sort item matches the "recent" default sort key.
            setItems(listOf("recent"))
            setSortEnabled(true)
            setSearchEnabled(true)
            setLayoutToggleEnabled(false)
            setRefreshOnStart(false)
            setListSpan(2)
            setLayoutMode(0)
            setShowHeader(false)
            setPaginated(false)
        }
    }

    override fun getTitle(context: Context): String {
        // The cast throws if the argument fallback is null or not a String.
        return title ?: (StringUtil.getValue(arguments, "title") as String)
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
    ) : PagedFetchHelper<Any>(fragment.request(), cacheKey, responseType, true) {

        override fun createCall(page: Int, pageSize: Int?) =
            ApiClient.restInterface.getRecentContent(fragment.contentType!!, page, pageSize!!, fragment.viewModel.searchQuery, 1)

        override fun isCacheAllowed(): Boolean = true

        override fun parseResponse(body: Any?): Any {
            // A body that is null or not a PagedResponse throws here.
            return cacheResponse(body as PagedResponse<*>)
        }

        fun cacheResponse(data: PagedResponse<*>): PagedResponse<*> {
            // Pages still go to TileStore even though caching is switched off.
            TileStore(fragment.context).saveTiles(data.data)
            return data
        }
    }
}
