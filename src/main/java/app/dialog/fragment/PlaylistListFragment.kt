/*
 * Shows a paged, searchable, sortable list of playlists, read either from the REST API or from the
 * local "tiles" table, and also acts as a picker when a tile is being added to a playlist.
 * newInstance packs the filters into a Bundle, and readArguments unpacks them into fields that the
 * rest of the class reads. createDataSource wraps a PlaylistPagedSource whose createCall either
 * calls getPlaylists or runs queryPlaylistPage, which reuses the pagination field across pages. In
 * picker mode a tap on a playlist, and in any mode the create-header button, both go through
 * addToPlaylist, which runs createPlaylist on the io scheduler and handles the result on the main
 * thread.
 */
package app.dialog.fragment

import eu.davidea.flexibleadapter.items.IFlexible
import analytics.Analytics
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import app.res.R
import app.tfs.activity.AbstractMediaActivity
import app.tfs.db.DbMain
import app.tfs.db.TileStore
import app.tfs.model.TfsProfile
import app.tfs.model.TfsTile
import app.tfs.web.error.ApiError
import app.tfs.web.responses.PagedResponse
import app.tfs.web.responses.TfsMetadata
import app.tfs.web.responses.TfsPagination
import app.contentitems.ContentHeaderButton
import app.contentitems.ListItem
import app.db.QueryBuilder
import app.defaults.Request2
import fetch.FetchHelper
import fetch.PagedFetchHelper
import app.tfs.menu.AppUtil
import app.tfs.menu.PlaceholderText
import app.network.ApiClient
import app.network.GsonHolder
import app.util.Logger
import app.util.StringUtil
import java.util.Locale
import java.util.concurrent.Callable
import kotlin.math.ceil
import kotlin.math.roundToInt
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import eu.davidea.flexibleadapter.FlexibleAdapter
import app.tfs.menu.AppUtil.booleanToInteger

class PlaylistListFragment : AbsFragmentEndlessList() {

    private var title: String? = null
    private var contentType: String? = null
    private var sort: String? = null
    /**
     * The nullable filter flags are null when their argument key is absent, and null means "do not
     * filter"; because newInstance only stores true values, they arrive either true or null.
     */
    private var library: Boolean? = null
    private var mine: Boolean? = null
    private var categoryId: Long? = null
    private var isPublic: Boolean? = null
    /**
     * A non-null tile puts the fragment in picker mode, which changes click, long-click, header
     * and post-create behaviour.
     */
    private var addingToPlaylist: TfsTile? = null

    private var createButton: ContentHeaderButton? = null
    private var supportSortChange: Boolean = false
    private var online: Boolean = false
    private var fromBottomSheet: Boolean = false

    /**
     * Holds the total and page count from the last count query, so offline pages after the first
     * reuse them instead of counting again.
     */
    private var pagination: TfsPagination? = null

    override fun createDataSource(): FetchHelper<PagedResponse<*>> {
        // Every filter goes into the key, and null values print as "null", e.g. contentType
        // "music", sort "alpha", only mine true gives
        // "playlist_list_music_alpha_null_null_null_true", so each filter combination gets its own
        // key.
        val id = "playlist_list_" + contentType + "_" + sort + "_" + categoryId + "_" + isPublic + "_" + library + "_" + mine
        val req = request()
        return PlaylistPagedSource(id, this, req, TfsTile::class.java)
    }

    override fun readArguments(args: Bundle) {
        super.readArguments(args)
        title = args.getString("title")
        contentType = args.getString("contentType")
        sort = args.getString("sort")
        supportSortChange = args.getBoolean("supportSortChange")
        online = args.getBoolean("online")
        fromBottomSheet = args.getBoolean("fromBottomSheet")

        if (args.containsKey("category_id")) {
            categoryId = args.getLong("category_id")
        }
        if (args.containsKey("is_public")) {
            isPublic = args.getBoolean("is_public", false)
        }
        if (args.containsKey("library")) {
            library = args.getBoolean("library", false)
        }
        if (args.containsKey("mine")) {
            mine = args.getBoolean("mine", false)
        }
        if (args.containsKey("addingToPlaylist")) {
            val json = args.getString("addingToPlaylist", null)
            if (json != null) {
                // Parses the JSON that newInstance wrote with the same Gson instance.
                addingToPlaylist = GsonHolder.getGson().fromJson<TfsTile>(json, TfsTile::class.java)
            }
        }
    }

    override fun onContentLongClick(item: ListItem, position: Int) {
        // While choosing a playlist to add to, item options are suppressed. A tap adds to
        // that playlist instead.
        if (addingToPlaylist != null) {
            return
        }
        super.onContentLongClick(item, position)
    }

