/*
 * Shows a dashboard for one content type (music, podcast or video) as a vertical list of content
 * sections. readArguments picks the type, and buildRows creates the section objects and the
 * adapter once. loadDashboard then fetches a MusicDashboardResponse through a lazily created
 * DashboardLoader, and renderDashboard spreads the result over those same sections. The row fields
 * and the adapter outlive the view, so a recreated view only reattaches the adapter instead of
 * rebuilding it. The loader saves every tile list of each response to TileStore before the data
 * reaches the screen, and later loads come from onResume or a swipe-to-refresh.
 */
package app.dialog.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.res.R
import app.tfs.db.TileStore
import app.tfs.model.TfsBanner
import app.tfs.model.TfsFeaturedCategory
import app.tfs.web.error.ApiError
import app.tfs.web.responses.MusicDashboardResponse
import config.AppFlags
import app.contentitems.ContentSection
import app.contentitems.ListItem
import app.contentitems.TextHeaderItem
import app.ui.binding.FragmentRecyclerViewRootBinding
import fetch.FetchHelper.FetchResult
import fetch.PagedFetchHelper
import app.tfs.menu.AppUtil
import app.tfs.menu.NetworkMonitor
import app.tfs.menu.TileClickHandler
import app.tfs.menu.TileContextMenu
import app.network.ApiClient
import app.util.Logger
import java.util.Calendar
import java.util.Date
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import eu.davidea.flexibleadapter.FlexibleAdapter
import app.tfs.menu.AppUtil.isNullOrEmpty
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * Every ContentSection built here receives this fragment as its last constructor argument, so taps
 * and long presses on any tile come back through onContentClick and onContentLongClick.
 */
class MusicDashboardFragment : BaseFragment(), ListItem.ContentActionListener {

    /**
     * Assigned anew in onCreateView for each view, and read by the later lifecycle callbacks and
     * by the load observer; as with any lateinit property, reading it before onCreateView throws.
     */
    private lateinit var viewBinding: FragmentRecyclerViewRootBinding

    /**
     * The row fields are kept across view recreation so renderDashboard can refill the same
     * section objects that buildRows created; a row that buildRows skips for the current content
     * type stays null, and renderDashboard's safe calls and final filterNotNull pass over it.
     */
    private var newReleasesRow: ContentSection? = null

    private var trendingRow: ContentSection? = null

    private var recentRow: ContentSection? = null

    private var myPlaylistsRow: ContentSection? = null

    private var publicPlaylistsRow: ContentSection? = null

    private var popularShowsRow: ContentSection? = null

    /**
     * Created for every content type; only its position in the list differs between types.
     */
    private var categoriesRow: ContentSection? = null

    private var artistsRow: ContentSection? = null

    private var newAlbumsRow: ContentSection? = null

    private var newSinglesRow: ContentSection? = null

    private var newStoriesRow: ContentSection? = null

    private var newArtistsRow: ContentSection? = null

    /**
     * Only created for video; stays null for music and podcasts.
     */
    private var continueWatchingRow: ContentSection? = null

    /**
     * Created for every type with its title hidden; its items are replaced with rebuildItems
     * rather than updateItems.
     */
    private var bannerRow: ContentSection? = null

    /**
     * Null until buildRows runs; onViewCreated treats a non-null adapter as proof that the rows
     * already exist.
     */
    private var adapter: FlexibleAdapter<IFlexible<*>>? = null

    /**
     * Set when a load starts, not when it succeeds, so a failed load also postpones the next
     * automatic refresh in onResume.
     */
    private var lastFetchTime: Date? = null

    /**
     * Besides choosing the layout, this prefixes every row cache name and the loader's cache key,
     * and the lazy loader captures it the first time it is read.
     */
    private var contentType = "music";
    private var isPodcast = false;
    private var isVideo = false;

