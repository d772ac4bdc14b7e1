/*
 * Shows an artist landing screen: a header item followed by content sections for top songs or
 * episodes, albums or shows, featured-on and similar artists, in a RecyclerView. The artist
 * arrives as JSON under the "artist" argument, and readArguments, onViewCreated and isSameArtist
 * each parse it only while tile is still null. onViewCreated builds the rows and starts loadArtist
 * on the first view creation only, and later reattaches the kept adapter. loadArtist fetches
 * through one PagedFetchHelper whose parseResponse writes every returned tile to TileStore, then
 * the main-thread observer fills the header and sections. contentType chooses the variant:
 * "podcast" and "video" change titles, data sources and which rows are added.
 */
package app.dialog.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.res.R
import app.tfs.activity.AbstractMediaActivity
import app.tfs.db.TileStore
import app.tfs.model.TfsTile
import app.tfs.web.error.ApiError
import app.tfs.web.responses.ArtistLandingResponse
import app.ui.binding.RecyclerViewWithHeaderBinding
import app.contentitems.ArtistHeaderItem
import app.contentitems.ContentSection
import app.contentitems.ListItem
import fetch.FetchHelper
import fetch.PagedFetchHelper
import events.LibraryEvents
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
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * Receives item clicks from the sections and follow or more actions from the header, and forwards
 * them to menus, TileClickHandler or the host activity.
 */
class ArtistFragment : BaseFragment(), ListItem.ContentActionListener, ArtistHeaderItem.HeaderActionListener {

    /**
     * Assigned in onCreateView, so buildRows and loadArtist must run after it; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: RecyclerViewWithHeaderBinding

    /**
     * Outlives the view while the fragment instance lives, so a recreated view reuses the rows and
     * their data instead of reloading.
     */
    private var adapter: FlexibleAdapter<IFlexible<*>>? = null

    /**
     * Null until parsed from arguments or set by newInstance; replaced by the response's artist
     * when the header reports an empty title.
     */
    private var tile: TfsTile? = null
    private var header: ArtistHeaderItem? = null
    /**
     * Created by buildRows; in video mode the albums, featured and similar rows are built and
     * still receive updateItems but are never added to the adapter.
     */
    private var topSongsRow: ContentSection? = null
    private var albumsRow: ContentSection? = null
    private var featuredRow: ContentSection? = null
    private var similarRow: ContentSection? = null

    /**
     * Created once on the first loadArtist and reused for refreshes, so its name keeps the tile id
     * that was set at creation time.
     */
    private var loader: FetchHelper<ArtistLandingResponse>? = null

    /**
     * Derived from contentType in readArguments; setting contentType alone does not update these
     * flags.
     */
    private var podcast: Boolean = false
    private var video: Boolean = false
    /**
     * Kept as "music" when the tile is missing or has no content type.
     */
    private var contentType: String = "music"

    /**
     * The flags are recomputed on every call from the current contentType, including one written
     * by newInstance. Example: "podcast" gives podcast true and video false; "music" or any other
     * value leaves both false.
     */
    override fun readArguments(args: Bundle) {
        if (tile == null) {
            val gson = GsonHolder.getGson()
            // The argument must be a String or null; any other type makes the cast throw. Gson
            // returns null for null JSON, leaving tile and contentType unchanged.
            val json = StringUtil.getBundleValue(arguments, "artist") as String?
            val parsed = gson.fromJson<TfsTile>(json, TfsTile::class.java)
            tile = parsed
            if (parsed != null) {
                val type = parsed.getContentType()
                if (type != null) {
                    contentType = type
                }
            }
        }
        podcast = "podcast" == contentType
        video = "video" == contentType
    }

