/*
 * Shows one collection tile (an album or a podcast) as a header, its track list and optional
 * related sections in a single RecyclerView. The tile arrives as JSON in the arguments, and
 * readArguments decodes it only when newInstance has not already set it. onViewCreated builds the
 * header and a skeleton adapter, then calls loadData, which reads from local storage when offline
 * or from the landing API otherwise. Both paths end in bindCollectionItems, which rebuilds the
 * item list and submits it to the shared adapter. Fields such as adapter, header and the cached
 * sections live on the fragment, so they survive a view being destroyed and recreated.
 */
package app.dialog.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.res.AppResources
import app.res.DescriptionDialog
import app.tfs.activity.AbstractMediaActivity
import app.tfs.db.DbMain
import app.tfs.db.TileStore2
import app.tfs.db.TileStore
import app.tfs.model.TfsTile
import app.tfs.model.TfsTileChild
import app.tfs.web.error.ApiError
import app.tfs.web.responses.CollectionLandingResponse
import config.AppFlags
import app.contentitems.AlbumHeaderItem
import app.contentitems.ContentHeaderButton
import app.contentitems.ContentSection
import app.contentitems.ListItem
import app.contentitems.PodcastHeaderItem
import app.contentitems.PodcastInfoItem
import app.contentitems.SkeletonItem
import app.contentitems.TileItem
import app.ui.binding.RecyclerViewWithHeaderBinding
import io.reactivex.rxjava3.disposables.Disposable
import fetch.FetchHelper
import fetch.PagedFetchHelper
import app.tfs.menu.AppUtil
import app.tfs.menu.NetworkMonitor
import app.tfs.menu.PlaceholderText
import app.tfs.menu.TileClickHandler
import app.tfs.menu.TileContextMenu
import events.LibraryEvents
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.network.ApiClient
import app.network.GsonHolder
import app.rx.RelayObserver
import app.db.QueryBuilder
import app.util.Logger
import app.tfs.download.SortableAdapter
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.core.Observer
import app.tfs.menu.AppUtil.isNullOrEmpty
import app.util.StringUtil

