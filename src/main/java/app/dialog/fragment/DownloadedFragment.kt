/*
 * Builds a two-column grid of downloaded-library sections, such as songs or episodes, albums or
 * shows, artists or creators, and playlists, each with a count read from the local tiles table,
 * followed by recently downloaded collections and playlists. readArguments sets the optional
 * artist scope and the content type. onViewCreated then sets up the grid, pull-to-refresh and a
 * library-change subscription. Each of these triggers loadData, which runs queryCounts on the IO
 * scheduler and then hands the result to buildMenu and showList on the main thread. When an artist
 * is set, only the song and album rows are queried and shown.
 */
package app.dialog.fragment

import analytics.Analytics
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.res.AppResources
import app.tfs.db.DbMain
import app.tfs.model.ContextMenuItem
import app.tfs.model.TfsProfile
import app.tfs.model.TfsTile
import app.tfs.web.error.ApiError
import app.contentitems.ListItem
import app.contentitems.SquareItem
import app.contentitems.TextHeaderItem
import app.ui.binding.FragmentRecyclerViewBinding
import io.reactivex.rxjava3.disposables.Disposable
import events.LibraryEvents
import app.network.GsonHolder
import app.util.Logger
import app.tfs.menu.TileClickHandler
import app.tfs.menu.TileContextMenu
import defaults.BaseNavHostFragment.ReadyListener
import app.db.QueryBuilder
import app.rx.RelayObserver
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver

/**
 * Serves two modes: scoped to one artist through create, or covering every artist of one content
 * type through createForType.
 */
class DownloadedFragment : BaseFragment(), ReadyListener, ListItem.ContentActionListener {

    /**
     * Null means every artist is shown; when set, it narrows the song and album counts and hides
     * the artist, playlist and recent sections.
     */
    private var artist: TfsTile? = null
    /**
     * Compared against "podcast" to choose the labels and icons, and passed as a content_type
     * filter to every query.
     */
    private var contentType: String? = null
    private lateinit var binding: FragmentRecyclerViewBinding
    /**
     * Kept on the fragment rather than the view, so onViewCreated can reattach it after the view
     * is rebuilt.
     */
    private var adapter: FlexibleAdapter<IFlexible<*>>? = null
    /**
     * Captured on the main thread so the background query can pass a context to the DAO without
     * calling requireContext, which throws once the fragment is detached.
     */
    private var appContext: Context? = null

    override fun readArguments(args: Bundle) {
        super.readArguments(args)
        // create assigns the field directly, so the JSON is parsed only when the fragment is
        // rebuilt from its arguments alone.
        if (artist == null && args.containsKey("forArtist")) {
            // Only restore if not already set
            val jsonArtist = args.getString("forArtist")
            artist = GsonHolder.getGson().fromJson(jsonArtist, TfsTile::class.java)
        }
        contentType = args.getString("contentType")
    }