    /**
     * Any value other than "podcast" or "video" leaves both flags false and gets the music layout;
     * a missing key or a null value gives the default "music", as Bundle.getString with a default
     * does.
     */
    override fun readArguments(args: Bundle) {
        super.readArguments(args)
        contentType = args.getString("contentType","music")
        isPodcast = contentType == "podcast"
        isVideo = contentType == "video"
    }
    override fun getScreenName(): String {
        // Android Screen: This identifies the Android Activity or Fragment
        return "MusicDashboardFragment"
    }
    /**
     * Video is tested before podcast, and music is the fallback, matching the flags set in
     * readArguments.
     */
    override fun getTitle(context: Context): String {
        return getString(if (isVideo) R.string.videos else if (isPodcast) R.string.podcasts else R.string.music)
    }
    /**
     * Long presses open a TileContextMenu built for the item on the hosting activity.
     */
    override fun onContentLongClick(item: ListItem, position: Int) {
        TileContextMenu(requireActivity(), this).onItemClicked(item)
    }
    /**
     * Regular taps are handed to TileClickHandler together with this fragment, so any navigation
     * starts from here.
     */
    override fun onContentClick(item: ListItem, position: Int) {
        TileClickHandler.handleTileClick(this, item, false, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container, because the fragment framework adds the
        // returned root itself.
        viewBinding = FragmentRecyclerViewRootBinding.inflate(inflater, container, false)

        // A LinearLayoutManager is vertical by default, so the sections stack top to bottom.
        viewBinding!!.recyclerView.setLayoutManager(LinearLayoutManager(context))
        return viewBinding!!.root
    }

    /**
     * Refreshes only when a previous load exists and is stale; the first load comes from
     * onViewCreated, not from here.
     */
    override fun onResume() {
        super.onResume()
        // Refresh the data if the last load is more than five minutes old
        if (NetworkMonitor.isConnected) {
            // Example: if the last fetch began at 10:00 and the screen resumes at 10:06, earlier
            // is 10:01 and the data reloads; resuming at 10:03 gives 09:58, and nothing happens.
            val earlier = Calendar.getInstance()
            earlier.add(Calendar.MINUTE, -5)
            val lastTime = lastFetchTime
            // A null lastFetchTime means no load has started yet, so nothing is refreshed; offline
            // resumes never refresh here.
            if (lastTime != null && lastTime.before(earlier.time)) {
                loadDashboard(false)
            }
        }
    }

    /**
     * The swipe gesture passes reload = true to the loader, while every other path passes false.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding!!.swipeRefreshLayout.isEnabled = true
        viewBinding!!.swipeRefreshLayout.setOnRefreshListener {
            loadDashboard(true)
        }

        // Bind the profile and search buttons
        bindProfileImage(this, viewBinding.btnProfile, viewBinding.btnSearch, contentType)

        // A fragment kept on the back stack loses its view but keeps its fields, so on return the
        // adapter still exists and only needs attaching to the new RecyclerView; building rows
        // again would discard the loaded sections.
        if (adapter == null) {

            // First time. Build the UI and load the data.
            buildRows()
            // buildRows has to run first, because renderDashboard fills the rows and the adapter
            // it creates.
            loadDashboard(false)
        }
        else {
            // Just rebind the adapter to the UI
            viewBinding!!.recyclerView.adapter = adapter
        }
    }

    /**
     * Clears any refresh spinner that restored view state might show, since no load is bound to
     * the new view yet.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        viewBinding!!.swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Time is recorded before the request, so onResume measures staleness from when the load
     * began.
     */
    private fun loadDashboard(reload: Boolean) {
        lastFetchTime = Date()

        // The first access here creates the lazy loader, so contentType must already be read by
        // then; the network work runs on the io scheduler and the callbacks run on the main
        // thread, where the views are touched.
        this.loader
            .createSingle(reload)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<FetchResult<MusicDashboardResponse?>> {

                // The subscription goes to addDisposable so the fragment's own disposal handling
                // covers this request.
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                // Each emitted result stops the spinner and re-renders the whole list; more than
                // one emission simply renders again.
                override fun onNext(fetchResponse: FetchResult<MusicDashboardResponse?>) {
                    viewBinding!!.swipeRefreshLayout.isRefreshing = false
                    renderDashboard(fetchResponse)
                }

                // Failures stop the spinner, are logged, and are shown to the user through
                // ApiError on the host activity; the list keeps whatever it showed before.
                override fun onError(e: Throwable) {
                    viewBinding!!.swipeRefreshLayout.isRefreshing = false
                    Logger.errorWithThrowable("MusicDashboardFragment", e)
                    ApiError(e).handleAndShowDialog(getHostActivity())
                }

                override fun onComplete() {
                    /** IGNORE */
                }
            })
    }

