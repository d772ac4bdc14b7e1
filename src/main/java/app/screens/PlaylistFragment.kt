/*
 * Shows one playlist as a scrolling list, with the playlist as a header followed by one row per
 * tile, and lets the user reorder, remove and rename entries in an edit mode. The playlist comes
 * from the arguments first, then is refreshed either from the local tile store when offline or
 * through a paged fetch helper otherwise. Every load path ends in updateContent, which rebuilds
 * the adapter's data set from the current playlist. Edit mode lives in a view-model LiveData. Its
 * observer, the saved backup copy and the isEditMode field work together to detect when edit mode
 * turns on or off. Saving sends the reordered ids to the server and stores the returned tile
 * locally before leaving edit mode.
 */
package app.screens

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.R
import app.tfs.activity.AbstractMediaActivity
import app.tfs.db.TileStore
import app.tfs.db.TileStore2
import app.tfs.model.TfsTile
import app.tfs.web.error.ApiError
import app.tfs.web.responses.PlaylistLandingResponse
import app.dialog.fragment.BaseFragment
import app.contentitems.ListItem
import app.contentitems.AlbumHeaderItem
import app.contentitems.TileItem
import app.contentitems.SkeletonItem
import app.tfs.menu.TileContextMenu
import app.tfs.menu.TileClickHandler
import app.tfs.download.SortableAdapter
import app.ui.binding.RecyclerViewWithHeaderBinding
import app.network.ApiClient
import app.network.GsonHolder
import app.tfs.activity.BaseActivity
import app.util.Logger
import app.util.StringUtil
import fetch.FetchHelper.FetchResult
import fetch.PagedFetchHelper
import app.rx.RelayObserver
import events.LibraryEvents
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Collections
import io.reactivex.rxjava3.core.Observer as RxObserver

/**
 * Acts as the listener for its own header item, its tile rows and content actions, so the click,
 * edit and delete callbacks from those items all land on this fragment's playlist state.
 */