    /**
     * Prefers the tile's title and falls back to the "title" argument that newInstance writes;
     * both can be missing, giving null.
     */
    override fun getTitle(context: Context): String? {
        val title = tile?.getTitle()
        if (title != null) return title
        return StringUtil.getBundleValue(arguments, "title") as String?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = RecyclerViewWithHeaderBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()

        viewBinding.swipeRefreshLayout.isEnabled = true
        // A pull gives loadArtist(true), reusing the same loader.
        viewBinding.swipeRefreshLayout.setOnRefreshListener(this@ArtistFragment::reloadOnRefresh)

        // Setup Layout Manager
        val layoutManager = LinearLayoutManager(context)
        viewBinding.recyclerView.setLayoutManager(layoutManager)

        // Same lazy parse as readArguments so tile is set before the header is built; contentType
        // and the flags are not updated here.
        if (tile == null) {
            val gson = GsonHolder.getGson()
            val json = StringUtil.getBundleValue(arguments, "artist") as String?
            tile = gson.fromJson<TfsTile>(json, TfsTile::class.java)
        }

        // Header
        viewBinding.btnMore.setVisibility(View.VISIBLE)
        viewBinding.btnMore.setOnClickListener(View.OnClickListener { v: View? ->
            showTileMenu(
                v
            )
        })
        // The up button only navigates back through onPlayClick.
        viewBinding.btnUp.setOnClickListener(View.OnClickListener { v: View? ->
            onPlayClick(
                v
            )
        })
        // May be null here; it is set again when the landing response supplies an artist.
        viewBinding.tvTitle.setText(getTitle(context))

        // Configure Header
        if (header == null) {
            // Kept across view recreation and built from a tile that may still be null.
            header = ArtistHeaderItem(tile, this)
        }

        viewBinding.swipeRefreshLayout.setFitsSystemWindows(false)
        // Rebound on every view creation because the app bar, title and list views are new
        // instances each time.
        header?.setupScrollEffects(
            viewBinding.appBar, viewBinding.tvTitle,
            viewBinding.recyclerView, layoutManager
        )

        // First creation builds the rows, then loads without the refresh flag; afterwards the
        // existing adapter is reattached and no request is made.
        if (adapter == null) {
            buildRows()
            loadArtist(false)
        } else {
            viewBinding.recyclerView.setAdapter(adapter)
        }

        // Refresh the header once the stored tile is loaded
        val artist = tile
        if (artist != null) {
            // Each tile emitted from the stored library replaces the header's item; the
            // subscription is registered through addDisposable.
            LibraryEvents.loadTile(requireContext(), artist, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<TfsTile> {
                    override fun onNext(tfsTile: TfsTile) {
                        if (header != null) {
                            header?.setItem(tfsTile)
                        }
                    }

                    override fun onError(e: Throwable) {
                        Logger.errorWithThrowable(SCREEN_NAME, e)
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onComplete() {}
                })
        }
    }

    /**
     * Reloads the artist contents.
     */
    private fun reloadOnRefresh() {
        loadArtist(true)
    }

    private fun showTileMenu(view: View?) {
        // The menu targets the fragment's tile, which may be null.
        val menu = TileContextMenu(requireActivity(), this)
        menu.onItemClicked(tile)
    }

    private fun onPlayClick(view: View?) {
        navigateBack()
    }

    /**
     * Loads the artist landing data and fills the rows.
     */
    private fun loadArtist(showRefresh: Boolean) {
        // Stops the pull-to-refresh spinner as soon as the load starts instead of when it
        // finishes.
        viewBinding.swipeRefreshLayout.setRefreshing(false)
        val context = requireContext()
        if (loader == null) {
            // Tile id 42 gives "artist_landing_42"; without a tile the name is
            // "artist_landing_null".
            val name = "artist_landing_" + (if (tile == null) "null" else tile!!.getId())
            loader = object : PagedFetchHelper<ArtistLandingResponse>(
                this, name,
                ArtistLandingResponse::class.java, false
            ) {
                override fun createCall(
                    page: Int,
                    pageSize: Int?
                ): Single<ArtistLandingResponse> {
                    // page and pageSize are ignored; every call asks for the whole landing for the
                    // current contentType and tile id.
                    return ApiClient.restInterface.getArtistLanding(
                        contentType,
                        tile?.getId()
                    )
                }

                // Stores the artist, the list sections and latest by chaining saveTile and
                // saveTiles on one TileStore, then returns the same response unchanged. episodes
                // and shows are optional wrappers saved only when present.
                override fun parseResponse(response: Any): Any {
                    val landingResponse = response as ArtistLandingResponse
                    // Save in the database
                    val store = TileStore(this@ArtistFragment.context)
                        .saveTile(landingResponse.artist)
                        .saveTiles(landingResponse.albums)
                        .saveTiles(landingResponse.similar)
                        .saveTiles(landingResponse.featured_on)
                        .saveTiles(landingResponse.top_songs)
                        .saveTile(landingResponse.latest)
                    val episodes = landingResponse.episodes
                    if (episodes != null) {
                        store.saveTiles(episodes.data)
                    }
                    val shows = landingResponse.shows
                    if (shows != null) {
                        store.saveTiles(shows.data)
                    }
                    return landingResponse
                }
            }
        }

        if (loader == null) return

        loader!!.createSingle(showRefresh)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<FetchHelper.FetchResult<ArtistLandingResponse>> {
                override fun onNext(fetchResponse: FetchHelper.FetchResult<ArtistLandingResponse>) {
                    Logger.debug(SCREEN_NAME, "onNext")

                    // Update the header with the returned artist
                    val landingResponse: ArtistLandingResponse = fetchResponse.data
                    // Only when the header reports an empty title does the response's artist
                    // replace tile; its type defaults to "artist", then the header and toolbar
                    // title are refreshed from it.
                    if (header?.isTitleEmpty() == true) {
                        if (landingResponse.artist != null) {
                            tile = landingResponse.artist
                            if (tile?.type == null) {
                                tile?.type = "artist"
                            }
                            header?.setItem(landingResponse.artist)
                            viewBinding.tvTitle.setText(getTitle(context))
                        }
                    }

                    // Show the latest release
                    header?.bindTile(landingResponse.latest, this@ArtistFragment)

                    // Fill the rows
                    topSongsRow?.updateItems(
                        if (podcast || video) landingResponse.episodes?.data else landingResponse.top_songs
                    )
                    // Example: podcast fills the top row with episodes and this row with shows;
                    // video fills the top row with episodes and leaves albums here; music uses
                    // top_songs and albums.
                    albumsRow?.updateItems(if (podcast) landingResponse.shows?.data else landingResponse.albums)
                    featuredRow?.updateItems(landingResponse.featured_on)
                    similarRow?.updateItems(landingResponse.similar)
                }

                // Lets each section settle any pending state, logs the failure, then ApiError
                // shows its dialog through request().
                override fun onError(e: Throwable) {
                    // An error occurred
                    Logger.debug(SCREEN_NAME, "onError")
                    albumsRow?.refreshIfPending()
                    featuredRow?.refreshIfPending()
                    topSongsRow?.refreshIfPending()
                    similarRow?.refreshIfPending()
                    Logger.errorWithThrowable(SCREEN_NAME, e)

                    val apiErr = ApiError(e)
                    apiErr.handleAndShowDialog(request())
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onComplete() {
                    Logger.debug(SCREEN_NAME, "onComplete")
                }
            })
    }

    private fun buildRows() {
        // Built as Any? because header and rows are nullable, then cast to the adapter's item type
        // at the end.
        val rows: MutableList<Any?> = ArrayList<Any?>()

        viewBinding.swipeRefreshLayout.setRefreshing(false)

        val app = myApp
        rows.add(header)


        // Build rows
        val topSongsTitle = getString(
            if (video) R.string.all_videos else if (podcast) R.string.popular_episodes else R.string.top_songs
        )
        topSongsRow = ContentSection(topSongsTitle, "artist_top_songs", contentType, this)
            .configure(app, 1, 2)
            .setHeaderClickListener { v: View? ->
                openTopSongs(
                    app,
                    " - ",
                    topSongsTitle,
                    v
                )
            }
        rows.add(topSongsRow)

        val albumSectionTitle = getString(if (podcast) R.string.shows else R.string.albums)
        albumsRow = ContentSection(albumSectionTitle, "artist_albums", contentType, this)
            .configure(app, 0, 0)
            .setSpanCount(1)
            .setHeaderClickListener { v: View? ->
                openAlbums(
                    app,
                    " - ",
                    albumSectionTitle,
                    v
                )
            }
        // In video mode only the header and the top row are shown.
        if (!video) rows.add(albumsRow)

        val featuredTitle = getString(R.string.featured_on)
        featuredRow = ContentSection(featuredTitle, "artist_featured_on", contentType, this)
            .configure(app, 0, 0)
            .setSpanCount(1)
            .setHeaderClickListener { v: View? ->
                openFeaturedOn(
                    app,
                    " - ",
                    featuredTitle,
                    v
                )
            }
        if (!video) rows.add(featuredRow)

        val similarTitle = getString(R.string.similar_artists)
        similarRow = ContentSection(similarTitle, "artist_similar_artists", contentType, this)
            .configure(app, 0, 1)
            .setSpanCount(1)
            .setHeaderClickListener { v: View? ->
                openSimilarArtists(
                    app,
                    " - ",
                    similarTitle,
                    v
                )
            }
        if (!video) rows.add(similarRow)


        // Built once per fragment instance; later views reattach this adapter in onViewCreated.
        adapter = FlexibleAdapter(rows as List<IFlexible<*>>, null, true)
        viewBinding.recyclerView.setAdapter(adapter)
    }

    /**
     * The title joins the screen title and the section title with sep, so title A and section B
     * give "A - B"; a null screen title is concatenated as "null". The !podcast && !video flag is
     * true only for other content types.
     */
    private fun openTopSongs(app: Context, sep: String, topSongsTitle: String, v: View?) {
        navigateTo(
            FragmentContentItemList.MyArgs(
                getTitle(app) + sep + topSongsTitle,
                contentType,
                "popular",
                null,
                tile?.id,
                null,
                null,
                true,
                !podcast && !video, true, null, null
            ).toFragment()
        )
    }

    /**
     * Opens a collection list keyed by the artist's id and title, both null when there is no tile.
     */
    private fun openAlbums(app: Context, sep: String, albumSectionTitle: String, v: View?) {
        val artist = tile
        navigateTo(
            FragmentCollectionList.MyArgs(
                getTitle(app) + sep + albumSectionTitle, contentType,
                "popular", null, artist?.id,
                artist?.getTitle(), null, null, true,
                true
            ).openFragment()
        )
    }

    /**
     * Passes the tile id in a different argument position than openAlbums, with no artist title.
     */
    private fun openFeaturedOn(app: Context, sep: String, featuredTitle: String, v: View?) {
        navigateTo(FragmentCollectionList.MyArgs(
            getTitle(app) + sep + featuredTitle, contentType, "popular", null,
            null, null, tile?.id,
            null, true, true
        )
            .openFragment()
        )
    }

    /**
     * Opens the similar-artist list for the tile id under the same combined title.
     */
    private fun openSimilarArtists(app: Context, sep: String, similarTitle: String, v: View?) {
        navigateTo(
            ArtistListFragment.create(
                getTitle(app) + sep + similarTitle,
                contentType, "popular", null, tile?.id, null, true
            )
        )
    }

    override fun getScreenName(): String {
        return SCREEN_NAME
    }

    /**
     * Parses the argument first if needed. Returns true only when both ids are non-null and equal:
     * ids 7 and 7 give true, a null id on either side gives false.
     */
    fun isSameArtist(other: TfsTile): Boolean {
        if (tile == null) {
            val json = StringUtil.getBundleValue(arguments, "artist") as String?
            tile = GsonHolder.getGson().fromJson<TfsTile>(json, TfsTile::class.java)
        }
        val current = tile
        return current != null && current.id != null && other.id != null && current.id == other.id
    }

    /**
     * Long click opens the context menu for the pressed item instead of the artist.
     */
    override fun onContentLongClick(item: ListItem, position: Int) {
        val menu = TileContextMenu(requireActivity(), this)
        menu.onItemClicked(item)
    }

    override fun onContentClick(item: ListItem, position: Int) {
        TileClickHandler.handleTileClick(this, item, false, false)
    }

    /**
     * Forwarded only when the host is an AbstractMediaActivity and the tile is set; otherwise the
     * change is dropped.
     */
    override fun onFollowChanged(favorite: Boolean) {
        val parent: FragmentActivity? = activity
        if (parent is AbstractMediaActivity) {
            val artist = tile
            if (artist != null) {
                parent.updateFollowed(this, artist, favorite)
            }
        }
    }

    /**
     * Same guard as onFollowChanged: nothing happens without an AbstractMediaActivity host and a
     * tile.
     */
    override fun onMore(saved: Boolean) {
        val parent: FragmentActivity? = activity
        if (parent is AbstractMediaActivity) {
            val artist = tile
            if (artist != null) {
                parent.loadArtistPopularSongs(artist, saved)
            }
        }
    }

    companion object {
        private const val SCREEN_NAME = "FragmentArtist"

        /**
         * Mutates the passed artist, defaulting its type to "artist" before it is serialized, so
         * the argument JSON carries the type too.
         */
        fun newInstance(artist: TfsTile): ArtistFragment {
            if (artist.type == null) {
                artist.type = "artist"
            }

            val fragment = ArtistFragment().argumentsBuilder()
                .putString("artist", GsonHolder.getGson().toJson(artist))
                .putString("title", artist.getTitle())
                .build() as ArtistFragment

            // Setting tile and contentType directly spares the parse on first use; an instance
            // recreated by the system starts with null fields and rebuilds them from the "artist"
            // argument.
            fragment.tile = artist
            fragment.contentType = artist.getContentType() ?: fragment.contentType
            return fragment
        }
    }
}