class CollectionFragment : BaseFragment(), ListItem.ContentActionListener,
    AlbumHeaderItem.AlbumHeaderListener, PodcastHeaderItem.PodcastHeaderCallbacks {

    companion object Factory {
        /**
         * Serializes the tile into the arguments so it can be rebuilt after the fragment is
         * recreated. The tile is also assigned directly to the instance, so a fresh instance never
         * has to decode its own JSON.
         */
        fun newInstance(coll: TfsTile, offline: Boolean, library: Boolean): CollectionFragment {
            val json = GsonHolder.getGson().toJson(coll)
            val result = CollectionFragment().argumentsBuilder()
                .putString("collection", json)
                .putString("title", coll.title)
                .putBoolean("offline", offline)
                .putBoolean("library", library)
                .build() as CollectionFragment
            // readArguments only decodes the JSON when collection is still null, so this
            // assignment keeps the original object rather than a decoded copy.
            result.collection = coll
            // Set here so createCall and the section builders use the tile's type even before
            // readArguments runs; otherwise it stays "music" until the arguments are read.
            result.contentType = coll.contentType
            return result
        }
    }

    private lateinit var viewBinding: RecyclerViewWithHeaderBinding
    private var adapter: SortableAdapter? = null
    private var collection: TfsTile? = null
    /**
     * Exactly one of header and compactHeader is created in onViewCreated: compactHeader for
     * podcasts, header for everything else. Later code picks whichever is non-null.
     */
    private var header: AlbumHeaderItem? = null
    private var compactHeader: PodcastHeaderItem? = null

    /**
     * Built lazily on the first online fetch and then reused, so every refresh goes through the
     * same helper and cache key.
     */
    private var collectionRequest: FetchHelper<CollectionLandingResponse>? = null
    /**
     * The four sections are built on the first bind that has data for them. Later binds reuse the
     * same objects instead of rebuilding them.
     */
    private var moreAlbumsItem: ContentSection? = null
    private var featuredOnItem: ContentSection? = null
    private var similarArtistsItem: ContentSection? = null
    private var relatedItem: ContentSection? = null
    private var offline = false
    private var library = false
    private var isPodcast = false
    /**
     * Holds the newest podcast item from the last online fetch; onOpen plays it. It stays null for
     * non-podcasts and in offline mode.
     */
    private var pendingTile: TfsTile? = null
    private var contentType: String = "music"

    override fun getScreenName(): String = "FragmentCollection"

    /**
     * The single entry point for both the first load and pull-to-refresh. refresh is ignored
     * offline because local reads have no cache to bypass.
     */
    private fun loadData(refresh: Boolean) {
        if (offline) {
            loadOfflineCollection()
        } else {
            fetchCollection(refresh)
        }
    }

    /**
     * Returns without loading, and so leaves the skeleton in place, when no collection is known.
     */
    private fun loadOfflineCollection() {
        val d = collection ?: return
        Single.fromCallable<TfsTile> {
            // Runs on the io scheduler because it reads the database and file info for the tile
            // and its children. The same tile object d is filled in place and returned.
            TileStore2.loadContents(requireContext(), d, true)
            TileStore(context).fillFileInfo(d).fillFileInfoList(d.contents)
            d
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<TfsTile> {
            override fun onSubscribe(c: Disposable) {
                // Registering the disposable ties the subscription to the fragment's lifetime, so
                // the callback cannot fire after teardown.
                addDisposable(c)
            }

            override fun onSuccess(tfsTile: TfsTile) {
                Logger.debug("FragmentCollection", "onNext")
                viewBinding.swipeRefreshLayout.isRefreshing = false
                collection = tfsTile
                // Points each child back at its parent collection. The tiles read from storage
                // need this link just as the online ones do in saveLanding.
                for (t in d.contents ?: emptyList()) t.collection = d
                // Passes no fetch result, so bindCollectionItems shows only the header, the tracks
                // and the buttons, without the online-only sections.
                bindCollectionItems(null, d)
            }

            override fun onError(e: Throwable) {
                viewBinding.swipeRefreshLayout.isRefreshing = false
                Logger.errorWithThrowable("FragmentCollection", e)
                ApiError(e).handleAndShowDialog(getHostActivity())
            }
        })
    }

    private fun fetchCollection(forceRefresh: Boolean) {
        if (collectionRequest == null) {
            val col = collection
            // The key includes the collection id, so each collection caches its landing response
            // separately.
            val cacheKey = "collection_landing_" + col?.getId()
            collectionRequest =
                object : PagedFetchHelper<CollectionLandingResponse>(this, cacheKey, CollectionLandingResponse::class.java, false) {

                    // Stores the artist, the collection and every related list locally before the
                    // data reaches the UI. This is what later allows the collection to be opened
                    // offline.
                    private fun saveLanding(data: CollectionLandingResponse): CollectionLandingResponse {
                        TileStore(this@CollectionFragment.context)
                            .saveTile(data.artist)
                            .saveTile(data.collection)
                            .saveTiles(data.similar)
                            .saveTiles(data.featured_on)
                            .saveTiles(data.albums)

                        // The parsed children have no link to their parent yet, so each one is
                        // pointed at the collection here.
                        data.collection?.contents?.forEach { it.collection = data.collection }
                        return data
                    }

                    // Called with the raw response; the cast assumes the helper was built with
                    // CollectionLandingResponse, which the constructor argument above guarantees.
                    override fun parseResponse(response: Any): Any {
                        return saveLanding(response as CollectionLandingResponse)
                    }

                    override fun createCall(page: Int, limit: Int?): Single<CollectionLandingResponse> {
                        // Both blockingGet calls run inside fromCallable, and fetchCollection
                        // subscribes on the io scheduler, so neither blocks the main thread.
                        return Single.fromCallable<CollectionLandingResponse> {
                            val client = ApiClient
                            val data = client.restInterface
                                .getCollectionLanding(contentType, collection?.getId())
                                .blockingGet()

                            // For podcasts, also fetch the newest content items
                            if ("podcast" == contentType) {
                                val pageData = client.restInterface
                                    .getContent(contentType, 1, 5, "newest", null, null, null, null, null, collection?.getId(), 0, null)
                                    .blockingGet()
                                // Replaces the contents from the landing response with the newest
                                // items. The length is set to the pagination total, so the UI can
                                // show the full episode count while listing only this first page.
                                pageData.data?.let {
                                    data.collection.contents = it
                                    pageData.meta?.pagination?.total?.let { total ->
                                        data.collection.length = total.toLong()
                                    }
                                    if (pageData.data.isNotEmpty()) {
                                        // The first item of a newest-first list is the latest
                                        // episode; it is kept so onOpen can play it.
                                        pendingTile = pageData.data[0]
                                    }
                                }
                            }
                            data
                        }
                    }
                }
        }

        // Always non-null at this point, because it was just built above if it was missing.
        val req = collectionRequest ?: return
        req.createSingle(forceRefresh)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<FetchHelper.FetchResult<CollectionLandingResponse>> {
                override fun onSubscribe(c: Disposable) {
                    addDisposable(c)
                }

                // Each emitted result rebinds the whole list. If the helper emits more than once,
                // for example a cached result and then a fresh one, the list is rebuilt each time.
                override fun onNext(fetchResponse: FetchHelper.FetchResult<CollectionLandingResponse>) {
                    Logger.debug("FragmentCollection", "onNext")
                    viewBinding.swipeRefreshLayout.isRefreshing = false
                    bindCollectionItems(fetchResponse, null)
                }

                override fun onComplete() {
                    Logger.debug("FragmentCollection", "onComplete")
                }

                override fun onError(e: Throwable) {
                    viewBinding.swipeRefreshLayout.isRefreshing = false
                    // Lets each existing section finish any refresh it left pending, so a failed
                    // reload does not leave them waiting.
                    moreAlbumsItem?.refreshIfPending()
                    featuredOnItem?.refreshIfPending()
                    similarArtistsItem?.refreshIfPending()
                    relatedItem?.refreshIfPending()
                    Logger.errorWithThrowable("FragmentCollection", e)
                    ApiError(e).handleAndShowDialog(getHostActivity())
                }
            })
    }

    private fun setupAdapter() {
        val list = ArrayList<Any>()

        // Stops any refresh spinner left over from an earlier view before the placeholders are
        // shown.
        viewBinding.swipeRefreshLayout.isRefreshing = false
        (header ?: compactHeader)?.let { list.add(it) }
        // The skeleton placeholder count follows the collection's known length, so the list has
        // roughly the right size until bindCollectionItems replaces it.
        list.add(SkeletonItem(100, 0).setVisibleCount(collection?.length))
        adapter = SortableAdapter(this, list, true).apply {
            // The adapter keeps this RecyclerView setup; when the view is recreated, onViewCreated
            // only reattaches the existing adapter.
            prepareRecyclerView(viewBinding.recyclerView, 20)
        }
        viewBinding.recyclerView.adapter = adapter
    }

    /**
     * Takes either an online fetch result a or an offline tile c; exactly one is non-null from the
     * two callers. The list is rebuilt from scratch on every call and submitted whole.
     */
    private fun bindCollectionItems(a: FetchHelper.FetchResult<CollectionLandingResponse>?, c: TfsTile?) {
        val aData = a?.data
        val list = ArrayList<Any>()
        val ctx = myApp!!

        // When the online result has no collection and no tile was passed, the previous collection
        // is kept.
        if (aData?.collection != null) {
            collection = aData.collection
        } else if (c != null) {
            collection = c
        }

        // Remove similar, related, and more albums for podcasts in single app
        if (aData != null && isPodcast) {
            // Clearing these fields makes every section check below skip, so solo builds show only
            // the header and episodes for podcasts.
            if (AppFlags.IS_SOLO) {
                aData.related = null
                aData.similar = null
                aData.albums = null
                aData.featured_on = null
                aData.other = null
            }
        }

        if (header != null) {
            // Refreshes the header in place; the same header object is added to the list again
            // below, so its position at the top never changes.
            header!!.update(collection, false)
            viewBinding.tvTitle.text = getTitle(ctx)
        } else if (compactHeader != null) {
            compactHeader!!.setItem(collection)
            viewBinding.tvTitle.text = getTitle(ctx)
        }

        (header ?: compactHeader)?.let { list.add(it) }

        // Collection items
        var hasLocked = false
        var num = 0
        // num counts every child, including those hidden by the library filter. The index num - 1
        // therefore always matches the position in contents that onExpand passes on for playback.
        collection?.contents?.forEach { tile ->
            num++
            var finalNum = num
            // Offline rank comes from the stored parent_order when a tile_children row exists,
            // then from track_num, then from the position. Example: the third child with no row
            // and no track_num gets rank 3 and index 2.
            if (offline) {
                val child =
                    DbMain.Table.tile_children.dao().findFirstByQuery(TfsTileChild::class.java, ctx, QueryBuilder().andWhereLongs("parent_id = ? AND child_id = ?", collection?.id, tile.id)
                        .andWhereStrings("parent_type = ?", collection?.type)
                        .andWhereLongs("profile_id = ?", collection?.getProfileId(ctx)))
                if (child?.parent_id != null) {
                    finalNum = child.parent_order.toInt()
                } else {
                    finalNum = tile.track_num?.toInt() ?: num
                }
            }
            // In library mode, children not in the library are left out and hasLocked records that
            // the collection is incomplete.
            if (!library || tile.isInLibrary) {
                list.add(
                    TileItem(tile, num - 1, this)
                        .setRank(finalNum, !isPodcast)
                        .setLastSelectionMode(isPodcast)
                        .setHighlighted(true)
                )
            } else {
                hasLocked = true
            }
        }

        // Offers the full album only when online data is being shown and some tracks were hidden.
        // Podcasts are excluded.
        if (!offline && library && hasLocked && !isPodcast) {
            val temp: TfsTile? = collection
            if (temp != null) {
                list.add(
                    ContentHeaderButton(
                        AppResources.Strings.go_to_album
                    ).setIconRes(AppResources.Drawable.album)
                        .setClickListener { navigateTo(newInstance(temp, offline, false)) }
                )
            }
        }

        // Podcast link to the full content list
        if (isPodcast) {
            // The callback opens the full newest-first episode list filtered by this collection's
            // id. An empty title is used when the collection has none.
            list.add(PodcastInfoItem(collection) {
                val title: String = if (collection?.title != null) collection?.title!! else ""
                navigateTo(
                    FragmentContentItemList.MyArgs(
                        title,
                        contentType,
                        "newest",
                        null, null, null, null,
                        true, false, false,
                        collection?.id,
                        null
                    ).toFragment()
                )
            })
        }

        // More by X
        if (aData != null && !aData.albums.isNullOrEmpty()) {
            // The title and click target capture aData from the first bind that built this
            // section. Later binds reuse the section without updating its items or its captured
            // artist.
            if (moreAlbumsItem == null) {
                val title = PlaceholderText(
                    ctx,
                    AppResources.Strings.more_by_x
                ).replace("X", aData.artist.title).render()
                moreAlbumsItem = ContentSection(title, "collection_more_albums", contentType, this)
                    .configure(ctx, LinearLayoutManager.VERTICAL, 0)
                    .setHeaderClickListener {
                        // Both collection-list links pass aData.artist.id, but in different
                        // argument positions: here it is a more-by-artist listing, while the
                        // featured-on listing below uses a later position.
                        navigateTo(
                            FragmentCollectionList.MyArgs(
                                title, contentType,
                                "popular", null,
                                aData.artist.id, null, null,
                                null, true, false
                            ).openFragment()
                        )
                    }
                    .rebuildItems(aData.albums)
            }
            list.add(moreAlbumsItem!!)
        }

        // Featured On X
        if (aData != null && !aData.featured_on.isNullOrEmpty()) {
            if (featuredOnItem == null) {
                val title = PlaceholderText(
                    ctx, AppResources.Strings.x_appears_on
                ).replace("X", aData.artist.title).render()
                // The header shows title, but the list it opens uses subTitle as its own heading.
                val subTitle = PlaceholderText(
                    ctx, AppResources.Strings.featuring_x
                ).replace("X", aData.artist.title).render()
                featuredOnItem = ContentSection(title, "collection_featured_on", contentType, this)
                    .configure(ctx, LinearLayoutManager.VERTICAL, 0)
                    .setHeaderClickListener {
                        navigateTo(
                            FragmentCollectionList.MyArgs(subTitle, contentType,
                                "popular", null, null, null,
                                aData.artist.id, null, true, false).openFragment()
                        )
                    }
                    .rebuildItems(aData.featured_on)
            }
            list.add(featuredOnItem!!)
        }

        // Similar artists
        if (aData != null && !aData.similar.isNullOrEmpty()) {
            if (similarArtistsItem == null) {
                val title = getString(AppResources.Strings.similar_artists)
                // Unlike the other sections, this one is configured with 1 rather than 0 as the
                // last configure argument, and its header opens the artist's page.
                similarArtistsItem = ContentSection(title, "collection_similar_artists", contentType, this)
                    .configure(ctx, LinearLayoutManager.VERTICAL, 1)
                    .setHeaderClickListener { navigateTo(ArtistFragment.newInstance(aData.artist)) }
                    .rebuildItems(aData.similar)
            }
            list.add(similarArtistsItem!!)
        }

        // You may also like
        if (aData != null && !aData.related.isNullOrEmpty()) {
            if (relatedItem == null) {
                val title = getString(AppResources.Strings.you_may_also_like)
                // Has no header click listener, so its title does not navigate anywhere.
                relatedItem = ContentSection(title, "collection_related", contentType, this)
                    .configure(ctx, LinearLayoutManager.VERTICAL, 0)
                    .rebuildItems(aData.related)
            }
            list.add(relatedItem!!)
        }

        // Offline and library views both offer a link to the complete online album, but only while
        // connected, since the target fetches from the network.
        if ((offline || library) && NetworkMonitor.isConnected) {
            val temp: TfsTile? = collection
            if (temp != null) {
                list.add(
                    ContentHeaderButton(
                        getString(AppResources.Strings.go_to_album)
                    ).setIconRes(AppResources.Drawable.album)
                        .setClickListener { navigateTo(newInstance(temp, false, false)) }
                        .setCompact(true)
                )
            }
        }

        // Does nothing if the adapter has not been created, for example before the first
        // onViewCreated.
        adapter?.submitItems(list)
    }

    private fun showArtists() {
        // Artist choices are hidden for podcasts in the solo build, matching the sections removed
        // in bindCollectionItems.
        if ("podcast" == contentType && AppFlags.IS_SOLO) return
        val artists = collection?.artists
        if (!artists.isNullOrEmpty()) {
            // Opens the artist chooser only when there is at least one artist.
            TileContextMenu(requireActivity(), this).setAutoPlay(offline).showArtistChoices(collection, artists)
        }
    }

    override fun readArguments(args: Bundle) {
        // Decodes the tile only when newInstance did not already set it, as happens after the
        // fragment is recreated. contentType is then taken from the decoded tile.
        if (collection == null) {
            val json = StringUtil.getBundleValue<Any>(arguments, "collection") as String?
            collection = GsonHolder.getGson().fromJson(json, TfsTile::class.java)
            collection?.contentType?.let { contentType = it }
        }
        // The flags are re-read on every call, while the collection is decoded at most once.
        offline = args.getBoolean("offline")
        library = args.getBoolean("library")
        // Derived after contentType is final, so it reflects either the tile's type or the "music"
        // default.
        isPodcast = "podcast" == contentType
    }

    /**
     * Plays the whole collection starting at position num and passes along offline. It does
     * nothing unless the host is an AbstractMediaActivity and the collection is known.
     */
    override fun onExpand(autoPlay: Boolean, num: Int) {
        val act = activity
        if (act is AbstractMediaActivity) {
            val a = collection
            if (a != null) {
                act.playTileWithFallback(a, true, autoPlay, false, false, num, offline)
            }
        }
    }

    override fun onContentLongClick(item: ListItem, position: Int) {
        TileContextMenu(requireActivity(), this).setAutoPlay(offline).onItemClicked(item)
    }

    override fun onDismiss() {
        // Shows the collection's description in a bottom sheet tagged "description_sheet".
        DescriptionDialog.newInstance(collection, collection?.description)
            .show(parentFragmentManager, "description_sheet")
    }

    override fun onEdit() {
    }

    override fun onDelete() {
    }

    /**
     * Content-type tiles play the collection from their list index; every other item is handed to
     * the shared click handler with the offline flag.
     */
    override fun onContentClick(item: ListItem, index: Int) {
        if (item is TfsTile && "content" == item.type) {
            onExpand(false, index)
        } else {
            TileClickHandler.handleTileClick(this, item, offline, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = RecyclerViewWithHeaderBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.swipeRefreshLayout.isEnabled = true
        // Pull-to-refresh forces a reload, which bypasses the helper's cache when online.
        viewBinding.swipeRefreshLayout.setOnRefreshListener { loadData(true) }
        val rvLayoutManager = LinearLayoutManager(context)
        viewBinding.recyclerView.layoutManager = rvLayoutManager
        viewBinding.btnMore.visibility = View.VISIBLE
        viewBinding.btnMore.setOnClickListener {
            // The overflow button opens the context menu for the collection itself rather than for
            // a single track.
            TileContextMenu(requireActivity(), this).setAutoPlay(offline).onItemClicked(collection)
        }
        viewBinding.btnUp.setOnClickListener { navigateBack() }
        viewBinding.tvTitle.text = getTitle(requireContext())
        // Headers are created only once per fragment and are reused when the view is recreated.
        // Both open the artist chooser on click.
        if (header == null && compactHeader == null) {
            if (isPodcast) {
                compactHeader = PodcastHeaderItem(collection, this)
                    .setClickListener { showArtists() }
            } else {
                header = AlbumHeaderItem(collection, false, this).setClickListener { showArtists() }
            }
        }
        viewBinding.swipeRefreshLayout.fitsSystemWindows = false
        // Scroll effects are attached on every view creation because appBar, tvTitle and the
        // RecyclerView are new objects each time.
        if (header != null) {
            header!!.attachScrollEffects(
                viewBinding.appBar,
                viewBinding.tvTitle,
                viewBinding.recyclerView,
                rvLayoutManager
            )
        } else if (compactHeader != null) {
            compactHeader!!.setupScrollTint(
                viewBinding.appBar,
                viewBinding.tvTitle,
                viewBinding.recyclerView,
                rvLayoutManager
            )
        }

        // Setup list with items if not already setup
        if (adapter == null) {
            // Runs only on the first view creation. When the view is recreated, the existing
            // adapter already holds the bound items, so nothing is reloaded.
            setupAdapter()
            // Load data
            loadData(false)
        } else {
            viewBinding.recyclerView.adapter = adapter
        }

        // Reload on library or connectivity changes
        if (offline) {
            // Offline pages reload from storage whenever a library event arrives, so added or
            // removed tracks show up without leaving the screen.
            LibraryEvents.observe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RelayObserver<Boolean>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(value: Boolean) {
                        loadData(false)
                    }
                })
            // Reloading on connectivity changes also re-evaluates the NetworkMonitor.isConnected
            // check that controls the go-to-album button.
            NetworkMonitor.connectedSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RelayObserver<Boolean>() {
                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(value: Boolean) {
                        loadData(false)
                    }
                })
        }
        val current = collection
        if (current != null) {
            // Loads the stored copy of the tile to refresh header metadata on every view creation,
            // in both online and offline modes.
            LibraryEvents.loadTile(requireContext(), current, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<TfsTile> {
                    override fun onSubscribe(c: Disposable) {
                        addDisposable(c)
                    }

                    override fun onNext(tfsTile: TfsTile) {
                        // the page keeps the contents it shows; the stored copy may hold only some
                        collection?.contents?.let { tfsTile.contents = it }
                        // Only the header and the title are refreshed here; the track list stays
                        // as last bound until the next loadData.
                        collection = tfsTile
                        if (header != null) {
                            header!!.update(tfsTile, false)
                            viewBinding.tvTitle.text = getTitle(requireContext())
                        } else if (compactHeader != null) {
                            compactHeader!!.setItem(tfsTile)
                            viewBinding.tvTitle.text = getTitle(requireContext())
                        }
                    }

                    override fun onComplete() {}

                    // Failures here are only logged, since the page still works with the tile it
                    // already has.
                    override fun onError(e: Throwable) {
                        Logger.errorWithThrowable("FragmentCollection", e)
                    }
                })
        }
    }

    /**
     * Forwards the subscription toggle for this collection to the host activity; it does nothing
     * if no collection is known.
     */
    override fun onSubscriptionChanged(subscribed: Boolean) {
        val act = activity
        if (act is AbstractMediaActivity) {
            val a: TfsTile? = collection
            if (a != null) {
                act.updateSubscribed(this, a, subscribed)
            }
        }
    }

    override fun onOpen() {
        val temp = pendingTile
        if (temp != null) {
            val act = activity
            if (act is AbstractMediaActivity) {
                // pendingTile is set only by an online podcast fetch, so this does nothing until
                // that fetch succeeds.
                act.playContentList(listOf(temp), true, false, false, false, 0)
            }
        }
    }

    override fun getTitle(context: Context): String? {
        // Prefers the loaded collection's title and falls back to the title stored by newInstance,
        // so a name can be shown before the tile is decoded.
        return if (collection?.title != null) {
            collection?.title
        } else StringUtil.getBundleValue<Any>(arguments, "title") as String?
    }

    /**
     * May be called before readArguments, so it decodes the stored tile itself when needed. It
     * returns false whenever either id is null, so two tiles without ids never match.
     */
    fun isSameCollection(collection: TfsTile): Boolean {
        if (this.collection == null) {
            val json = StringUtil.getBundleValue<Any>(arguments, "collection") as String?
            this.collection = GsonHolder.getGson().fromJson(json, TfsTile::class.java)
            this.collection?.contentType?.let { contentType = it }
        }
        val a = this.collection
        return a != null && a.id != null
            && collection.id != null
            && a.id == collection.id
    }

}
