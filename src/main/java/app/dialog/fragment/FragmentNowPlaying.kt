/*
 * Hosts the player UI in the activity's bottom sheet. onViewCreated sets the sheet up hidden,
 * wires the buttons to the MediaControllerWrapper and subscribes to three streams. Playback state
 * goes to render, which fills in titles, artwork, buttons, the current tile and the queue list.
 * Position, polled every 500 ms, drives the seek bar and times, and active-device errors drive the
 * device and offline lines. render decides the sheet's state, while the sheet callback publishes
 * its height on peekHeightSubject. tile, the content of the item now playing, is shared by the
 * library, info, overflow and lyrics buttons and by the queue highlight.
 */
package app.dialog.fragment

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.media3.common.MediaMetadata
import androidx.recyclerview.widget.LinearLayoutManager
import app.contentitems.AutoplayItem
import app.contentitems.ListItem
import app.contentitems.LyricsItem
import app.contentitems.TileItem
import app.contentitems.UpNextHeaderItem
import app.forwarding.ActiveDeviceForwardingPlayer
import app.media.controller.MediaControllerWrapper
import app.media.controller.PlaybackQueue
import app.media.controller.PlayerState
import app.media.controller.PositionState
import app.res.DescriptionDialog
import app.res.R
import app.tfs.activity.AbstractMediaActivity
import app.tfs.media.AutoplayManager
import app.tfs.media.TfsMediaSource
import app.tfs.menu.AppUtil
import app.tfs.menu.PlaceholderText
import app.tfs.menu.TileContextMenu
import app.tfs.model.TfsTile
import app.ui.binding.FragmentNowPlayingBinding
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.slider.Slider
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

/**
 * The player in the bottom sheet: the mini player while collapsed, the whole player while expanded,
 * driven by the activity's MediaControllerWrapper. Lists keep their last rows clear of it through
 * peekHeightSubject, the height the collapsed sheet takes (0 while nothing plays).
 */
class FragmentNowPlaying : BaseFragment(), ListItem.ContentActionListener {
    private lateinit var viewBinding: FragmentNowPlayingBinding
    private var behavior: BottomSheetBehavior<View>? = null
    /**
     * The state from the latest render; renderQueue and moveInQueue read it.
     */
    private var state: PlayerState? = null
    private var tile: TfsTile? = null
    /**
     * The tile whose lyrics the lyrics view last showed or cleared, so that render can close the
     * lyrics when the tile changes.
     */
    private var lyricsOf: TfsTile? = null
    private var queueAdapter: FlexibleAdapter<IFlexible<*>>? = null
    /**
     * The speed last sent by changeSpeed, one of SPEEDS.
     */
    private var speed = 1f

    /**
     * Requires the hosting activity to be an AbstractMediaActivity; the cast throws otherwise.
     */
    private val controller: MediaControllerWrapper
        get() = (requireActivity() as AbstractMediaActivity).getMediaControllerWrapper()

    private val upNextHeader by lazy {
        // The header's shuffle button toggles shuffle; any other click on it toggles repeat.
        UpNextHeaderItem(getString(R.string.up_next), null, null) { v ->
            if (v.id == R.id.btnShuffle) controller.toggleShuffleMode() else controller.toggleRepeatMode()
        }
    }

    private val autoplayItem by lazy {
        AutoplayItem("autoplay") { _, checked -> AutoplayManager.setAutoplay(checked) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = FragmentNowPlayingBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = viewBinding
        // The sheet view belongs to the activity's layout, which must contain layoutBottomSheet;
        // the !! throws otherwise.
        val sheet = BottomSheetBehavior.from(requireActivity().findViewById<View>(R.id.layoutBottomSheet)!!)
        sheet.peekHeight = AppUtil.bottomSheetPeekHeight(resources)
        sheet.isHideable = true
        // Starts hidden; render shows it once there is a current item.
        sheet.state = BottomSheetBehavior.STATE_HIDDEN
        sheet.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(view: View, newState: Int) {
                // Lists read this to pad their ends: 0 while the sheet is hidden, and the peek
                // height in every other state, including expanded.
                peekHeightSubject.onNext(if (newState == BottomSheetBehavior.STATE_HIDDEN) 0 else sheet.peekHeight)
            }

            override fun onSlide(view: View, offset: Float) {
                // The slide offset runs from 0 when collapsed to 1 when expanded, and below 0
                // toward hidden. Once clamped, the mini player fades out as the sheet opens, so an
                // offset of 0.25 gives an alpha of 0.75. It stays opaque below collapsed.
                b.layMiniPlayerArea.alpha = 1f - offset.coerceIn(0f, 1f)
            }
        })
        behavior = sheet
        // Matches the hidden start, whatever height an earlier view left on the shared subject.
        peekHeightSubject.onNext(0)

