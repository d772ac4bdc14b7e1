/*
 * Shows a paged, endlessly scrolling list of tiles from the collections endpoint, with every
 * setting taken from a MyArgs bundle stored in the fragment arguments. createDataSource builds a
 * list-state key from those args and hands this fragment to CollectionPagedLoader. For each page
 * request, the loader reads the args together with the view model's current sort key and search
 * query. It saves each page's tiles to TileStore. The args also seed the default sort and decide
 * the optional "see more" header, which opens a new instance with broader args.
 */
package app.dialog.fragment

import eu.davidea.flexibleadapter.items.IFlexible
import android.content.Context
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import app.arguments.HasArguments
import app.arguments.putParcelableArg
import app.contentitems.ContentHeaderButton
import app.defaults.Request2
import app.network.ApiClient
import app.res.R
import app.tfs.db.TileStore
import app.tfs.menu.AppUtil
import app.tfs.menu.PlaceholderText
import app.tfs.model.TfsTile
import app.tfs.web.responses.PagedResponse
import app.util.StringUtil
import fetch.FetchHelper
import fetch.PagedFetchHelper
import kotlinx.parcelize.Parcelize
import eu.davidea.flexibleadapter.FlexibleAdapter
import app.tfs.menu.AppUtil.booleanToInteger

/**
 * fragment for library and other regular lists settings are passed in as arguments (including title)
 */
class FragmentCollectionList :
    AbsFragmentEndlessList(), HasArguments {

    /**
     * The bundle must hold a MyArgs under "PARCEL_ARGUMENTS" before first access; if the arguments
     * or that entry are missing, the cast throws instead of yielding null.
     */
    private val args: MyArgs by lazy {
        arguments?.getParcelable<MyArgs>("PARCEL_ARGUMENTS") as MyArgs
    }

    override fun createDataSource(): FetchHelper<PagedResponse<*>> {
        // Nulls become the text "null" in the key, e.g. type "album", sort "alpha", artist 5,
        // library true and nothing else set gives "collection_list_album_alpha_null_5_null_true".
        val typeSortText = "collection_list_" + args.contentType + "_" + args.sort + "_" +
                args.category_id + "_" + args.artist_id + "_" + args.featured_artist_id + "_" + args.library
        return CollectionPagedLoader(typeSortText, this, request(), TfsTile::class.java)
    }

    class CollectionPagedLoader(
        listState: String, private val fragment: FragmentCollectionList,
        request: Request2, dataClass: Class<*>
    ) : PagedFetchHelper<PagedResponse<*>>(request, listState, dataClass, true) {

        /**
         * Sort and search come from the view model rather than the args, so each page follows the
         * user's current choice; the Boolean args are passed as integers via booleanToInteger.
         */
        protected override fun createCall(page: Int, qualityMode: Int?) =
            ApiClient.restInterface.getCollections(
                fragment.args.contentType,
                page,
                qualityMode,
                fragment.viewModel.value.sortKey,
                fragment.viewModel.value.searchQuery,
                fragment.args.category_id,
                fragment.args.artist_id,
                fragment.args.featured_artist_id,
                fragment.args.library.booleanToInteger(),
                0, null,
                fragment.args.use_popularity_logic.booleanToInteger()
            )

        /**
         * Valid only while the chosen sort still equals the sort from the args and no search is
         * typed: args sort "alpha" with view model "popular" gives false, and "alpha" with a null
         * or empty query gives true.
         */
        override fun isValid(): Boolean {
            val sort = fragment.viewModel.value.sortKey
            val search = fragment.viewModel.value.searchQuery
            return StringUtil.safeEquals(fragment.args.sort, sort) &&
                    TextUtils.isEmpty(search)
        }

        /**
         * Every page's tiles are written to TileStore before the unchanged response is returned;
         * the list cast assumes the response holds only TfsTile items.
         */
        override fun parseResponse(response: Any): Any {
            val data = response as PagedResponse<*>
            TileStore(fragment.context).saveTiles(data.data as List<TfsTile>)
            return data
        }
    }

    override fun getTitle(context: Context): String? {
        return args.title
    }

    override fun onAdapterCreated(mAdapter: FlexibleAdapter<IFlexible<*>>) {
        super.onAdapterCreated(mAdapter)
        // isShowHeader is derived from args.library in createDefaultConfig, and the header also
        // needs a non-null artist_id.
        if (getConfig().isShowHeader) {
            args.artist_id?.let {
                // The "X" placeholder in the string resource is replaced with the artist name.
                val intro = PlaceholderText(requireContext(), R.string.see_more_by_x)
                    .replace("X", args.artist_name)
                    .render()
                val button = ContentHeaderButton(intro)
                button.setIconRes(R.drawable.artist_music)
                button.setClickListener { v ->
                    openSeeMore(v)
                }
                mAdapter.addScrollableHeader(button)
            }
        }
    }

    private fun openSeeMore(view: View) {
        // Keeps title, type, sort and artist, but clears the category and featured artist, turns
        // library off and enables sort changes, so the new screen lists everything for that
        // artist.
        val fragment = MyArgs(
            title = args.title,
            contentType = args.contentType,
            sort = args.sort,
            category_id = null,
            artist_id = args.artist_id,
            artist_name = args.artist_name,
            featured_artist_id = null,
            library = false,
            supportSortChange = true
        ).openFragment()
        navigateTo(fragment)
    }

    override fun getScreenName(): String {
        return "FragmentCollectionList"
    }

    /**
     * The sort key seeded here is the same value isValid compares against; the three sort options
     * are offered only when supportSortChange is set.
     */
    override fun createDefaultConfig(): EndlessListConfig {
        return EndlessListConfig("FragmentCollectionList").apply {
            sortKey = args.sort
            isSortEnabled = true
            isSearchEnabled = true
            isLayoutToggleEnabled = true
            isRefreshOnStart = true
            listSpan = 2
            layoutMode = 0
            isShowHeader = StringUtil.toBoolean(args.library)
            isDownloaded = false
            if (args.supportSortChange) {
                items = listOf(
                    "alpha",
                    "popular",
                    "release"
                )
            }
        }
    }

    /**
     * Every filter is nullable with a null default, so callers set only the filters they need.
     */
    @Parcelize
    data class MyArgs(
        val title: String? = null,
        val contentType: String? = null,
        val sort: String? = null,
        val category_id: Long? = null,
        val artist_id: Long? = null,
        val artist_name: String? = null,
        val featured_artist_id: Long? = null,
        val library: Boolean? = null,

        val supportSortChange: Boolean = false,

        val use_popularity_logic: Boolean = true
        ) :
        Parcelable {

        /**
         * putParcelableArg stores this bundle on a fresh fragment, which is then cast back to its
         * concrete type.
         */
        fun openFragment() : FragmentCollectionList {
            return FragmentCollectionList().putParcelableArg(this) as FragmentCollectionList
        }
    }

    companion object
}