    override fun onContentClick(item: ListItem, position: Int) {
        if (addingToPlaylist != null) {
            addToPlaylist(addingToPlaylist, item, null)
            return
        }
        super.onContentClick(item, position)
    }

    override fun getTitle(context: Context): String? {
        if (title != null) {
            return title
        }
        return StringUtil.getBundleValue(arguments, "title")
    }

    override fun onAdapterCreated(mAdapter: FlexibleAdapter<IFlexible<*>>) {
        super.onAdapterCreated(mAdapter)
        // The create button is offered in picker mode or when the list shows the user's own or
        // library playlists.
        if (addingToPlaylist != null || StringUtil.toBoolean(mine) || StringUtil.toBoolean(library)) {
            // The button is built once and kept in the field, so a recreated adapter gets the same
            // instance.
            if (createButton == null) {
                createButton = ContentHeaderButton(R.string.create_new_playlist)
                        .setIconRes(R.drawable.add)
                        .setClickListener { onCreateClicked(it) }
            }
            mAdapter.addScrollableHeader(createButton!!)
        }
    }

    override fun createDefaultConfig(): AbsFragmentEndlessList.EndlessListConfig {
        // The key joins the three flags, e.g. library true with the others null gives
        // "FragmentPlaylistListtruenullnull", so each filter combination keys its own config.
        val prefKey = ("FragmentPlaylistList"
                + library
                + mine
                + isPublic)
        val cfg = AbsFragmentEndlessList.EndlessListConfig(prefKey)
        cfg.sortKey = sort

        cfg.isSortEnabled = true
        cfg.isSearchEnabled = true
        cfg.isLayoutToggleEnabled = true
        cfg.isRefreshOnStart = true

        cfg.listSpan = 2
        cfg.layoutMode = 0

        cfg.isShowHeader = StringUtil.toBoolean(library) || StringUtil.toBoolean(mine)
        // Only lists read from the local database count as downloaded.
        cfg.isDownloaded = !online

        // Public lists offer "popular" as the second sort, others "latest"; offline,
        // queryPlaylistPage orders "latest" by download_date descending.
        if (supportSortChange) {
            if (StringUtil.toBoolean(isPublic)) {
                cfg.items = listOf("alpha", "popular")
            } else {
                cfg.items = listOf("alpha", "latest")
            }
        }
        return cfg
    }

    override val logTag: String get() {
        return "FragmentPlaylistList"
    }

    /**
     * target is the tapped playlist, or null to create a new one named newName. The content type
     * comes from that playlist when it is a TfsTile with a content type, otherwise from the
     * fragment's argument, and falls back to "music" when both are empty.
     */
    private fun addToPlaylist(objToAdd: TfsTile?, target: ListItem?, newName: String?) {
        var type = contentType
        val targetIsTile = target as? TfsTile
        if (targetIsTile != null && !TextUtils.isEmpty(targetIsTile.content_type)) {
            type = targetIsTile.contentType
        }
        if (TextUtils.isEmpty(type)) {
            type = "music"
        }
        val finalContentType = type!!
        // createPlaylist makes blocking network calls, so it runs on the io scheduler and the
        // observer is called on the main thread.
        Single.fromCallable { createPlaylist(objToAdd, targetIsTile, finalContentType, newName) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : SingleObserver<TfsTile> {
                            override fun onSuccess(tfsTile: TfsTile) {
                                // The request can finish after the fragment is detached, and
                                // requireContext would then throw, so the result is dropped.
                                if (!isAdded) {
                                    return
                                }
                                setBackVisible(false)
                                // In picker mode the job is done: show the added-to toast, refresh
                                // the hosting media activity when opened from a bottom sheet, and
                                // close. Otherwise the list is reloaded so the new playlist
                                // appears.
                                if (addingToPlaylist != null) {
                                    releaseAdapter()
                                    Toast.makeText(
                                            requireContext(),
                                            PlaceholderText(requireContext(), R.string.added_to_x)
                                                    .replace("X", "\"" + tfsTile.title + "\"")
                                                    .render(),
                                            Toast.LENGTH_SHORT
                                    ).show()
                                    if (fromBottomSheet) {
                                        val activity = activity
                                        if (activity is AbstractMediaActivity) {
                                            activity.refreshAfterChange()
                                        }
                                    }
                                    closeAfterAdd()
                                } else {
                                    loadPage(false, false)
                                }
                            }

                            override fun onError(e: Throwable) {
                                if (!isAdded) {
                                    return
                                }
                                // Back visibility is set true on subscribe and set false again
                                // here and in onSuccess once the request ends.
                                setBackVisible(false)
                                Logger.errorWithThrowable("FragmentPlaylistList", e)
                                ApiError(e).handleAndShowDialog(this@PlaylistListFragment)
                            }

                            override fun onSubscribe(d: Disposable) {
                                // Called when subscribing, before the background work finishes.
                                setBackVisible(true)
                            }
                        })
    }

