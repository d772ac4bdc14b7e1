/*
 * Binds a header row in a FlexibleAdapter list that shows an item's title, large image, follow or
 * following button, shuffle button and an optional latest-release card. While the list scrolls, it
 * fades the app bar and title and moves the image. After each bind the holder is recorded in
 * holders, through which setItem, bindTile and the scroll listener later update the visible row.
 * All binding funnels into the holder's bindArtist, which reads this item's state. Taps go to
 * HeaderActionListener or to the tile's content listener.
 */
package app.contentitems

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.R
import app.tfs.model.TfsTile
import app.ui.binding.FollowBinding
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import holder.HolderRef
import holder.ItemViewHolder
import kotlin.math.abs
import app.tfs.menu.AppUtil
import app.tfs.menu.NetworkMonitor
import eu.davidea.flexibleadapter.FlexibleAdapter
import app.flexible.BaseFlexibleItem
import androidx.core.math.MathUtils
import app.tfs.menu.AppUtil.toGlideUrl
import eu.davidea.flexibleadapter.items.IFlexible

class ArtistHeaderItem(
    private var item: ListItem?,
    private val callback: HeaderActionListener?
) : BaseFlexibleItem<ArtistHeaderItem.ArtistHeaderViewHolder>() {
    private val holders = HolderRef<ArtistHeaderViewHolder>()
    private var topPadding: Int? = null
    /**
     * isPodcast, isVideo and hasNoTitle are derived from item and must be recomputed whenever it
     * changes, as init and setItem do.
     */
    private var isPodcast = false
    private var isVideo = false
    private var hasNoTitle = false
    /**
     * Set together by bindTile; a null tile hides the latest-release card.
     */
    private var tile: TfsTile? = null
    private var tileListener: ListItem.ContentActionListener? = null

    init {
        hasNoTitle = item?.title.isNullOrEmpty()
        // item is a mutable property, so Kotlin cannot smart-cast it after the is check and needs
        // the explicit cast. setItem checks its parameter instead, which can be smart-cast.
        // Non-TfsTile items leave both flags false.
        isPodcast = item is TfsTile && (item as TfsTile).contentType == "podcast"
        isVideo = item is TfsTile && (item as TfsTile).contentType == "video"
    }

    fun isTitleEmpty(): Boolean = hasNoTitle

    fun setItem(item: ListItem?) {
        this.item = item
        hasNoTitle = item?.title.isNullOrEmpty()
        isPodcast = item is TfsTile && item.contentType == "podcast"
        isVideo = item is TfsTile && item.contentType == "video"
        // Rebinds the row held by holders so it shows the new title, image and flags.
        holders.useHolderSafely { rebindHolder(it) }
    }

    fun bindTile(t: TfsTile?, listener: ListItem.ContentActionListener?) {
        tile = t
        tileListener = listener
        holders.useHolderSafely { bindHolder(it) }
    }

    /**
     * Equality compares hashes of the layout id joined with the item identifier; a null item
     * contributes the text null.
     */
    override fun equals(other: Any?) = other is ArtistHeaderItem && other.hashCode() == hashCode()
    override fun hashCode() = "$layoutRes${item?.identifier}".hashCode()
    override fun getLayoutRes(): Int = R.layout.content_header_artist

    /**
     * Each call registers one more scroll listener on recyclerView, and nothing here removes it.
     */
    fun setupScrollEffects(
        appBarLayout: AppBarLayout,
        titleTextView: TextView,
        recyclerView: RecyclerView,
        layoutManager: LinearLayoutManager
    ) {
        val transparentColor = ContextCompat.getColor(appBarLayout.context, R.color.bgBlack)
        val solidColor = ContextCompat.getColor(appBarLayout.context, R.color.white)
        titleTextView.isSelected = true

        fun blendColor(factor: Float, color: Int): Int {
            // Keeps the colour's RGB and sets alpha to factor times 255, truncated: 0.5 gives 127,
            // 1 gives 255.
            val alpha = (factor * 255).toInt()
            return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
        }

        // Moves the header image up at a fraction of the scroll distance.
        fun updateHolderParallax(firstChild: View, holder: ArtistHeaderViewHolder) {
            val parallaxFactor = 0.4f
            // A child top of -200 gives translationY -80, so the image and gradient move at 40
            // percent of the scroll.
            val translationY = (-abs(firstChild.top.toDouble()) * parallaxFactor).toFloat()
            holder.binding.imageView.translationY = translationY
            holder.binding.gradientView.translationY = translationY
        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstPos = layoutManager.findFirstVisibleItemPosition()
                val firstChild = layoutManager.getChildAt(0)
                if (firstPos > 0 || firstChild == null) {
                    appBarLayout.setBackgroundColor(transparentColor)
                    titleTextView.setTextColor(solidColor)
                } else {
                    // Bar alpha is full after half the first child's height and title progress
                    // after its full height; height / 2 is integer division. With height 600 and
                    // top -150, 150 / 300 = 0.5 gives alpha 127, and 150 / 600 = 0.25 for the
                    // title.
                    val headerColorFactor = MathUtils.clamp(
                        (abs(firstChild.top.toDouble()) /
                                (firstChild.height / 2)).toFloat(), 0f, 1f
                    )
                    appBarLayout.setBackgroundColor(blendColor(headerColorFactor, transparentColor))

                    val textFactor = MathUtils.clamp(
                        (abs(firstChild.top.toDouble()) /
                                firstChild.height).toFloat(), 0f, 1f
                    )
                    // The title only fades in over the last part of the header scroll.
                    val accelerated = MathUtils.clamp((textFactor - 0.65f) / 0.35f, 0f, 1f)
                    // Title progress below 0.65 gives alpha 0, so 0.25 leaves the title invisible.
                    // Top -510 gives 0.85, then (0.85 - 0.65) / 0.35 ≈ 0.57, alpha 145.
                    titleTextView.setTextColor(blendColor(accelerated, solidColor))
                    // Parallax is applied only while position 0 is the first visible row, using
                    // that row's top on the recorded holder.
                    holders.useHolderSafely { updateHolderParallax(firstChild, it) }
                }
            }
        })
    }

    override fun bindWithPayloads(
        adapter: FlexibleAdapter<IFlexible<*>>?,
        holder: ArtistHeaderViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        bindViewHolder(adapter as FlexibleAdapter<*>?, holder, position, payloads)
    }

    fun bindViewHolder(
        adapter: FlexibleAdapter<*>?,
        holder: ArtistHeaderViewHolder,
        position: Int,
        payloads: List<Any?>?
    ) {
        // Recording after binding keeps holders on the holder that most recently bound this item.
        holder.bindArtist(this)
        holders.setHolder(holder)
    }

    private fun bindHolder(viewHolder: ArtistHeaderViewHolder) {
        viewHolder.bindArtist(this)
    }

    private fun rebindHolder(viewHolder: ArtistHeaderViewHolder) {
        viewHolder.bindArtist(this)
    }

    interface HeaderActionListener {
        fun onFollowChanged(isFollowing: Boolean)
        fun onMore(isShuffle: Boolean)
    }

    public override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): ArtistHeaderViewHolder {
        // Follow and following clicks are wired once, at creation, to this item's callback.
        // bindArtist resets the shuffle listener to the bound item on each bind.
        return ArtistHeaderViewHolder(view, adapter, false, this)
    }

    class ArtistHeaderViewHolder(
        v: View,
        adapter: FlexibleAdapter<*>?,
        isStickyHeader: Boolean,
        item: ArtistHeaderItem
    ) : ItemViewHolder(v, adapter, isStickyHeader) {
        val binding: FollowBinding

        init {
            binding = FollowBinding.bind(v)

            item.topPadding?.let {
                binding.imageView.setPadding(0, it, 0, 0)
                binding.gradientView.setPadding(0, it, 0, 0)
            }

            binding.followButton.setOnClickListener { onFollowClick(item, it) }
            binding.followingButton.setOnClickListener { onUnfollowClick(item, it) }
        }

        private fun onTileClick(listener: ListItem.ContentActionListener, tile: TfsTile, view: View) {
            listener.onContentClick(tile, -1)
        }

        private fun onFollowClick(item: ArtistHeaderItem, view: View) {
            item.callback?.onFollowChanged(true)
        }

        private fun onUnfollowClick(item: ArtistHeaderItem, view: View) {
            item.callback?.onFollowChanged(false)
        }

        private fun onMoreClick(item: ArtistHeaderItem, view: View) {
            item.callback?.onMore(true)
        }

        private fun bindTileImage(tile: TfsTile?, listener: ListItem.ContentActionListener?) {
            if (tile == null) {
                binding.latestReleaseFrame.visibility = View.GONE
                return
            }
            binding.latestReleaseFrame.visibility = View.VISIBLE
            binding.latestRelease.tvTitle.text = tile.title
            binding.latestRelease.tvSubtitle.text = tile.subtitle
            val image = tile.image
            // A local file wins when the image is file-only or the device is offline. Otherwise
            // the small URL loads, even offline, and with neither the card shows music_card.
            if (image?.file != null && (image.isOnlyFile || !NetworkMonitor.isConnected)) {
                Glide.with(binding.latestRelease.image)
                    .load(image.file)
                    .placeholder(R.drawable.placeholder_square_sm)
                    .fallback(R.drawable.music_card)
                    .into(binding.latestRelease.image)
            } else if (image != null && !TextUtils.isEmpty(image.small)) {
                Glide.with(binding.latestRelease.image)
                    .load(image.small.toGlideUrl())
                    .placeholder(R.drawable.placeholder_square_sm)
                    .fallback(R.drawable.music_card)
                    .into(binding.latestRelease.image)
            } else {
                // Clearing cancels any pending Glide load into this view, so a recycled card does
                // not later receive an earlier tile's image.
                Glide.with(binding.latestRelease.image).clear(binding.latestRelease.image)
                binding.latestRelease.image.setImageResource(R.drawable.music_card)
            }
            if (listener != null) {
                binding.latestRelease.cardViewImage.setOnClickListener { view -> onTileClick(listener, tile, view) }
            } else {
                // Removes a listener left by an earlier bind of this recycled view.
                binding.latestRelease.cardViewImage.setOnClickListener(null)
            }
        }

        fun bindArtist(item: ArtistHeaderItem) {
            binding.titleView.text = item.item?.title

            val image = item.item?.image
            if (image?.file != null && (image.isOnlyFile || !NetworkMonitor.isConnected)) {
                Glide.with(binding.imageView)
                    .load(image.file)
                    .placeholder(R.drawable.placeholder_square)
                    .fallback(R.drawable.music_card)
                    .into(binding.imageView)
            } else if (image != null && !TextUtils.isEmpty(image.large)) {
                Glide.with(binding.imageView)
                    .load(image.large.toGlideUrl())
                    .placeholder(R.drawable.placeholder_square)
                    .fallback(R.drawable.music_card)
                    .into(binding.imageView)
            } else {
                Glide.with(binding.imageView).clear(binding.imageView)
                binding.imageView.setImageResource(R.drawable.music_card)
            }

            // Shuffle stays visible for every item that is not a podcast or video TfsTile,
            // including non-TfsTile items, and its tap always reports onMore(true).
            if (item.isPodcast || item.isVideo) {
                binding.shufflePlayButton.visibility = View.GONE
            } else {
                binding.shufflePlayButton.visibility = View.VISIBLE
            }
            binding.shufflePlayButton.setOnClickListener { onMoreClick(item, it) }

            // Only a TfsTile can show following; any other item always shows the follow button,
            // and exactly one of the two buttons is visible.
            val isFollow = item.item is TfsTile && (item.item as TfsTile).isFollowed
            binding.followButton.visibility = if (isFollow) View.GONE else View.VISIBLE
            binding.followingButton.visibility = if (isFollow) View.VISIBLE else View.GONE

            bindTileImage(item.tile, item.tileListener)
        }
    }
}