    /**
     * Builds a fresh item list in display order and hands it to the adapter as the new data set.
     * The row objects are reused and only their contents change, while the header item and the
     * featured rows are new on every call.
     */
    private fun renderDashboard(fetchResult : FetchResult<MusicDashboardResponse?>?) {
        val items : MutableList<IFlexible<*>?> = ArrayList()

        val context = myApp

        // A null result or a null payload returns before anything changes, so the placeholders
        // from buildRows stay visible.
        val response: MusicDashboardResponse = fetchResult?.data as MusicDashboardResponse? ?: return

        val sectionTitle = getTitle(context)
        val headerItem: TextHeaderItem = TextHeaderItem(sectionTitle)
        items.add(headerItem)

        val banners = response.banners;
        // In beta builds, a fixed banner with id -1 is put at index 0 of the response's own banner
        // list, so it always leads the banner row; if the response has no banner list, nothing is
        // added.
        if(AppFlags.IS_BETA && banners != null) {
            val b = TfsBanner()
            b.url = "app/music/rewind"
            b.id=-1
            b.entity_type = "rewind"
            b.entity_id = "2024"
            b.content_type  = "music"
            b.type = "banner"
            banners.add(0,b)
        }

        bannerRow?.rebuildItems(banners)
        items.add(bannerRow)

        // Featured
        newReleasesRow?.updateItems(if (isVideo) response.newest else if (isPodcast) response.next else response.releases)
        // The source list depends on the type: newest for video, next for podcasts, releases for
        // music. The row is filled even for video, because the video branch below adds it after
        // the categories.
        if(!isVideo) {
            items.add(newReleasesRow)
        }

        // For video, trending is neither filled nor shown, although buildRows still creates the
        // row.
        if(!isVideo) {
            trendingRow?.updateItems(response.trending)
            items.add(trendingRow)
        }

        // Podcasts show popular shows in place of the music playlist, album, single, story and
        // new-artist rows; video shows none of these.
        if (isPodcast) {
            // Popular shows
            popularShowsRow?.updateItems(response.popular)
            items.add(popularShowsRow)
        }  else if(!isVideo) {
            // My playlists
            myPlaylistsRow?.updateItems(response.myPlaylists)
            items.add(myPlaylistsRow)

            // Public playlists
            publicPlaylistsRow?.updateItems(response.playlists)
            items.add(publicPlaylistsRow)

            // New albums
            newAlbumsRow?.updateItems(response.newAlbums)
            items.add(newAlbumsRow)

            // New singles
            newSinglesRow?.updateItems(response.newSingles)
            items.add(newSinglesRow)

            // New stories
            newStoriesRow?.updateItems(response.newStories)
            items.add(newStoriesRow)

            // New Artists
            newArtistsRow?.updateItems(response.newArtists)
            items.add(newArtistsRow)
        }

        // Recent
        if(!isVideo) {
            // recentRow is null for video, so it is skipped there anyway.
            recentRow?.updateItems(response.recent)
        }

        // Categories
        categoriesRow?.updateItems(response.categories)

        // The order of categories, recent and new releases per type mirrors buildRows. For music,
        // though, newArtistsRow was added above, before recentRow, whereas buildRows puts it after
        // recentRow, so the first render moves that row.
        if(isPodcast) {
            items.add(categoriesRow)
            items.add(recentRow)
        }
        else if(isVideo) {
            items.add(categoriesRow)
            items.add(newReleasesRow)
            continueWatchingRow?.updateItems(response.continueWatching)
            items.add(continueWatchingRow)
        }
        else {
            items.add(recentRow)
            items.add(categoriesRow)

            // Artists
            artistsRow?.updateItems(response.artists)
            items.add(artistsRow)
        }

        // Featured
        val featured : List<TfsFeaturedCategory>? = response.featured
        // Each featured category becomes an extra row appended after the fixed ones, in the order
        // the response gives.
        if( featured != null) {
            for (featuredContent in featured) {
                // Entries without a category, or with no data, get no row.
                if (featuredContent.category == null || featuredContent.data.isNullOrEmpty()) {
                    continue
                }

                val headerName = featuredContent.category.title
                // Example: a category with id 7 caches under "dashboard_featured_cat_7"; unlike
                // the fixed rows, this name has no content type prefix.
                val cacheName = "dashboard_featured_cat_" + featuredContent.category.id
                val row: ContentSection =
                    ContentSection(headerName, cacheName, contentType, this)
                row.configure(context, 0, 0)
                    .setSpanCount(1)
                // The header opens that category's own screen, built from the same category
                // object.
                row.setHeaderClickListener { v: View? ->
                    navigateTo(
                        CategoryFragment.newInstance(
                            featuredContent.category
                        )
                    )
                }

                row.updateItems(featuredContent.data)
                items.add(row)
            }
        }

        // filterNotNull drops the rows that are null for this content type; the safe call does
        // nothing if buildRows has not run.
        adapter?.updateDataSet(items.filterNotNull())
    }