    /**
     * Collects the ids to send: a null tile gives an empty playlist, a playlist or collection
     * gives its contents, a content tile gives itself, e.g. content id 42 gives [42]. Any other
     * type, or an empty contents list, leaves ids null. An existing target playlist gets the ids
     * appended, otherwise a new playlist is created with newName.
     */
    private fun createPlaylist(objToAdd: TfsTile?, existingPlaylist: TfsTile?, finalContentType: String, newName: String?): TfsTile {
        var loadedContents: List<TfsTile>? = null
        if (objToAdd == null) {
            Logger.debug("FragmentPlaylistList", "Creating empty playlist")
        } else if ("playlist" == objToAdd.type || "collection" == objToAdd.type) {

            loadedContents = objToAdd.contents
            if (loadedContents == null) {
                val context = context
                if (context != null) {
                    // When the tile carries no contents they are loaded, from local storage when
                    // offline; blockingGet is acceptable here because this runs on the io thread.
                    loadedContents = AbstractMediaActivity.loadTile(context, objToAdd, !online, false).blockingGet().contents
                }
            }

        } else if ("content" == objToAdd.type) {
            loadedContents = ArrayList()
            loadedContents.add(objToAdd)
        }

        var ids: MutableList<Long>? = null
        if (loadedContents != null && !loadedContents.isEmpty()) {
            ids = ArrayList(loadedContents.size)
            for (content in loadedContents) {
                ids.add(content.id)
            }
        }

        val p: TfsTile
        if (existingPlaylist != null) {
            // The cast holds because ids is either null or built as an ArrayList above.
            p = ApiClient.restInterface.addToPlaylist(finalContentType, existingPlaylist.id, ids as ArrayList<Long>?, 0).blockingGet()
        } else {
            p = ApiClient.restInterface.createPlaylist(finalContentType, newName, ids).blockingGet()
        }

        return p
    }

    private fun onCreateClicked(view: View) {
        showCreatePlaylistDialog()
    }

    private fun showCreatePlaylistDialog() {
        CreatePlaylistDialog().setListener { onPlaylistNameChosen(it) }.showIn(this@PlaylistListFragment)
    }

    private fun onPlaylistNameChosen(name: String) {
        createPlaylistNamed(name)
    }

    private fun createPlaylistNamed(newName: String) {
        addToPlaylist(addingToPlaylist, null, newName)
    }

    /**
     * Wrapping the query in fromCallable defers the database read until subscription, so it runs
     * on whatever scheduler the caller chooses.
     */
    private fun fetchPage(sort: String?, query: String?, page: Int, perPage: Int?): Single<PagedResponse<TfsTile>> {
        return Single.fromCallable<PagedResponse<TfsTile>>(Callable { queryPlaylistPage(query, page, perPage, sort) })
    }

    private fun queryPlaylistPage(query: String?, page: Int, perPage: Int?, sort: String?): PagedResponse<TfsTile> {
        val res = PagedResponse<TfsTile>()
        val profile: TfsProfile? = Analytics.profile.value
        val profileId: Long?
        if (profile != null && profile.id != null) {
            // Rows are filtered by the current analytics profile; with no profile, -1 is used so
            // the query still runs.
            profileId = profile.id
        } else {
            profileId = -1L
        }

        val f = QueryBuilder()
                .andWhereLongs("profile_id = ?", profileId)
                .andWhereStrings("type = ?", "playlist")

        // Case-insensitive substring match, e.g. "Rock" becomes LOWER(title) like "%rock%".
        if (!TextUtils.isEmpty(query)) {
            val q = query?.lowercase(Locale.getDefault())
            f.andWhereStrings("LOWER(title) like ?", "%" + q + "%")
        }
        // The flags are copied to locals so the smart cast to non-null Boolean holds inside the
        // if.
        val mn = mine
        if (mn != null) {
            f.andWhereInts("mine = ?", if (mn) 1 else 0)
        }
        val lib = library
        if (lib != null) {
            f.andWhereInts("in_library = ?", if (lib) 1 else 0)
        }
        // The total is counted again only for the first page
        if (pagination == null || page == 1) {
            val total = QueryBuilder(f)
                    .setColumns("count(_id)")
                    .fromTable("tiles")
                    .countRows(DbMain.requireInstance().readableDatabase)
            pagination = TfsPagination()
            pagination!!.total = total
            pagination!!.totalPages = ceil((total.toFloat() / perPage!!).toDouble()).roundToInt()
        }

        // Pages are 1-based, e.g. page 3 at 20 per page skips 40 rows.
        if (perPage != null) {
            f.setLimit(perPage)
                    .setOffset((page - 1) * perPage)
        }

        // "new", "latest" and "newest" order by download_date descending; any other key, including
        // null, orders by title.
        if ("new" == sort || "latest" == sort || "newest" == sort) {
            f.orderByDesc("download_date")
        } else {
            f.orderBy("title")
        }

        res.data = DbMain.Table.tiles.dao().findAllByQuery(TfsTile::class.java, requireContext(), f)

        // Totals come from the cached pagination, while currentPage, perPage and count describe
        // this page only.
        res.meta = TfsMetadata()
        res.meta.pagination = TfsPagination()
        res.meta.pagination.total = pagination!!.total
        res.meta.pagination.totalPages = pagination!!.totalPages
        res.meta.pagination.currentPage = page
        res.meta.pagination.perPage = perPage
        res.meta.pagination.count = res.data.size

        return res
    }