        b.bottomSheetClickableArea.setOnClickListener { behavior?.state = BottomSheetBehavior.STATE_EXPANDED }
        b.btnBottomSheetCollapse.setOnClickListener { behavior?.state = BottomSheetBehavior.STATE_COLLAPSED }
        b.btnPlay.setOnClickListener { controller.handleAction("ACTION_PLAY_PAUSE") }
        b.btnMiniPlayerPlay.setOnClickListener { controller.handleAction("ACTION_PLAY_PAUSE") }
        b.btnMiniPlayerStop.setOnClickListener { controller.handleAction("ACTION_STOP_AND_CLEAR") }
        b.btnNext.setOnClickListener { controller.handleAction("ACTION_NEXT") }
        b.btnPrev.setOnClickListener { controller.handleAction("ACTION_PREV") }
        b.btnShuffle.setOnClickListener { controller.toggleShuffleMode() }
        b.btnRepeat.setOnClickListener { controller.toggleRepeatMode() }
        b.btnSpeed.setOnClickListener { changeSpeed() }
        b.btnAddToLibrary.setOnClickListener { toggleInLibrary() }
        // Shows the description if there is one, else the subtitle; nothing happens before a tile
        // is known.
        b.btnInfo.setOnClickListener {
            tile?.let { DescriptionDialog.newInstance(it, it.description ?: it.subtitle).show(parentFragmentManager, "description_sheet") }
        }
        b.btnHeaderOverflow.setOnClickListener { tile?.let { TileContextMenu(requireActivity(), this).onItemClicked(it) } }
        // Toggles the lyrics: hidden lyrics are built and shown, and shown ones are cleared.
        b.btnLyrics.setOnClickListener { showLyrics(b.scrollViewLyrics.visibility != View.VISIBLE) }
        b.layUpNext.setOnClickListener { showQueue(true) }
        b.closeQueueClickableArea.setOnClickListener { showQueue(false) }
        b.btnCloseQueue.setOnClickListener { showQueue(false) }
        b.seekbar.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {}