    /**
     * With artist null, music yields four rows and podcasts yield three because playlists are
     * skipped; with an artist set, both yield two rows.
     */
    private fun buildMenu(d: DownloadedData) {
        val context = requireContext()

        val list = ArrayList<IFlexible<*>>()
        val isPodcast = "podcast" == contentType

        // Filter navigation options by content type
        val stringSongs = if (isPodcast) AppResources.Strings.episodes else AppResources.Strings.songs
        val stringDownloadedSongs = if (isPodcast) AppResources.Strings.downloaded_episodes else AppResources.Strings.downloaded_songs
        val drawSongs = if (isPodcast) AppResources.Drawable.bookmark else AppResources.Drawable.music_two
        // Each row's click lambda navigates to a FragmentDownloadedList filtered by a different
        // tile type, and its badge shows the matching count.
        list.add(ContextMenuItem(context, drawSongs, stringSongs) { openContentList(stringDownloadedSongs, isPodcast) }.withCount(d.songsCount))

        val stringAlbums = if (isPodcast) AppResources.Strings.shows else AppResources.Strings.albums
        val stringDownloadedAlbums = if (isPodcast) AppResources.Strings.downloaded_shows else AppResources.Strings.downloaded_albums
        val drawAlbums = if (isPodcast) AppResources.Drawable.show_podcast else AppResources.Drawable.album
        list.add(ContextMenuItem(context, drawAlbums, stringAlbums) { openCollectionList(stringDownloadedAlbums) }.withCount(d.albumsCount))

        if (artist == null) {
            val stringArtists = if (isPodcast) AppResources.Strings.creators else AppResources.Strings.artists
            val stringDownloadedArtists = if (isPodcast) AppResources.Strings.downloaded_creators else AppResources.Strings.downloaded_artists
            list.add(ContextMenuItem(context, AppResources.Drawable.artist_music, stringArtists) { openArtistList(stringDownloadedArtists) }.withCount(d.artistsCount))

            // Only show playlists for music content (not podcasts)
            if (!isPodcast) {
                list.add(ContextMenuItem(context, AppResources.Drawable.playlist_old, AppResources.Strings.playlists) { openPlaylistList() }.withCount(d.playlistsCount))
            }
        }

        // Recent downloads section
        val mutable: MutableList<IFlexible<*>> = list.toMutableList()
        val recentDownloads = d.recentDownloads
        // The list is only non-null in the all-artists mode, because queryCounts returns before
        // filling it when an artist is set.
        if (recentDownloads != null && recentDownloads.size > 0) {
            mutable.add(TextHeaderItem(getString(AppResources.Strings.recent_downloads))
                    .withPadding(true)
                    .withLargeText(true))

            // Add as square items
            for (tile in recentDownloads) {
                // Passing this as the listener routes taps to onContentClick and long presses to
                // onContentLongClick.
                mutable.add(SquareItem(tile, 0, this).setPadded(true))
            }
        }

        showList(mutable)
    }

    /**
     * The last argument is true for music and false for podcasts; the other three list openers
     * always pass false.
     */
    private fun openContentList(@StringRes text: Int, isPodcast: Boolean): Boolean {
        navigateTo(FragmentDownloadedList.create(
            getString(text), "content", contentType, artist, !isPodcast))
        return true
    }

    private fun openCollectionList(@StringRes text: Int): Boolean {
        navigateTo(FragmentDownloadedList.create(
            getString(text), "collection", contentType, artist, false))
        return true
    }

    private fun openArtistList(@StringRes text: Int): Boolean {
        navigateTo(FragmentDownloadedList.create(
            getString(text), "artist", contentType, artist, false))
        return true
    }

