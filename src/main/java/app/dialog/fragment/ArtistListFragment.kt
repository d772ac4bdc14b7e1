/*
 * Shows a paged, endlessly scrolling list of artist tiles, filtered by content type, sort, an
 * optional category, an optional similar artist and an optional library flag. The companion
 * `create` writes these filters into the argument bundle, and `readArguments` reads them back into
 * fields. `createDefaultConfig` turns those fields into list settings. For each page, the nested
 * loader reads the current sort and search query from the fragment's view model. It saves every
 * parsed page's tiles to `TileStore`, and it allows caching only while the default sort is active
 * and no query is set.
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
import app.tfs.menu.AppUtil
import app.network.ApiClient
import app.defaults.Request2
import app.util.StringUtil
import io.reactivex.rxjava3.core.Single
import app.tfs.menu.AppUtil.booleanToInteger

class ArtistListFragment : AbsFragmentEndlessList() {
    private var categoryId: Long? = null
    private var contentType: String? = null

    private var library: Boolean? = null
    private var similarArtistId: Long? = null
    private var sort: String? = null
    private var supportSortChange = false
    private var title: String? = null

    override fun createDataSource(): FetchHelper<PagedResponse<*>> {
        // The key joins every filter, so different filter combinations never share a cache entry.
        // A null filter appears as the text "null", for example
        // "artist_list_music_popular_null_null_null".
        val key =  "artist_list_${contentType}_${sort}_${categoryId}_${similarArtistId}_${library}"
        return ArtistListLoader(key, this, request(), TfsTile::class.java)
    }

    override fun readArguments(args: Bundle) {
        super.readArguments(args)
        title = args.getString("title")
        contentType = args.getString("contentType")
        sort = args.getString("sort")
        // The presence check keeps `library` null when it is absent, rather than the false that
        // `getBoolean` would return. `createDefaultConfig` relies on null to recognise the
        // unfiltered list.
        if (args.containsKey("library")) {
            library = args.getBoolean("library")
        }
        supportSortChange = args.getBoolean("supportSortChange")
        // `getLong` returns 0 for a missing key, so the presence check is what keeps an absent
        // category as null instead of id 0.
        if (args.containsKey("category_id")) {
            categoryId = args.getLong("category_id")
        }
        if (args.containsKey("similar_artist_id")) {
            similarArtistId = args.getLong("similar_artist_id")
        }
    }

    override fun getTitle(context: Context): String? {
        return if (title != null) {
            title
        } else {
            // Falls back to the raw bundle when the `title` field has not been read yet.
            StringUtil.getBundleValue(arguments, "title") as String?
        }
    }

    override fun createDefaultConfig(): EndlessListConfig {
        val config = EndlessListConfig(logTag)
        config.sortKey = sort
        config.isSortEnabled = true
        config.isSearchEnabled = true
        config.isLayoutToggleEnabled = true
        config.isRefreshOnStart = true
        config.listSpan = 2
        config.layoutMode = 1
        config.isShowHeader = StringUtil.toBoolean(library)
        config.isDownloaded = false
        // only the unfiltered list gets this setting
        if (similarArtistId == null && categoryId == null && library == null) {
            config.defaultSpan = 200
        }
        // The alpha and popular sort options are offered only when `supportSortChange` is set;
        // `create` defaults it to true.
        if (supportSortChange) {
            config.items = listOf("alpha", "popular")
        }

        return config
    }

    override val logTag: String
        get() = "FragmentArtistList"

    private class ArtistListLoader(requestKey:String?, private val fragment: ArtistListFragment, request: Request2, responseClass: Class<*>)
        : PagedFetchHelper<PagedResponse<*>>(request, requestKey, responseClass, true) {

        override fun parseResponse(response: Any): PagedResponse<TfsTile> {
            return cacheResponse(response as PagedResponse<TfsTile>)
        }

        fun cacheResponse(model: PagedResponse<TfsTile>): PagedResponse<TfsTile> {
            // Every parsed page is written to the tile store before it is returned to the paging
            // helper.
            TileStore(fragment.context).saveTiles(model.data as List<TfsTile>)
            return model
        }

        override fun createCall(page: Int, limit: Int?): Single<*> {
            // Sort and query are read when each page is requested, so the user's current choices
            // take the place of the `sort` argument.
            val sort = fragment.viewModel.value.sortKey
            val query = fragment.viewModel.value.searchQuery
            return ApiClient.restInterface.getArtists(fragment.contentType, page, limit, sort, query,
                fragment.categoryId, fragment.similarArtistId, fragment.library.booleanToInteger())
        }

        override fun isCacheAllowed(): Boolean {
            //only cache results if using default parameters (no search results here)
            val sort = fragment.viewModel.value.sortKey
            val query = fragment.viewModel.value.searchQuery
            // `fragment.sort` is the sort the list was opened with. Changing the sort in the UI,
            // or typing any query, turns caching off for that request.
            return StringUtil.safeEquals(fragment.sort, sort) && TextUtils.isEmpty(query)
        }
    }

    companion object {
        fun create(
            title: String?,
            contentType: String?, sort: String?,
            categoryId: Long? = null,
            similarArtistId: Long? = null,
            library: Boolean? = null,
            supportSortChange:Boolean = true
        ): ArtistListFragment {
            val request = ArtistListFragment().argumentsBuilder()
                .putString("title", title)
                .putString("contentType", contentType)
                .putString("sort", sort)
                .putBoolean("supportSortChange", supportSortChange)

            // Only true is stored, so a `library` value of false passed to `create` reads back as
            // null, the same as leaving it out.
            if (library == true) {
                request.putBoolean("library", library)
            }
            if (categoryId != null){
                request.putLong("category_id", categoryId)
            }
            if (similarArtistId != null){
                request.putLong("similar_artist_id", similarArtistId)
            }
            return request.build() as ArtistListFragment
        }
    }
}