class PlaylistFragment() : BaseFragment(), ListItem.ContentActionListener,
    AlbumHeaderItem.AlbumHeaderListener, TileItem.TileClickListener {
    private lateinit var binding: RecyclerViewWithHeaderBinding
    private var adapter: SortableAdapter? = null
    /**
     * The current playlist; its contents list is the single ordered source that rows, drag moves
     * and the save request all read from.
     */
    private var playlist: TfsTile? = null
    private var offline = false
    private var shareHash: String? = null
    private var startInEditMode = false

    private var contentAdapter: AlbumHeaderItem? = null
    private val viewModel: PlaylistViewModel by viewModels()
    /**
     * The edit state the rows were last built with; comparing it with the LiveData value in
     * updateContent is what detects entering or leaving edit mode.
     */
    private var isEditMode = false
    private var itemTouchCallback: ItemMoveCallback? = null
    /**
     * A copy of the contents taken when edit mode starts, which onDelete puts back to undo unsaved
     * reorders and removals.
     */
    private var backupContents: ArrayList<TfsTile>? = null
    /**
     * Built on first use, so it captures the playlist and shareHash set by readArguments; later
     * changes to either do not reach an already created loader.
     */
    private val fetcher = lazy { createLoader(requireContext(), playlist, shareHash) }

    override fun getTitle(context: Context): String? {
        // Falls back to the "title" argument, so the toolbar has a title before the playlist is
        // known.
        return playlist?.title ?: StringUtil.getBundleValue(arguments, "title") as String?
    }

    override fun readArguments(args: Bundle) {
        super.readArguments(args)
        // newInstance sets the field directly, so the JSON argument is only parsed when the
        // fragment is rebuilt without that field, for example after process recreation.
        if (playlist == null) {
            val playlistJson = StringUtil.getBundleValue(arguments, "playlist") as String?
            playlist = GsonHolder.getGson().fromJson(
                playlistJson,
                TfsTile::class.java
            )
        }
        offline = args.getBoolean("offline")
        shareHash = args.getString("shareHash")
        startInEditMode = args.getBoolean("startInEditMode")
    }

    override fun getScreenName(): String {
        return "FragmentPlaylist"
    }

    val isEditModeOn: Boolean
        get() = StringUtil.toBoolean(viewModel.editMode?.value)

    override fun onExpand(flag: Boolean, position: Int) {
        val activity = activity
        if (activity is AbstractMediaActivity) {
            playlist?.let {
                activity.playTileWithFallback(it, true, flag, false, false, position, offline)
            }
        }
    }

    override fun onItemClick(item: ListItem, position: Int) {
        // Guards the index against the contents size, so a stale position such as 5 on a 3-item
        // list removes nothing but still rebuilds the rows.
        if (playlist != null && playlist?.contents != null && position >= 0 && position < (playlist?.contents?.size
                ?: 0)
        ) {
            playlist?.contents?.removeAt(position)
        }
        updateContent(playlist, true)
    }

    override fun onContentLongClick(item: ListItem, position: Int) {
        TileContextMenu(requireActivity(), this).onItemClicked(item)
    }

    override fun onEdit() {
        // Without contents there are no ids to send, so the save is skipped silently.
        if (playlist == null || playlist?.contents == null) return

        val title = contentAdapter?.title
        // The title is read from the header item, which holds the text the user edited, not from
        // the playlist.
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(context, getString(R.string.please_enter_a_title), Toast.LENGTH_SHORT)
                .show()
            return
        }

        // Ids are collected in the current list order, so reordering done by drag moves is what
        // the server receives.
        val contentIds = ArrayList<Long>()
        for (tile in playlist?.contents ?: emptyList()) {
            contentIds.add(tile.id)
        }

        // Because map precedes observeOn, the local save runs on the io thread before onSuccess.
        ApiClient.restInterface.updatePlaylist(playlist?.contentType, playlist?.id, title, contentIds, 0)
            .subscribeOn(Schedulers.io())
            .map { tile ->
                TileStore(context).saveTile(tile)
                tile
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<TfsTile> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                    (activity as? BaseActivity)?.setLoading(true)
                }

                override fun onSuccess(tfsTile: TfsTile) {
                    (activity as? BaseActivity)?.setLoading(false)
                    playlist = tfsTile
                    if (playlist?.contents == null) {
                        playlist?.contents = ArrayList()
                    }
                    // Turning edit mode off makes the observer in onViewCreated see a change and
                    // rebuild the rows from the tile just returned.
                    viewModel.editMode?.setValue(false)
                }

                override fun onError(e: Throwable) {
                    (activity as? BaseActivity)?.setLoading(false)
                    Logger.errorWithThrowable("FragmentPlaylist", e)
                    ApiError(e).handleAndShowDialog(this@PlaylistFragment)
                }
            })
    }


    override fun onDelete() {
        // Restores the list from before edit mode started and exits edit mode, discarding reorders
        // and removals made since.
        backupContents?.let {
            playlist?.contents = it
        }
        viewModel.editMode?.setValue(false)
    }

    override fun onContentClick(item: ListItem, position: Int) {
        // Tiles of type "content" start playback of the whole playlist at that row; any other item
        // goes to the shared tile click handling.
        if (item is TfsTile && "content" == item.type) {
            onExpand(false, position)
        } else {
            TileClickHandler.handleTileClick(this, item, offline, false)
        }
    }

    fun setEditMode() {
        viewModel.editMode?.setValue(true)
    }

    fun setPlaylist(playlist: TfsTile?) {
        if (playlist == null) return
        // isInitialized lets updateContent reuse the current contents when the new tile arrives
        // without any.
        updateContent(playlist, true, true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecyclerViewWithHeaderBinding.inflate(inflater, container, false)
        // Creates a fresh LiveData each time the view is created, before onViewCreated reads it
        // and attaches the observer.
        viewModel.setEditMode(startInEditMode)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.swipeRefreshLayout.isEnabled = true
        binding.swipeRefreshLayout.setOnRefreshListener { this.onRefresh() }
        val manager = LinearLayoutManager(context)
        binding.recyclerView.layoutManager = manager
        binding.btnMore.visibility = View.VISIBLE
        binding.btnMore.setOnClickListener { view -> this.onEditClick(view) }
        binding.btnUp.setOnClickListener { view -> this.onBackClick(view) }
        binding.tvTitle.text = getTitle(requireContext())

        // The header item outlives the view, so it is kept across view recreation.
        if (contentAdapter == null) {
            contentAdapter = AlbumHeaderItem(
                playlist, StringUtil.toBoolean(viewModel.editMode?.getValue()), this
            )
        }
        binding.swipeRefreshLayout.setFitsSystemWindows(false)
        contentAdapter!!.attachScrollEffects(binding.appBar, binding.tvTitle, binding.recyclerView, manager)

        // A retained adapter means the data is already loaded and is simply reattached; only the
        // first view creation builds it and starts a load.
        if (adapter == null) {
            setupAdapter()
            loadPlaylist(false)
        } else {
            binding.recyclerView.adapter = adapter
        }

        // Fires for the initial value as well, but only rebuilds when the value differs from the
        // mode the rows were built with.
        viewModel.editMode?.observe(this.viewLifecycleOwner, Observer<Boolean?> { editMode ->
            if (playlist != null && playlist?.contents != null && editMode != null && editMode != isEditMode) {
                updateContent(playlist, true)
            }
        })

        // Offline screens reload from the local store whenever a library event is emitted.
        if (offline) {
            LibraryEvents.observe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RelayObserver<Boolean>() {
                    override fun onNext(o: Boolean) {
                        loadPlaylist(false)
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }
                })
        }
    }

    private fun onRefresh() {
        loadPlaylist(true)
    }

    private fun onEditClick(v: View) {
        TileContextMenu(requireActivity(), this)
            .onItemClicked(playlist)
    }

    private fun onBackClick(v: View) {
        navigateBack()
    }

    private fun loadPlaylist(forceRefresh: Boolean) {
        // Offline lists are read from the local store only; the network loader is never created in
        // that case.
        if (offline) {
            loadOfflinePlaylist()
        } else {
            fetchPlaylist(forceRefresh)
        }
    }

    /**
     * fromCallable reads the stored songs on the io scheduler and the result is delivered on the
     * main thread. savePlaylistOffline returns its argument, so tile and tfsTile are the same
     * object.
     */
    private fun loadOfflinePlaylist() {
        val tile = playlist ?: return
        Single.fromCallable<TfsTile> { this.savePlaylistOffline(tile) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<TfsTile> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(tfsTile: TfsTile) {
                    Logger.debug("FragmentPlaylist", "onNext")
                    binding.swipeRefreshLayout.setRefreshing(false)
                    playlist = tfsTile
                    updateContent(tile, false)
                }

                override fun onError(throwable: Throwable) {
                    binding.swipeRefreshLayout.setRefreshing(false)
                    Logger.errorWithThrowable("FragmentPlaylist", throwable)
                    ApiError(throwable).handleAndShowDialog(getHostActivity())
                }
            })
    }

    private fun savePlaylistOffline(playlist: TfsTile): TfsTile {
        val context: Context = requireContext()
        // Fills the playlist's contents from the store on the calling thread, then writes those
        // tiles back through TileStore.
        TileStore2.loadContents(context, playlist, true)
        TileStore(this.context).saveTiles(playlist.contents)
        return playlist
    }

    private fun fetchPlaylist(forceRefresh: Boolean) {
        fetcher.value.createSingle(forceRefresh)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObserver<FetchResult<PlaylistLandingResponse>> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(fetchResponse: FetchResult<PlaylistLandingResponse>) {
                    binding.swipeRefreshLayout.setRefreshing(false)
                    val landingResponse = fetchResponse.data as PlaylistLandingResponse
                    // A response without a playlist keeps the current one but still rebuilds the
                    // rows.
                    if (landingResponse.playlist != null) {
                        playlist = landingResponse.playlist
                        if (playlist?.contents == null) {
                            playlist?.contents = ArrayList()
                        }
                    }
                    updateContent(playlist, false)
                }


                override fun onError(throwable: Throwable) {
                    binding.swipeRefreshLayout.setRefreshing(false)
                    Logger.errorWithThrowable("FragmentPlaylist", throwable)
                    ApiError(throwable).handleAndShowDialog(getHostActivity())
                }

                override fun onComplete() {
                    Logger.debug("FragmentPlaylist", "onComplete")
                }
            })
    }

    private fun setupAdapter() {
        val items = ArrayList<IFlexible<*>?>()
        binding.swipeRefreshLayout.setRefreshing(false)
        items.add(contentAdapter)

        // A placeholder sized by the playlist length shows until the first updateContent replaces
        // the data set.
        val skeleton = SkeletonItem(100, 0).setVisibleCount(
            playlist?.length
        )

        items.add(skeleton)

        val newAdapter = SortableAdapter(this, items, false)
        adapter = newAdapter
        newAdapter.prepareRecyclerView(binding.recyclerView, 20)
        binding.recyclerView.setAdapter(adapter)
    }

    private fun updateContent(tile: TfsTile?, skeleton: Boolean, isInitialized: Boolean = false) {
        val items = ArrayList<IFlexible<*>?>()

        // header
        val isEditMode = StringUtil.toBoolean(viewModel.editMode?.getValue())
        items.add(contentAdapter)

        // Only for setPlaylist: an incoming tile with null or empty contents takes over the
        // contents already shown, so the rows are not cleared.
        if (isInitialized && this.playlist != null && (tile?.contents == null || tile.contents!!.isEmpty())) tile?.contents =
            this.playlist?.contents

        // Runs only on a transition; entering edit mode snapshots the list, and while editing,
        // pull to refresh and the menu button are turned off.
        if (isEditMode != this.isEditMode) {
            if (isEditMode) backupContents = tile?.contents?.let { ArrayList(it) }
            binding.swipeRefreshLayout.setEnabled(!isEditMode)
            binding.btnMore.visibility = if (isEditMode) View.GONE else View.VISIBLE
        }

        // tile contents
        if (tile?.contents != null) {
            // The tile becomes the playlist only when it has contents; otherwise the header and
            // rows keep the previous state.
            playlist = tile
            contentAdapter?.update(tile, isEditMode)
            binding.tvTitle.text = getTitle(requireContext())
            var position = 0
            for (item in tile.contents!!) {
                // The index is 0-based and the rank 1-based, because position is incremented
                // before setRank reads it; the first tile gets index 0 and rank 1.
                items.add(TileItem(item, position++, this).setRank(position, true).apply { isSelectable = isEditMode }
                    .setClickListener(this))
            }
        }

        // The header is always at adapter position 0, so tile rows start at position 1.
        adapter?.updateDataSet(items, skeleton)
        adapter?.setHandleDragEnabled(isEditMode)
        // The move listener is added once and kept afterwards; dragging is turned on or off by
        // setHandleDragEnabled instead.
        if (isEditMode && itemTouchCallback == null) {
            val callback = ItemMoveCallback()
            itemTouchCallback = callback
            adapter?.addListener(callback)
        }
        // Recorded last so the next call compares against the mode these rows were built with.
        this.isEditMode = isEditMode
    }

    private inner class ItemMoveCallback : FlexibleAdapter.OnItemMoveListener {
        override fun onActionStateChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        }

        override fun onItemMove(fromPosition: Int, toPosition: Int) {
            // Works with adapter positions, while the swap below uses each row's stored index into
            // the playlist contents.
            val fromItem = adapter?.getItem(fromPosition)
            val toItem = adapter?.getItem(toPosition)
            if (fromItem is TileItem && toItem is TileItem) {
                // swap the stored indices and keep the playlist order in sync
                val fromIndex = fromItem.index
                fromItem.index = toItem.index
                // toIndex is the target row's old index, read back after the assignment; moving
                // from index 2 to index 5 gives fromIndex 2 and toIndex 5.
                val toIndex = fromItem.index
                toItem.index = fromIndex
                // Swaps the same two entries in contents, so a later save sends the new order.
                Collections.swap(playlist?.contents ?: emptyList<TfsTile>(), fromIndex, toIndex)
            }
        }

        // the header stays at the top
        override fun shouldMoveItem(fromPosition: Int, toPosition: Int): Boolean {
            return toPosition != 0
        }
    }

    class PlaylistViewModel : ViewModel() {
        /**
         * Null until setEditMode runs; callers use safe calls because of this.
         */
        var editMode: MutableLiveData<Boolean>? = null
            private set

        fun setEditMode(enabled: Boolean) {
            // Replaces the LiveData object instead of posting a value, so observers of an older
            // instance are not notified.
            editMode = MutableLiveData(enabled)
        }
    }

    class PlaylistLandingLoader(
        private val context: Context,
        private val shareHash: String?,
        private val contentType: String,
        private val id: Long?,
        key: String, responseClass: Class<*>
    ) : PagedFetchHelper<PlaylistLandingResponse>(context, key, responseClass, false) {
        /**
         * Writes the playlist to the local store as part of parsing, so fetched data is also
         * available offline.
         */
        override fun parseResponse(data: Any): Any {
            TileStore(context).saveTile((data as PlaylistLandingResponse).playlist)
            return data
        }


        /**
         * A shared playlist is requested with its share hash; page and offset are not used, so
         * each call fetches the whole landing response.
         */
        override fun createCall(page: Int, offset: Int?): Single<*> {
            if (shareHash != null) return ApiClient.restInterface
                .getSharedPlaylistLanding(
                    contentType,
                    id,
                    shareHash
                )
            else return ApiClient.restInterface.getPlaylist(contentType, id)
        }
    }

    companion object {
        fun newInstance(
            playlist: TfsTile,
            offline: Boolean,
            startInEditMode: Boolean,
            shareHash: String?
        ): PlaylistFragment {
            // Stores the playlist as JSON in the arguments for recreation and also sets the field
            // directly, which lets readArguments skip parsing.
            val fragment = PlaylistFragment().argumentsBuilder()
                .putString("playlist", GsonHolder.getGson().toJson(playlist))
                .putString("title", playlist.title)
                .putBoolean("offline", offline)
                .putString("shareHash", shareHash)
                .putBoolean("startInEditMode", startInEditMode)
                .build() as PlaylistFragment?
            fragment!!.playlist = playlist
            return fragment
        }

        fun createLoader(
            context: Context,
            playlist: TfsTile?,
            shareHash: String?
        ): PagedFetchHelper<PlaylistLandingResponse> {
            val id = playlist?.id
            // A playlist without a content type is requested as "music".
            val contentType = playlist?.contentType ?: "music"
            // The cache key depends only on the id; id 42 gives "playlist_landing_42", and a null
            // id gives "playlist_landing_null".
            val key = "playlist_landing_$id"
            return PlaylistLandingLoader(
                context,
                shareHash,
                contentType,
                id,
                key,
                PlaylistLandingResponse::class.java
            )
        }
    }
}
