/*
 * Shows a podcast header row in a FlexibleAdapter list. The row holds the title, cover image,
 * subscribe buttons, subtitle and HTML description of a ListItem, and button clicks go to
 * PodcastHeaderCallbacks. bindWithPayloads binds the holder and stores it in selectionTracker.
 * setItem and the scroll listener later reach that stored holder to rebind it or shift its images
 * without going through the adapter. setupScrollTint attaches a ScrollTintListener that tints the
 * app bar and title from the header's scroll position. setClickListener only reaches the subtitle
 * on a later bind.
 */
package app.contentitems

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.flexible.BaseFlexibleItem
import config.AppFlags
import app.res.R
import app.tfs.menu.AppUtil
import app.tfs.menu.NetworkMonitor
import app.tfs.model.TfsTile
import app.ui.binding.LatestEpisodeBinding
import app.util.StringUtil
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import android.text.TextUtils
import holder.HolderRef
import holder.ItemViewHolder
import kotlin.math.abs
import eu.davidea.flexibleadapter.FlexibleAdapter
import androidx.core.math.MathUtils
import app.tfs.menu.AppUtil.toGlideUrl
import eu.davidea.flexibleadapter.items.IFlexible

class PodcastHeaderItem(
    private var item: ListItem?,
    private val callbacks: PodcastHeaderCallbacks?,
) : BaseFlexibleItem<PodcastHeaderItem.PodcastHeaderHolder>() {
    /**
     * Holds the holder last bound by bindWithPayloads; setItem and ScrollTintListener reach the
     * on-screen views through it, and before the first bind nothing has been stored in it.
     */
    private val selectionTracker: HolderRef<PodcastHeaderHolder> = HolderRef()
    /**
     * Given to the subtitle view on each bind; null leaves the subtitle without a click listener.
     */
    private var clickListener: View.OnClickListener? = null
    private var noTitle: Boolean
    
    init {
        noTitle = item?.title.isNullOrEmpty()
    }
    
    /**
     * Every call goes through a nullable reference, so with no callbacks the buttons do nothing.
     */
    interface PodcastHeaderCallbacks {
        fun onSubscriptionChanged(subscribe: Boolean)
        fun onOpen()
        fun onDismiss()
    }
    
    // Fades in the app bar background and title while the header scrolls away,
    // and moves the header image for a parallax effect.
    class ScrollTintListener(
        private val layoutManager: LinearLayoutManager,
        private val appBarLayout: AppBarLayout,
        private val bgColor: Int,
        private val titleTextView: TextView,
        private val textColor: Int,
        private val flexItem: PodcastHeaderItem,
    ) : RecyclerView.OnScrollListener() {
        override fun onScrolled(
            recyclerView: RecyclerView,
            dx: Int,
            dy: Int
        ) {
            super.onScrolled(recyclerView, dx, dy)
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val firstView = layoutManager.getChildAt(0)
            // Once the header is not the first visible row, or nothing is laid out, the app bar
            // and title get their fully opaque colors.
            if (firstVisibleItem > 0 || firstView == null) {
                appBarLayout.setBackgroundColor(bgColor)
                titleTextView.setTextColor(textColor)
            } else {
                // Full background alpha is reached once the header's top has moved up by half its
                // height (height / 2 is integer division): with height 600 and top -150, 150 / 300
                // = 0.5, which blendColor turns into alpha 127.
                val progressA = MathUtils.clamp(
                    (abs(firstView.top.toDouble()) / (firstView.height / 2)).toFloat(),
                    0f,
                    1f
                )
                appBarLayout.setBackgroundColor(blendColor(progressA, bgColor))
                // Title only starts to appear after 65% of the header has scrolled away
                var progressB =
                    MathUtils.clamp((abs(firstView.top.toDouble()) / firstView.height).toFloat(), 0f, 1f)
                // Maps the 0.65..1 range onto 0..1: with top -510 of 600, 0.85 becomes (0.85 -
                // 0.65) / 0.35 ≈ 0.57, alpha 145; anything under 0.65 clamps to 0.
                progressB -= 0.65f
                progressB /= 0.35f
                progressB = MathUtils.clamp(progressB, 0f, 1f)
                titleTextView.setTextColor(blendColor(progressB, textColor))
                // The parallax shift only runs while the header is the first row; once it leaves,
                // the image keeps its last offset.
                flexItem.selectionTracker.useHolderSafely { applyScrollOffset(firstView, it) }
            }
        }
        
        private fun applyScrollOffset(firstView: View, holder: PodcastHeaderHolder) {
            // The image and gradient move by 0.4 of the scroll distance: top -200 gives
            // translationY -80, so they lag behind the rest of the header.
            val scrollOffset = (-abs(firstView.top.toDouble()) * 0.4f).toFloat()
            holder.binding.ivImage.translationY = scrollOffset
            holder.binding.ivGradient.translationY = scrollOffset
        }
        
        /**
         * Keeps the RGB of color1 and sets alpha to 255 times progress, truncated: 1 gives the
         * opaque color and 0 a fully transparent one. Callers clamp progress to 0..1 first.
         */
        fun blendColor(progressB: Float, color1: Int): Int {
            return Color.argb(
                (255 * progressB).toInt(),
                Color.red(color1),
                Color.green(color1),
                Color.blue(color1)
            )
        }
    }
    
    override fun getLayoutRes(): Int {
        return R.layout.content_header_podcast
    }
    
    override fun bindWithPayloads(
        adapter: FlexibleAdapter<IFlexible<*>>?,
        holder: PodcastHeaderHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder.bind(this)
        // Recording the holder here lets later setItem calls and scroll events reach the same
        // views without an adapter notify.
        selectionTracker.holder = holder
    }
    
    /**
     * Two headers match when the layout id joined with the item identifier hashes the same, so a
     * header rebuilt for the same identifier counts as the same adapter item. A null item puts the
     * text null into the key.
     */
    override fun equals(other: Any?): Boolean {
        return other is PodcastHeaderItem && other.hashCode() == hashCode()
    }
    
    override fun hashCode(): Int {
        return (layoutRes.toString() + item?.identifier).hashCode()
    }
    
    override fun createViewHolder(
        inflatedView: View,
        adapter: FlexibleAdapter<IFlexible<*>>?
    ): PodcastHeaderHolder {
        // Passes this item so that the holder's subscribe listeners, set once at creation, report
        // to this item's callbacks.
        return PodcastHeaderHolder(inflatedView, adapter, false, this)
    }
    
    /**
     * Replaces the data and rebinds the stored holder directly. The adapter is not notified, so
     * the rebind only reaches a holder this item has already bound.
     */
    fun setItem(item: ListItem?) {
        this.item = item
        noTitle = item?.title.isNullOrEmpty()
        selectionTracker.useHolderSafely { bindHolder(this, it) }
    }
    
    private fun bindHolder(item: PodcastHeaderItem, holder: PodcastHeaderHolder) {
        holder.bind(item)
    }
    
    /**
     * Each call adds another ScrollTintListener and none is removed here, so calling it twice
     * makes two listeners paint the same views.
     */
    fun setupScrollTint(
        appBarLayout: AppBarLayout,
        titleTextView: TextView,
        recyclerView: RecyclerView,
        layoutManager: LinearLayoutManager
    ) {
        val bgColor: Int = ContextCompat.getColor(appBarLayout.context, R.color.bgBlack)
        val textColor: Int = ContextCompat.getColor(appBarLayout.context, R.color.white)
        // A TextView must be selected for marquee ellipsizing to scroll.
        titleTextView.isSelected = true
        recyclerView.addOnScrollListener(
            ScrollTintListener(
                layoutManager,
                appBarLayout,
                bgColor,
                titleTextView,
                textColor,
                this
            )
        )
    }
    
    /**
     * Returns this for chaining; the listener reaches the subtitle only on the next bind.
     */
    fun setClickListener(clickListener: View.OnClickListener?): PodcastHeaderItem {
        this.clickListener = clickListener
        return this
    }
    
    class PodcastHeaderHolder(
        view: View,
        adapter: FlexibleAdapter<*>?,
        selectable: Boolean,
        flexItem: PodcastHeaderItem
    ) : ItemViewHolder(view, adapter, selectable) {
        /**
         * Public so that ScrollTintListener can shift ivImage and ivGradient.
         */
        val binding: LatestEpisodeBinding = LatestEpisodeBinding.bind(view)
        
        /**
         * These two listeners are set once per holder and use the item given at creation, while
         * the other listeners are reset on each bind with the item being bound.
         */
        init {
            binding.btnSubscribe.setOnClickListener {
                onSubscribeClicked(flexItem, it)
            }
            binding.btnSubscribed.setOnClickListener {
                onUnsubscribeClicked(flexItem, it)
            }
        }
        
        private fun onSubscribeClicked(
            flexItem: PodcastHeaderItem,
            view: View
        ) {
            flexItem.callbacks?.onSubscriptionChanged(true)
        }
        
        private fun onUnsubscribeClicked(
            flexItem: PodcastHeaderItem,
            view: View
        ) {
            flexItem.callbacks?.onSubscriptionChanged(false)
        }
        
        private fun onOpenClicked(
            flexItem: PodcastHeaderItem,
            view: View
        ) {
            flexItem.callbacks?.onOpen()
        }
        
        private fun onDismissClicked(
            flexItem: PodcastHeaderItem,
            view: View
        ) {
            flexItem.callbacks?.onDismiss()
        }
        
        fun bind(flexItem: PodcastHeaderItem) {
            binding.tvTitle.text = flexItem.item?.title
            val imageUrl = flexItem.item?.image
            // A stored file is used when it is the only image or there is no network; otherwise
            // the large URL is loaded if it is not empty. With neither, any pending Glide load is
            // cleared before the fallback drawable is set, so a late load cannot overwrite it.
            if (imageUrl?.file != null && (imageUrl.isOnlyFile || !NetworkMonitor.isConnected)) {
                Glide.with(binding.ivImage)
                    .load(imageUrl.file)
                    .placeholder(R.drawable.placeholder_square)
                    .fallback(R.drawable.music_card)
                    .into(binding.ivImage)
            } else if (imageUrl != null && !TextUtils.isEmpty(imageUrl.large)) {
                Glide.with(binding.ivImage)
                    .load(imageUrl.large.toGlideUrl())
                    .placeholder(R.drawable.placeholder_square)
                    .fallback(R.drawable.music_card)
                    .into(binding.ivImage)
            } else {
                Glide.with(binding.ivImage).clear(binding.ivImage)
                binding.ivImage.setImageResource(R.drawable.music_card)
            }
            binding.btnLatestEpisode.setOnClickListener { onOpenClicked(flexItem, it) }
            if (AppFlags.IS_SOLO) {
                binding.btnLatestEpisode.setText(R.string.newest)
            }
            // Subscription state and description exist only on TfsTile items; any other ListItem
            // shows as not subscribed and with no description.
            val tile = flexItem.item as? TfsTile
            val subscribed: Boolean =
                tile != null && StringUtil.toBoolean(tile.isSubscribed)
            // In IS_SOLO both subscription buttons are hidden whatever the state; otherwise
            // exactly one of them is shown.
            if (AppFlags.IS_SOLO) {
                binding.btnSubscribe.visibility = View.GONE
                binding.btnSubscribed.visibility = View.GONE
            } else {
                binding.btnSubscribe.visibility =
                    if (subscribed) View.GONE else View.VISIBLE
                binding.btnSubscribed.visibility =
                    if (subscribed) View.VISIBLE else View.GONE
            }
            binding.tvSubtitle.setText(flexItem.item?.subtitle)
            binding.tvSubtitle.setOnClickListener(flexItem.clickListener)
            val description = (flexItem.item as? TfsTile)?.description
            // A null or empty description hides both the text and the read-more button; read-more
            // clicks go to callbacks.onDismiss.
            if (TextUtils.isEmpty(description)) {
                binding.btnReadMore.visibility = View.GONE
                binding.tvDescription.visibility = View.GONE
            } else {
                binding.btnReadMore.visibility = View.VISIBLE
                binding.tvDescription.visibility = View.VISIBLE
                AppUtil.setHtmlText(binding.tvDescription, description, false)
                binding.btnReadMore.setOnClickListener { onDismissClicked(flexItem, it) }
            }
        }
    }
}
