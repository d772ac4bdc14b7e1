/*
 * Shows a paged, endless list of categories for one content type, set up from a title, content
 * type, sort and optional parent id in the fragment arguments. newInstance puts these values into
 * the arguments, and readArguments copies them into fields. createDataSource and the nested data
 * source then read those fields. The data source builds each page request from those fields and
 * the view model's current sort key and search query. It saves each parsed page's tiles to
 * TileStore before returning the page.
 */
package app.dialog.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import app.tfs.db.TileStore
import app.tfs.model.TfsTile
import app.tfs.web.responses.PagedResponse
import fetch.FetchHelper
import fetch.PagedFetchHelper
import app.network.ApiClient
import app.util.StringUtil

class CategoryListFragment : AbsFragmentEndlessList() {

    private var title: String? = null
    private var contentType: String? = null
    private var sort: String? = null
    /**
     * -1 means no parent; createDataSource and createCall treat any value of 0 or below as absent.
     */
    private var parentId: Int = -1

    override val logTag: String = "FragmentCategoryList"

    override fun createDataSource(): FetchHelper<PagedResponse<*>> {
        // The parent id only becomes part of the cache key when one was given
        val cacheKey = "category_list_${contentType}_${sort}" + if (parentId > 0) "_$parentId" else ""
        return CategoryListDataSource(
            cacheKey,
            TfsTile::class.java,
            this
        )
    }

    override fun createDefaultConfig(): EndlessListConfig {
        return EndlessListConfig("FragmentCategoryList").apply {
            // The starting sort comes from the arguments, and isCacheAllowed compares the live
            // sort key against this same value.
            sortKey = sort
            isSortEnabled = false
            isSearchEnabled = false
            isLayoutToggleEnabled = true
            isRefreshOnStart = true
            listSpan = 2
            layoutMode = 4
            isShowHeader = false
            isDownloaded = false
            items = listOf("alpha", "popular")
        }
    }

    override fun getTitle(context: Context): String {
        // Falls back to the argument bundle when readArguments has not set the field; this needs a
        // String stored under "title".
        return title ?: (StringUtil.getBundleValue<Any>(arguments, "title") as String)
    }

    override fun readArguments(args: Bundle) {
        super.readArguments(args)
        title = args.getString("title")
        contentType = args.getString("contentType")
        sort = args.getString("sort")
        // Only an explicit entry replaces the -1 default.
        if (args.containsKey("parentId")) {
            parentId = args.getInt("parentId", -1)
        }
    }

    companion object {
        fun newInstance(title: String?, contentType: String?, sort: String?, parentId: Int?): CategoryListFragment {
            val builder = CategoryListFragment().argumentsBuilder()
                .putString("title", title)
                .putString("contentType", contentType)
                .putString("sort", sort)
            // A null parentId leaves the key out, so readArguments keeps -1.
            parentId?.let { builder.putInt("parentId", it) }
            return builder.build() as CategoryListFragment
        }
    }

    class CategoryListDataSource(
        cacheKey: String?,
        responseType: Class<*>,
        private val fragment: CategoryListFragment
    ) : PagedFetchHelper<PagedResponse<*>>(fragment.request(), cacheKey, responseType, true) {

        override fun createCall(page: Int, pageSize: Int?) =
            ApiClient.restInterface.getCategories(
                fragment.contentType, page, pageSize!!, fragment.viewModel.value.sortKey, fragment.viewModel.value.searchQuery, null,
                if (fragment.parentId > 0) fragment.parentId else null
            )

        // Only the initial sort without a search query is served from the cache
        override fun isCacheAllowed(): Boolean {
            return StringUtil.safeEquals(fragment.sort, fragment.viewModel.value.sortKey) && TextUtils.isEmpty(fragment.viewModel.value.searchQuery)
        }

        override fun parseResponse(body: Any?): Any {
            return cacheResponse(body as PagedResponse<*>)
        }

        fun cacheResponse(data: PagedResponse<*>): PagedResponse<*> {
            // Saving is a side effect of parsing, so every fetched page is written to the store;
            // the list cast is unchecked.
            TileStore(fragment.context).saveTiles(data.data as List<TfsTile>)
            return data
        }
    }
}