            // Seeks only when the drag ends, not at each step of it.
            override fun onStopTrackingTouch(slider: Slider) {
                controller.seekToPosition(slider.value.toLong())
            }
        })

        val adapter = FlexibleAdapter<IFlexible<*>>(ArrayList(), null, true)
        b.recyclerViewQueue.layoutManager = LinearLayoutManager(view.context)
        b.recyclerViewQueue.adapter = adapter
        // a long press drags a queued item to another place
        adapter.isLongPressDragEnabled = true
        adapter.addListener(object : FlexibleAdapter.OnItemMoveListener {
            override fun onActionStateChanged(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder?, actionState: Int) {}

            // Items may only be dropped on queue rows, never over the header or the autoplay row.
            override fun shouldMoveItem(fromPosition: Int, toPosition: Int): Boolean =
                adapter.getItem(toPosition) is TileItem

            // Adapter positions are one ahead of queue positions because the header holds position
            // 0.
            override fun onItemMove(fromPosition: Int, toPosition: Int) = moveInQueue(fromPosition - 1, toPosition - 1)
        })
        queueAdapter = adapter

        addDisposable(controller.getPlaybackState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { render(it) })
        // Polled every 500 ms; each emission is cast to PositionState.
        addDisposable(controller.acquire(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { renderPosition(it as PositionState) })
        addDisposable(ActiveDeviceForwardingPlayer.activeDeviceSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { renderActiveDevice(it) })
    }

    private fun render(state: PlayerState) {
        this.state = state
        val b = viewBinding
        val item = state.currentItem
        val behavior = behavior ?: return
        // nothing to play: the sheet goes away; something: it shows at least the mini player
        if (item == null) {
            behavior.state = BottomSheetBehavior.STATE_HIDDEN
        } else if (behavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        // With no current item the views are cleared through empty metadata, which has no title
        // and no artwork.
        val metadata = item?.mediaMetadata ?: MediaMetadata.EMPTY
        val title = metadata.title?.toString()
        val artist = metadata.artist?.toString()
        val video = metadata.mediaType == MediaMetadata.MEDIA_TYPE_VIDEO
        b.tvMiniPlayerSongName.text = title
        b.tvMiniPlayerArtistName.text = artist
        b.tvSongName.text = title
        b.tvArtistName.text = artist
        b.tvVideoName.text = title
        b.tvVideoArtist.text = artist
        b.laySongInfo.visibility = if (video) View.GONE else View.VISIBLE
        b.layVideoInfo.visibility = if (video) View.VISIBLE else View.GONE
        b.cardViewAlbumArt.visibility = if (video) View.GONE else View.VISIBLE
        b.videoPlayerFrame.visibility = if (video) View.VISIBLE else View.GONE
        b.videoPlayerView.player = if (video) myApp.player else null
        Glide.with(this).load(metadata.artworkUri).placeholder(R.drawable.placeholder_square).into(b.ivAlbumArt)
        Glide.with(this).load(metadata.artworkUri).placeholder(R.drawable.placeholder_square_sm).into(b.ivMiniPlayerAlbumArt)

        val playing = state.isActivelyPlaying
        b.btnMiniPlayerPlay.setImageResource(if (playing) R.drawable.round_pause_24 else R.drawable.round_play_arrow_24)
        b.btnPlay.setText(if (playing) R.string.pause else R.string.play)
        b.btnPlay.setIconResource(if (playing) R.drawable.round_pause_24 else R.drawable.round_play_arrow_24)
        // shuffle and repeat as the player reports them (PlayerState.loading and playbackFlags)
        b.btnShuffle.isActivated = state.isLoading
        b.btnRepeat.isActivated = state.playbackFlags != 0
        // A playbackFlags value of 1 shows the repeat-once icon; any other nonzero value shows the
        // plain repeat icon, activated.
        b.btnRepeat.setImageResource(if (state.playbackFlags == 1) R.drawable.repeat_one_time else R.drawable.repeat)
        // Next is enabled only when the state names a next item.
        b.btnNext.isEnabled = state.nextItem != null
        b.tvUpNextSongName.text = state.nextItem?.mediaMetadata?.title
        if (state.isBuffering) {
            b.shimmerLayoutBuffering.showShimmer(true)
            b.progressCircleOverAlbum.visibility = View.VISIBLE
        } else {
            b.shimmerLayoutBuffering.hideShimmer()
            b.progressCircleOverAlbum.visibility = View.GONE
        }

        // The current tile is the content of the first queue entry whose identifier matches the
        // current item's media id. It becomes null when there is no current item or the match is
        // not a TfsMediaSource.
        controller.withQueue { queue ->
            tile = (0 until queue.itemCount).map { queue.getItem(it) }
                .firstOrNull { it != null && item != null && it.isIdentifier(item.mediaId) }
                .let { (it as? TfsMediaSource)?.content }
            renderQueue(queue)
        }
        val tile = tile
        b.btnAddToLibrary.setImageResource(if (tile?.isInLibrary == true) R.drawable.folder_check else R.drawable.folder_add)
        b.btnLyrics.visibility = if (tile?.lyrics.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Lyrics shown for an earlier tile are closed once another tile is current.
        if (tile !== lyricsOf) showLyrics(false)
    }

    private fun renderPosition(position: PositionState) {
        val b = viewBinding
        // The duration is at least 1 so the slider's range is never empty. The position is clamped
        // into that range because the slider rejects a value outside it.
        val duration = position.duration.coerceAtLeast(1L)
        b.seekbar.valueTo = duration.toFloat()
        b.seekbar.value = position.position.coerceIn(0L, duration).toFloat()
        // formatElapsedTime takes seconds, so a position of 125000 ms shows as 02:05.
        b.tvCurrentPosition.text = DateUtils.formatElapsedTime(position.position / 1000)
        b.tvDuration.text = DateUtils.formatElapsedTime(position.duration / 1000)
        // Uses the clamped duration, so the mini progress bar is never given a max of 0.
        b.progressMiniPlayer.max = duration.toInt()
        b.progressMiniPlayer.progress = position.position.toInt()
    }

    private fun renderActiveDevice(errors: ActiveDeviceForwardingPlayer.ActiveDeviceErrors) {
        val b = viewBinding
        val name = errors.conflictingActiveDeviceName
        // The device line shows only while another active device is named.
        b.tvActiveDevice.visibility = if (name == null) View.GONE else View.VISIBLE
        b.tvActiveDevice.text = PlaceholderText(context, R.string.listening_on_x).replace("X", name).render()
        // Shown while the offline allowance has run out.
        b.tvOfflineMessage.visibility = if (errors.exceededMaxOfflineDays) View.VISIBLE else View.GONE
    }

    /** The queue list: its header with shuffle and repeat, the queued items in order, then autoplay. */
    private fun renderQueue(queue: PlaybackQueue) {
        val items = ArrayList<IFlexible<*>>()
        // With no state rendered yet, the list is left as it was.
        upNextHeader.update(state ?: return, tile)
        items.add(upNextHeader)
        for (i in 0 until queue.itemCount) {
            // Queue entries that are not TfsMediaSource content get no row.
            val content = (queue.getItem(i) as? TfsMediaSource)?.content ?: continue
            // Each row keeps its queue index; the row of the current tile is highlighted by
            // identity.
            items.add(TileItem(content, i, this).setHighlighted(content === tile))
        }
        items.add(autoplayItem)
        queueAdapter?.updateDataSet(items)
    }

    private fun moveInQueue(from: Int, to: Int) {
        controller.withQueue { queue ->
            val moved = queue.getItem(from) ?: return@withQueue
            // The entry is removed and reinserted at the target index rather than swapped, so the
            // items between the two places shift by one.
            queue.removeItems(listOf(moved))
            queue.insertItems(to, listOf(moved))
            // the player follows the new order and keeps playing the current item
            controller.updateQueue(requireContext(), queue, state?.currentItem?.mediaId)
        }
    }

    private fun showQueue(show: Boolean) {
        viewBinding.layoutQueue.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun showLyrics(show: Boolean) {
        val container = viewBinding.recyclerViewLyrics
        // Earlier lyrics views are dropped first, so both hiding and rebuilding start from an
        // empty container.
        container.removeAllViews()
        val tile = tile
        if (show && tile?.lyrics != null) {
            // each line is a LyricsItem, bound as its adapter would bind it
            val lines = tile.lyrics!!.split("\n").map { LyricsItem(it) }
            val adapter = FlexibleAdapter<IFlexible<*>>(lines)
            for (i in lines.indices) {
                // Rows are created and bound by hand through the adapter and added to the
                // container as plain child views.
                val holder = adapter.onCreateViewHolder(container, adapter.getItemViewType(i))
                adapter.onBindViewHolder(holder, i)
                container.addView(holder.itemView)
            }
        }
        // Recorded even when hiding, so render only closes the lyrics again after the tile
        // changes.
        lyricsOf = tile
        viewBinding.scrollViewLyrics.visibility = if (show && container.childCount > 0) View.VISIBLE else View.GONE
    }

    private fun changeSpeed() {
        // Steps through SPEEDS and wraps around, going from 1 to 1.25 and from 0.75 back to 1. A
        // speed not in the list gives index -1, so the next speed is 1.
        speed = SPEEDS[(SPEEDS.indexOf(speed) + 1) % SPEEDS.size]
        controller.setSpeed(speed)
        // Only the content description carries the new speed, such as 1.5x after the label.
        viewBinding.btnSpeed.contentDescription = getString(R.string.playback_speed) + " " + speed + "x"
    }

    private fun toggleInLibrary() {
        val tile = tile ?: return
        (activity as? AbstractMediaActivity)?.updateInLibrary(this, tile, !tile.isInLibrary)
        viewBinding.btnAddToLibrary.setImageResource(if (!tile.isInLibrary) R.drawable.folder_check else R.drawable.folder_add)
    }

    /** A queued item's tap plays it. */
    override fun onContentClick(item: ListItem, position: Int) {
        // The row's identifier picks the queue item to jump to.
        controller.seekToMediaItem(item.identifier)
    }

    override fun onContentLongClick(item: ListItem, position: Int) {
        // A long press opens the same context menu as the header's overflow button, for that row's
        // item.
        TileContextMenu(requireActivity(), this).onItemClicked(item)
    }

    companion object {
        /**
         * The order changeSpeed steps through, starting from normal speed.
         */
        private val SPEEDS = listOf(1f, 1.25f, 1.5f, 2f, 0.75f)

        /**
         * Starts at 0 and, as a BehaviorSubject, hands its latest height to each new subscriber at
         * once; it is shared by all instances.
         */
        @JvmField
        val peekHeightSubject: BehaviorSubject<Number> = BehaviorSubject.createDefault(0)
    }
}