    /**
     * Create the rows
     */
    private fun buildRows() {
        // Creates every row needed for the current content type with placeholders, in display
        // order, and installs the adapter. Rows that the type does not use are either never
        // created or created but left out of the list.
        val items : MutableList<IFlexible<*>?> = ArrayList()

        val context = myApp
        val sectionTitle = getTitle(context)
        val headerItem: TextHeaderItem = TextHeaderItem(sectionTitle)
        items.add(headerItem)

        val sectionTitle2 = getTitle(context)

        // The banner row takes the screen title only to satisfy the constructor, since
        // setHideTitle hides it; its cache name is, for example, "music_banners".
        bannerRow = ContentSection(sectionTitle2, contentType+"_banners", contentType, this)
            .configure(context, 0, 3)
            .setSpanCount(1)
            .setHideTitle(true)
            .showPlaceholders()
        items.add(bannerRow)

        // Each content type gets its own title here; for video the row is created now but placed
        // after the categories further down.
        val newestTitle = if (isVideo) R.string.newest_videos else if (isPodcast) R.string.up_next else R.string.featured
        // Podcasts get no header action. Video opens a flat item list sorted by newest, and music
        // opens a collection list sorted by release.
        newReleasesRow = ContentSection(getString(newestTitle), contentType+"_dashboard_new_releases", contentType, this).configure(context, 0, 0).setSpanCount(1)
            .setHeaderClickListener(if (isPodcast) null else View.OnClickListener { view ->
                if(isVideo) {
                    navigateTo(FragmentContentItemList.MyArgs(
                        title = getString(newestTitle),
                        contentType = contentType,
                        sort = "newest",
                        showPlayAndShuffleButtons = false
                    ).toFragment())
                }
                else  {
                    navigateTo(
                            FragmentCollectionList.MyArgs(
                                    title = getString(newestTitle),
                                    contentType = contentType,
                                    sort = "release"
                            ).openFragment()
                    )
                }
            })
            .showPlaceholders()

        // Same rule as in renderDashboard: the video layout adds this row later instead.
        if (!isVideo) {
            items.add(newReleasesRow)
        }

        // Trending is created for every type, but only added for music and podcasts; podcasts get
        // the episode title and no play or shuffle buttons on the list it opens.
        val trendingTitle = getString(if (isPodcast) R.string.trending_episodes else R.string.trending_now)
        trendingRow = ContentSection(trendingTitle, contentType+"_dashboard_trending_now", contentType, this)
                .configure(context, 0, 2)
                .setSpanCount(3)
                .setHeaderClickListener(View.OnClickListener { view ->
                    navigateTo(
                            FragmentContentItemList.MyArgs(
                                    title = trendingTitle,
                                    contentType = contentType,
                                    showPlayAndShuffleButtons = !isPodcast,
                                    sort = "popular"
                            ).toFragment()
                    )
                })
                .showPlaceholders()
        if (!isVideo) {
            items.add(trendingRow)
        }

        // Only one branch runs, so a podcast screen never has playlist, album, single or story
        // rows, and a video screen has none of these or popular shows.
        if (isPodcast) {
            // Popular shows
            val showsTitle = getString(R.string.popular_shows)
            popularShowsRow = ContentSection(showsTitle, contentType+"_dashboard_popular_shows", contentType, this)
                    .configure(context, 0, 0)
                    .setSpanCount(1)
                    .setHeaderClickListener(View.OnClickListener { view ->
                        navigateTo(
                                FragmentCollectionList.MyArgs(
                                        title = getString(R.string.popular_shows),
                                        contentType = contentType,
                                        sort = "popular"
                                ).openFragment()
                        )
                    })
                    .showPlaceholders()
            items.add(popularShowsRow)
        } else if (!isVideo) {
            // Playlists
            val myPlaylistsTitle = getString(R.string.my_playlists)
            // Both playlist rows open PlaylistListFragment with the "popular" sort and differ only
            // in the positional flags passed.
            myPlaylistsRow = ContentSection(myPlaylistsTitle, contentType+"_dashboard_my_playlists", contentType, this)
                    .configure(context, 0, 0)
                    .setSpanCount(1)
                    .setHeaderClickListener(View.OnClickListener { view ->
                        navigateTo(
                                PlaylistListFragment.newInstance(
                                        getString(R.string.my_playlists),
                                        contentType,
                                        "popular",
                                        null,
                                        false,
                                        null,
                                        true,
                                        null,
                                        false,
                                        true,
                                        false
                                )
                        )
                    })
                    .showPlaceholders()
            items.add(myPlaylistsRow)

            // Playlists
            val publicPlaylistsTitle = getString(R.string.tfs_playlists)
            publicPlaylistsRow = ContentSection(publicPlaylistsTitle, contentType+"_dashboard_public_playlists", contentType, this)
                    .configure(context, 0, 0)
                    .setSpanCount(1)
                    .setHeaderClickListener(View.OnClickListener {
                        navigateTo(
                                PlaylistListFragment.newInstance(
                                        getString(R.string.tfs_playlists),
                                        contentType,
                                        "popular",
                                        null,
                                        true,
                                        null,
                                        null,
                                        null,
                                        true,
                                        true,
                                        false
                                )
                        )
                    })
                    .showPlaceholders()
            items.add(publicPlaylistsRow)

            // New albums
            newAlbumsRow = ContentSection(getString(R.string.new_albums), contentType+"_dashboard_new_albums", contentType, this).configure(context, 0, 0)
                    .setSpanCount(1)
                    .setHeaderClickListener(View.OnClickListener {
                        navigateTo(
                                FragmentCollectionList.MyArgs(
                                        title = getString(R.string.new_albums),
                                        contentType = contentType,
                                        sort = "newAlbums"
                                ).openFragment()
                        )
                    })
                    .showPlaceholders()
            items.add(newAlbumsRow)

            // New singles
            newSinglesRow = ContentSection(getString(R.string.new_singles), contentType+"_dashboard_new_singles", contentType, this).configure(context, 0, 0)
                    .setSpanCount(1)
                    .setHeaderClickListener(View.OnClickListener {
                        navigateTo(
                                FragmentCollectionList.MyArgs(
                                        title = getString(R.string.new_singles),
                                        contentType = contentType,
                                        sort = "newSingles"
                                ).openFragment()
                        )
                    })
                    .showPlaceholders()
            items.add(newSinglesRow)

            // New stories
            newStoriesRow = ContentSection(getString(R.string.new_stories), contentType+"_dashboard_new_stories", contentType, this).configure(context, 0, 0)
                    .setSpanCount(1)
                    .setHeaderClickListener(View.OnClickListener { v ->
                        navigateTo(
                                FragmentCollectionList.MyArgs(
                                        title = getString(R.string.new_stories),
                                        contentType = contentType,
                                        sort = "newStories"
                                ).openFragment()
                        )
                    })
                    .showPlaceholders()
            items.add(newStoriesRow)
        }

        // Not created for video, so recentRow stays null there and the video branch below never
        // adds it.
        if(!isVideo) {
            // Created here, added to the list below depending on the content type
            val recentListenedTitle = getString(R.string.recently_listened)
            recentRow = ContentSection(recentListenedTitle, contentType+"_dashboard_recently_listened", contentType, this).configure(context, 0, 2)
                    .setSpanCount(3)
                    .setHeaderClickListener(View.OnClickListener {
                        navigateTo(
                                ContentRecentListFragment.newInstance(getString(R.string.recently_listened), contentType)
                        )
                    })
                    .showPlaceholders()
        }

        // Categories
        val categoryTitle = getString(R.string.categories)
        // Created for every type; the branches below decide where it sits, for example right after
        // popular shows for podcasts and after new artists for music.
        categoriesRow = ContentSection(categoryTitle, contentType+"_dashboard_categories", contentType, this).configure(context, 0, 4)
                .setSpanCount(1)
                .setHeaderClickListener(View.OnClickListener { view ->
                    navigateTo(
                            CategoryListFragment.newInstance(
                                    getString(R.string.categories),
                                    contentType,
                                    "popular",
                                    null
                            )
                    )
                })
                .showPlaceholders()
        // Podcast order ends with categories, then recently listened.
        if (isPodcast) {
            // Podcasts
            items.add(categoriesRow)
            items.add(recentRow)
        }
        else if(isVideo) {
            items.add(categoriesRow)
            items.add(newReleasesRow)

            // Continue watching
            val continueWatchingTitle = getString(R.string.continue_watching)
            // Its header opens the item list with inProgress = true and the newest sort.
            continueWatchingRow = ContentSection(continueWatchingTitle, contentType+"_dashboard_continue_watching", contentType, this).configure(context, 0, 0)
                    .setSpanCount(1)
                    .setHeaderClickListener(View.OnClickListener {
                        navigateTo(
                                FragmentContentItemList.MyArgs(
                                        title = getString(R.string.continue_watching),
                                        contentType = contentType,
                                        sort = "newest",
                                        showPlayAndShuffleButtons = false,
                                        inProgress = true
                                ).toFragment()
                        )
                    })
                    .showPlaceholders()
            items.add(continueWatchingRow)
        }
        else {
            // Recently listened
            items.add(recentRow)

            // New Artists
            val newArtistsTitle = getString(R.string.new_artists)
            // Created only in the music branch; renderDashboard fills it only when the type is
            // neither podcast nor video.
            newArtistsRow = ContentSection(newArtistsTitle, contentType+"_dashboard_new_artists", contentType, this)
                    .configure(context, 0, 1)
                    .setSpanCount(1)
                    .setHeaderClickListener(View.OnClickListener { view ->
                        navigateTo(
                                ArtistListFragment.create(
                                        title = getString(R.string.new_artists),
                                        contentType = contentType,
                                        sort = "recent"
                                )
                        )
                    })
                    .showPlaceholders()
            items.add(newArtistsRow)

            // Categories
            items.add(categoriesRow)

            // Artists
            val artistsTitle = getString(R.string.browse_artists)
            // The row title uses browse_artists, while the screen it opens is titled with the
            // artists string.
            artistsRow = ContentSection(artistsTitle, contentType+"_dashboard_browse_artists", contentType, this)
                    .configure(context, 0, 1)
                    .setSpanCount(1)
                    .setHeaderClickListener(View.OnClickListener { v ->
                        navigateTo(
                                ArtistListFragment.create(
                                        title = getString(R.string.artists),
                                        contentType = contentType,
                                        sort = "popular"
                                )
                        )
                    })
                    .showPlaceholders()
            items.add(artistsRow)
        }
        // Created with the placeholder rows, so the list shows its layout before any data arrives.
        adapter = FlexibleAdapter(items, null, true)

        // Setting the adapter here means the first onViewCreated needs no separate rebind.
        viewBinding!!.recyclerView.setAdapter(adapter)
    }