    private fun openPlaylistList(): Boolean {
        navigateTo(FragmentDownloadedList.create(
            getString(AppResources.Strings.downloaded_playlists), "playlist", contentType, artist, false))
        return true
    }
    /**
     * The subscription is handed to addDisposable, and both outcomes clear the pull-to-refresh
     * spinner before any other work.
     */
    private fun loadData(refresh: Boolean) {
        context?.let { appContext = it.applicationContext }
        Single.fromCallable<DownloadedData>({ this.queryCounts() })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<DownloadedData> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(downloadedData: DownloadedData) {
                    binding.swipeRefreshLayout.setRefreshing(false)
                    buildMenu(downloadedData)
                }

                override fun onError(e: Throwable) {
                    binding.swipeRefreshLayout.setRefreshing(false)
                    Logger.errorWithThrowable("FragmentDownloaded", e)
                    // A failed query is logged and then shown to the user as an error dialog on
                    // the host activity.
                    ApiError(e).handleAndShowDialog(getHostActivity())
                }
            })
    }
    /**
     * Runs off the main thread and issues up to five reads. If no profile is set, the id falls
     * back to -1L.
     */
    private fun queryCounts(): DownloadedData {
        val estimate = Analytics.profile.value as TfsProfile?
        val profileId = estimate?.id ?: -1L
        val db = DbMain.requireInstance().readableDatabase
        val downloadedData = DownloadedData()

        // Count downloaded songs (filtered by contentType)
        val songsQuery = QueryBuilder()
            .setColumns("count(DISTINCT id)")
            .fromTable("tiles")
            .andWhereLongs("profile_id = ?", profileId)
            .andWhereStrings("type = ?", "content")
            .andWhereStrings("download_status = ?", "complete")
            .andWhereStrings("content_type = ?", contentType)
        // Songs are counted with DISTINCT id, so repeated rows for the same id count once; the
        // other counts use count(_id).
        if (artist != null) {
            songsQuery.andWhereLongs("artist_id = ?", artist!!.id)
        }
        downloadedData.songsCount = songsQuery.countRows(db)

        // Count downloaded albums (collections, filtered by contentType)
        val albumsQuery = QueryBuilder()
            .setColumns("count(_id)")
            .fromTable("tiles")
            .andWhereLongs("profile_id = ?", profileId)
            .andWhereStrings("type = ?", "collection")
            .andWhereStrings("download_status = ?", "complete")
            .andWhereStrings("content_type = ?", contentType)
        if (artist != null) {
            albumsQuery.andWhereLongs("artist_id = ?", artist!!.id)
        }
        downloadedData.albumsCount = albumsQuery.countRows(db)

        // Artist and playlist counts and recent downloads only when viewing all artists
        if (artist != null) {
            // This early return leaves artistsCount and playlistsCount at 0 and recentDownloads
            // null; buildMenu reads none of them in artist mode.
            return downloadedData
        }

        // Count artists with downloaded content (filtered by contentType)
        downloadedData.artistsCount = QueryBuilder()
            .setColumns("count(_id)")
            .fromTable("tiles")
            .andWhereLongs("profile_id = ?", profileId)
            .andWhereStrings("type = ?", "artist")
            .andWhereStrings("download_status = ?", "complete")
            .andWhereStrings("content_type = ?", contentType)
            .countRows(db)

        // Count downloaded playlists
        downloadedData.playlistsCount = QueryBuilder()
            .setColumns("count(_id)")
            .fromTable("tiles")
            .andWhereLongs("profile_id = ?", profileId)
            .andWhereStrings("type = ?", "playlist")
            .andWhereStrings("download_status = ?", "complete")
            .andWhereStrings("content_type = ?", contentType)
            .countRows(db)

        // Get recent downloads (collections and playlists, sorted by download date, filtered by contentType)
        val recentQuery = QueryBuilder()
            .andWhereLongs("profile_id = ?", profileId)
            .andWhereIn("type", QueryBuilder.stringsToList(
                "playlist", "collection"
            ))
            .andWhereStrings("content_type = ?", contentType)
            .andWhereStrings("download_status = ?", "complete")
            .orderByDesc("download_date")
            .setLimit(10)
        // Loads at most 10 completed playlist or collection tiles, newest download_date first.
        downloadedData.recentDownloads = DbMain.Table.tiles.dao().findAllByQuery(
            TfsTile::class.java, appContext ?: requireContext(), recentQuery
        )

        return downloadedData
    }

    /**
     * Reuses the adapter only while it is still the one attached to the current RecyclerView;
     * otherwise it builds a new one and attaches it.
     */
    private fun showList(items: List<IFlexible<*>>) {
        val adapter = this.adapter
        if (adapter != null && binding.recyclerView.adapter === adapter) {
            adapter.updateDataSet(items, true)
        } else {
            this.adapter = FlexibleAdapter(items, null, true)
            binding.recyclerView.setAdapter(this.adapter)
        }

        // An empty item list shows the empty-state text instead of a blank grid.
        if (items.size != 0) {
            binding.tvEmptyState.setVisibility(View.GONE)
        } else {
            binding.tvEmptyState.setVisibility(View.VISIBLE)
        }
    }
    /**
     * A long press opens the tile context menu with auto-play enabled.
     */
    override fun onContentLongClick(item: ListItem, position: Int) {
        TileContextMenu(requireActivity(), this).setAutoPlay(true).onItemClicked(item)
    }

    override fun onContentClick(item: ListItem, position: Int) {
        TileClickHandler.handleTileClick(this, item, true, false)
    }

    /**
     * For an artist whose title is "Foo", this yields the downloaded label followed by " - Foo".
     */
    override fun getTitle(context: Context): String? {
        var title = context.getString(AppResources.Strings.downloaded)
        if (artist != null) {
            title += " - " + artist!!.getTitle()
        }
        return title
    }

    override fun getScreenName(): String {
        return "FragmentDownloaded"
    }

    /**
     * The binding is lateinit and must exist before any loadData callback touches the spinner or
     * the list.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRecyclerViewBinding.inflate(inflater, container, false)
        setupToolbar(binding.toolbar, true)
        return binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The grid has two spans. Round and square content items take one span each, so recent
        // downloads sit two to a row, while every other item, and every position before an adapter
        // exists, spans the full width.
        val layoutManager = GridLayoutManager(view.context, 2)
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val adapter = this@DownloadedFragment.adapter
                if (adapter != null) {
                    val viewType = adapter.getItemViewType(position)
                    if (viewType == AppResources.Layout.content_layout_round || viewType == AppResources.Layout.content_layout_square) {
                        return 1
                    }
                }
                return 2
            }
        })
        binding.recyclerView.setLayoutManager(layoutManager)
        val gutterSize = resources.getDimensionPixelSize(AppResources.Dimen.horizontal_padding_half)
        binding.recyclerView.setPadding(gutterSize, 0, gutterSize,
                resources.getDimensionPixelSize(AppResources.Dimen.list_safety_padding))

        binding.swipeRefreshLayout.setEnabled(true)
        binding.swipeRefreshLayout.setOnRefreshListener(
            SwipeRefreshLayout.OnRefreshListener { this.loadData(true) })

        // Reattaches the adapter kept from an earlier view so the old list shows while the reload
        // runs.
        if (adapter != null) {
            binding.recyclerView.setAdapter(adapter)
        }
        loadData(false)
        // Any library event triggers a full reload; the emitted Boolean is ignored.
        LibraryEvents.observe()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RelayObserver<Boolean>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }
            override fun onNext(aBoolean: Boolean) {
                loadData(false)
            }
        })
    }

    /**
     * Called when the pager selects this page, so the counts are refreshed on each selection.
     */
    override fun onReady() {
        Logger.debug("FragmentDownloaded", "FragmentDownloaded selected by pager")
        loadData(false)
    }

    /**
     * A mutable holder filled in by queryCounts; fields it never sets keep their zero or null
     * defaults.
     */
    private data class DownloadedData(
        var recentDownloads: List<TfsTile>? = null,
        var songsCount: Int = 0,
        var albumsCount: Int = 0,
        var artistsCount: Int = 0,
        var playlistsCount: Int = 0
    )

    companion object Factory {

        /**
         * Stores the artist both directly and as Gson JSON in the arguments, so it survives
         * recreation, and takes the content type from the tile.
         */
        fun create(forArtist: TfsTile): DownloadedFragment {
            val f = DownloadedFragment()
                .argumentsBuilder()
                .putString("forArtist", GsonHolder.getGson().toJson(forArtist))
                .putString("contentType", forArtist.getContentType())
            val fragment = f.build() as DownloadedFragment
            fragment.artist = forArtist
            return fragment
        }

        /**
         * Without an artist the fragment runs in all-artists mode, showing every count and the
         * recent-downloads section.
         */
        fun createForType(contentType: String): DownloadedFragment {
            return DownloadedFragment()
                .argumentsBuilder()
                .putString("contentType", contentType)
                .build() as DownloadedFragment
        }
    }
}