    /**
     * Holds the fragment and reads its filter fields and view model on each request, so it depends
     * on the fragment for its lifetime.
     */
    class PlaylistPagedSource(
            id: String,
            private val p: PlaylistListFragment,
            f: Request2,
            c: Class<*>
    ) : PagedFetchHelper<PagedResponse<*>>(f, id, c, true) {
        override fun parseResponse(response: Any): Any {
            // Each response that passes through here is written to TileStore before it is handed
            // on.
            return cacheAndReturn(response as PagedResponse<TfsTile>)
        }

        fun cacheAndReturn(response: PagedResponse<TfsTile>): PagedResponse<TfsTile> {
            TileStore(p.context).saveTiles(response.data as List<TfsTile>)
            return response
        }

        fun requestPage(page: Int, pageSize: Int): Single<PagedResponse<TfsTile>> {
            // Search and sort are read from the view model at call time, so changing them affects
            // the next page request.
            val q = p.viewModel.value.searchQuery
            val sort = p.viewModel.value.sortKey

            // Online requests send all filters to the server; offline ones go to the local query,
            // which applies only the search, sort, mine and library filters.
            if (p.online) {
                return ApiClient.restInterface.getPlaylists(p.contentType, page, pageSize, sort, q, p.categoryId, p.isPublic.booleanToInteger(), p.library.booleanToInteger(), p.mine.booleanToInteger())
            } else {
                return p.fetchPage(sort, q, page, pageSize)
            }
        }

        override fun createCall(page: Int, pageSize: Int?): Single<PagedResponse<TfsTile>> {
            // Requires a non-null page size, which requestPage and queryPlaylistPage need to
            // compute offsets.
            return requestPage(page, pageSize!!)
        }

        /**
         * Caching is allowed only for online lists still in their initial sort with no search
         * text, so filtered or re-sorted results are fetched fresh.
         */
        override fun isCacheAllowed(): Boolean {
            if (!p.online) {
                return false
            }
            val q = p.viewModel.value.searchQuery
            val s = p.viewModel.value.sortKey
            return StringUtil.safeEquals(p.sort, s) && TextUtils.isEmpty(q)
        }
    }

    companion object {

        /**
         * isPublic, library and mine are stored only when true, so false and null both come back
         * from readArguments as null; categoryId is stored when non-null and addingToPlaylist as
         * Gson JSON.
         */
        fun newInstance(title: String?, contentType: String?, sort: String?, categoryId: Long?,
                        isPublic: Boolean?, library: Boolean?, mine: Boolean?, addingToPlaylist: TfsTile?,
                        supportSortChange: Boolean, online: Boolean, fromBottomSheet: Boolean): PlaylistListFragment {
            val args = PlaylistListFragment().argumentsBuilder()
                    .putString("title", title)
                    .putString("contentType", contentType)
                    .putString("sort", sort)
                    .putBoolean("supportSortChange", supportSortChange)
                    .putBoolean("online", online)
                    .putBoolean("fromBottomSheet", fromBottomSheet)

            if (categoryId != null) {
                args.putLong("category_id", categoryId!!)
            }
            if (isPublic == true) {
                args.putBoolean("is_public", isPublic)
            }
            if (addingToPlaylist != null) {
                args.putString("addingToPlaylist", GsonHolder.getGson().toJson(addingToPlaylist))
            }
            if (library == true) {
                args.putBoolean("library", library)
            }
            if (mine == true) {
                args.putBoolean("mine", mine)
            }
            return args.build() as PlaylistListFragment
        }
    }
}