    /**
     * Load items.
     */
    private val loader: PagedFetchHelper<MusicDashboardResponse> by lazy {
        // Created on first use with the contentType read at that moment, and reused for every
        // later load of this fragment instance.
        createLoader(requireContext(), contentType)
    }


    /**
     * Fetches the dashboard for one content type and caches it under a key such as
     * "music_dashboard" for "music"; each parsed response passes through cacheResponse before it
     * is returned.
     */
    private class DashboardLoader(
            private val appContext: Context,
            private val contentType: String
    ) : PagedFetchHelper<MusicDashboardResponse>(appContext, "${contentType}_dashboard", MusicDashboardResponse::class.java, false) {
        /**
         * The raw object is cast to MusicDashboardResponse, so any other type throws a
         * ClassCastException here.
         */
        override fun parseResponse(`object`: Any): Any {
            return cacheResponse(`object` as MusicDashboardResponse)
        }

        /**
         * Writes every tile list of the response, including the video and podcast ones, to one
         * TileStore through chained calls, then returns the same object unchanged; banners and
         * featured categories are not saved.
         */
        fun cacheResponse(data: MusicDashboardResponse): MusicDashboardResponse {

            TileStore(appContext)
                .saveTiles(data.releases)
                .saveTiles(data.trending)
                .saveTiles(data.recent)
                .saveTiles(data.myPlaylists)
                .saveTiles(data.playlists)
                .saveTiles(data.categories)
                .saveTiles(data.artists)
                .saveTiles(data.next)
                .saveTiles(data.popular)
                .saveTiles(data.newest)
                .saveTiles(data.newArtists)
                .saveTiles(data.newAlbums)
                .saveTiles(data.newSingles)
                .saveTiles(data.newStories)
                .saveTiles(data.continueWatching)
            return data
        }

        /**
         * page and pageSize are ignored, so every page asks for the same dashboard of this content
         * type.
         */
        override fun createCall(page: Int, pageSize: Int?): Single<*>? {
            return ApiClient.restInterface.getMusicDashboard(contentType)
        }
    }


    companion object {

        /**
         * Sets a page offset of 1 on the new loader before handing it out; the fragment reaches
         * the loader only through this function.
         */
        fun createLoader(context: Context, contentType: String): PagedFetchHelper<MusicDashboardResponse> {
            val loader = DashboardLoader(context, contentType)
            loader.setPageOffset(1)
            return loader
        }

        /**
         * Stores the type under the same "contentType" key that readArguments reads; a null
         * argument ends up as "music" there.
         */
        fun newInstance(contentType: String?): MusicDashboardFragment = MusicDashboardFragment()
            .argumentsBuilder()
            .putString("contentType", contentType)
            .build() as MusicDashboardFragment
    }
}
