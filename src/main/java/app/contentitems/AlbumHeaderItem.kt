/*
 * Renders an album header in a list, switching between a playback view and a title-editing view,
 * and animates the surrounding app bar as the list scrolls. The item holds the album, the compact
 * flag and the editable title. bindWithPayloads goes through bindFlexibleItem to
 * AlbumHeaderViewHolder.bindHeader, which copies that state into the views; bindFlexibleItem then
 * stores the holder in updateDispatcher. update changes the state and rebinds through that stored
 * holder, and the HeaderScrollListener added by attachScrollEffects uses it to drive parallax on
 * the header views. Button taps reach the caller only through AlbumHeaderListener and the optional
 * click listener.
 */
package app.contentitems

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.R
import app.tfs.menu.AppUtil
import app.tfs.menu.NetworkMonitor
import app.ui.binding.EditCoverBinding
import app.util.StringUtil
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import holder.HolderRef
import holder.ItemViewHolder
import kotlin.math.abs
import eu.davidea.flexibleadapter.FlexibleAdapter
import app.flexible.BaseFlexibleItem
import androidx.core.math.MathUtils
import app.tfs.menu.AppUtil.parseColor
import app.tfs.menu.AppUtil.toGlideUrl
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * A null album is allowed: title starts null, and bindHeader falls back to the card drawable and
 * no gradient.
 */
class AlbumHeaderItem(
    private var album: ListItem?,
    private var compact: Boolean,
    private val listener: AlbumHeaderListener?
) : BaseFlexibleItem<AlbumHeaderItem.AlbumHeaderViewHolder>() {
    // ── State ───────────────────────────────────────────────────────────────
    var title: String? = album?.title
    private var titleEmpty = album?.title.isNullOrEmpty()

    private var clickListener: View.OnClickListener? = null

    /**
     * Holds the holder last passed to bindFlexibleItem; update and the scroll listener reach the
     * header views through it.
     */
    private val updateDispatcher = HolderRef<AlbumHeaderViewHolder>()

    /**
     * Callbacks for the header buttons; every shown call passes position 0 to onExpand.
     */
    interface AlbumHeaderListener {
        fun onExpand(expanded: Boolean, position: Int)
        fun onEdit()
        fun onDelete()
    }

    class AlbumHeaderViewHolder(view: View, adapter: FlexibleAdapter<*>?, b: Boolean) :
        ItemViewHolder(view, adapter, b) {
        /**
         * Set by bindHeader and null until the first bind, so before then the text watcher and the
         * subtitle click do nothing.
         */
        private var flexItem: AlbumHeaderItem? = null

        val binding: EditCoverBinding = EditCoverBinding.bind(view)

        /**
         * Sets the text only if it differs from the current text.
         */
        private fun setTextIfChanged(tv: TextView, value: CharSequence?) {
            val current = tv.text
            // The comparison is case-sensitive, so a value that differs only in case replaces the
            // shown text.
            if (!StringUtil.equalsWithNullDefault(current, value, true)) {
                tv.text = value
            }
        }

        /**
         * Toggles visibility only when the value actually changes.
         */
        private fun setVisibilityIfChanged(view: View?, visibility: Int) {
            // Null views are skipped, and visibility is written only when it differs.
            if (view != null && view.visibility != visibility) {
                view.visibility = visibility
            }
        }

        init {
            // Copies every keystroke into the bound item's title, so a later bindHeader puts the
            // typed text back into titleInput instead of the album title.
            binding.titleInput.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {}
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    //only if item exist
                    if (getItem(this@AlbumHeaderViewHolder) != null) {
                        val item = getItem(this@AlbumHeaderViewHolder)
                        item?.title = s.toString()
                    }
                }
            })

            // Forwards subtitle taps to the item's click listener, which is read at tap time, so a
            // listener set after binding still takes effect.
            binding.subtitleView.setOnClickListener { view -> onItemClick(this, view) }
            // A TextView runs marquee scrolling only while selected; bindHeader sets titleView
            // selected again on each bind.
            binding.titleView.isSelected = true
            binding.subtitleView.isSelected = true
        }

        /**
         * Pushes the item's state into the views; called on each adapter bind and from update.
         * Text and visibility are written only when they differ, so repeated calls leave unchanged
         * views untouched.
         */
        fun bindHeader(flexItem: AlbumHeaderItem) {
            binding.titleView.isSelected = true

            // remember the bound item
            this.flexItem = flexItem

            // ── Text fields ─────────────────────────────────────────────────────
            setTextIfChanged(binding.titleView, flexItem.album?.title)
            // The editor shows flexItem.title, which update() resets to the album title only when
            // the mode toggles, so a typed title survives a rebind.
            setTextIfChanged(binding.titleInput, flexItem.title)
            setTextIfChanged(binding.subtitleView, flexItem.album?.subtitle)


            // ── Layout mode ─────────────────────────────────────────────────────
            if (flexItem.compact) {
                // Compact mode is the editing layout: playback buttons, title and subtitle are
                // hidden, and save, cancel and the title editor are shown; the else branch is the
                // exact reverse.
                setVisibilityIfChanged(binding.playButton, View.GONE)
                setVisibilityIfChanged(binding.shuffleButton, View.GONE)
                setVisibilityIfChanged(binding.titleView, View.GONE)
                setVisibilityIfChanged(binding.subtitleView, View.GONE)
                setVisibilityIfChanged(binding.saveButton, View.VISIBLE)
                setVisibilityIfChanged(binding.cancelButton, View.VISIBLE)
                setVisibilityIfChanged(binding.editTitleCard, View.VISIBLE)
            } else {
                setVisibilityIfChanged(binding.playButton, View.VISIBLE)
                setVisibilityIfChanged(binding.shuffleButton, View.VISIBLE)
                setVisibilityIfChanged(binding.titleView, View.VISIBLE)
                setVisibilityIfChanged(binding.subtitleView, View.VISIBLE)
                setVisibilityIfChanged(binding.saveButton, View.GONE)
                setVisibilityIfChanged(binding.cancelButton, View.GONE)
                setVisibilityIfChanged(binding.editTitleCard, View.GONE)
            }

            // ── Cover image ─────────────────────────────────────────────────────
            val photo = flexItem.album?.image
            // The local file wins when it exists and is either marked as the only source or there
            // is no network; a photo with both a file and a large URL loads the file offline and
            // the URL online.
            if (photo?.file != null && (photo.isOnlyFile || !NetworkMonitor.isConnected)) {
                Glide.with(binding.imageView)
                    .load(photo.file)
                    .placeholder(R.drawable.placeholder_square)
                    .fallback(R.drawable.music_card)
                    .into(binding.imageView)
            } else if (photo != null && !TextUtils.isEmpty(photo.large)) {
                Glide.with(binding.imageView)
                    .load(photo.large.toGlideUrl())
                    .placeholder(R.drawable.placeholder_square)
                    .fallback(R.drawable.music_card)
                    .into(binding.imageView)
            } else {
                // Clear any previous image
                Glide.with(binding.imageView).clear(binding.imageView)
                // After the clear, the card drawable is set directly so a recycled holder does not
                // keep another album's cover.
                binding.imageView.setImageResource(R.drawable.music_card)
            }

            // ── Gradient ────────────────────────────────────────────────────────
            if (photo?.color != null) {
                // When parseColor yields null, the gradient is removed, the same as when the photo
                // has no color.
                val colorInt = photo.color.parseColor()
                val black = ContextCompat.getColor(binding.root.context, R.color.bgBlack)
                if (colorInt != null) {
                    // Three evenly spaced stops with the color repeated keep the top half solid
                    // and fade to black over the lower half.
                    val gd = GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        intArrayOf(colorInt, colorInt, black)
                    )
                    gd.cornerRadius = 0f
                    binding.gradientView.setImageDrawable(gd)
                } else {
                    binding.gradientView.setImageDrawable(null)
                }
            } else {
                binding.gradientView.setImageDrawable(null)
            }

            // ── Click listeners ─────────────────────────────────────────────────
            binding.playButton.setOnClickListener { view ->
                onDisableClick(
                    flexItem,
                    view
                )
            }
            // Listeners are replaced on each bind so every lambda holds the currently bound item;
            // play sends onExpand(false, 0) and shuffle sends onExpand(true, 0).
            binding.shuffleButton.setOnClickListener { view ->
                onEnableClick(
                    flexItem,
                    view
                )
            }
            binding.saveButton.setOnClickListener { view -> onEditClick(flexItem, view) }
            binding.cancelButton.setOnClickListener { view ->
                onDeleteClick(
                    flexItem,
                    view
                )
            }
        }

        companion object {
            private fun onEnableClick(flexItem: AlbumHeaderItem, view: View) {
                flexItem.listener?.onExpand(true, 0)
            }

            private fun onEditClick(flexItem: AlbumHeaderItem, view: View) {
                flexItem.listener?.onEdit()
            }

            private fun onDeleteClick(flexItem: AlbumHeaderItem, view: View) {
                flexItem.listener?.onDelete()
            }

            private fun onDisableClick(flexItem: AlbumHeaderItem, view: View) {
                flexItem.listener?.onExpand(false, 0)
            }

            private fun onItemClick(holder: AlbumHeaderViewHolder, view: View) {
                val item = holder.flexItem
                // Passes subtitleView to the listener whatever view was tapped; nothing happens
                // without a bound item and a listener.
                if (item != null && item.clickListener != null) {
                    item.clickListener?.onClick(holder.binding.subtitleView)
                }
            }

            private fun getItem(holder: AlbumHeaderViewHolder): AlbumHeaderItem? {
                return holder.flexItem
            }
        }
    }

    /**
     * Colors are resolved once here, and each call adds another scroll listener to the recycler.
     */
    fun attachScrollEffects(
        appbar: AppBarLayout,
        collapsingTitle: TextView,
        recycler: RecyclerView,
        manager: LinearLayoutManager
    ) {
        val bgColor = ContextCompat.getColor(appbar.context, R.color.bgBlack)
        val textColor = ContextCompat.getColor(appbar.context, R.color.white)

        recycler.addOnScrollListener(
            HeaderScrollListener(
                manager, appbar, bgColor,
                collapsingTitle, textColor, this
            )
        )
    }

    class HeaderScrollListener(
        private val manager: LinearLayoutManager,
        private val layout: AppBarLayout,
        private val bgColor: Int,
        private val titleView: TextView,
        private val titleColor: Int,
        private val headerItem: AlbumHeaderItem
    ) : RecyclerView.OnScrollListener() {
        /**
         * Moves the gradient up at 40% of the scroll distance and shrinks and fades the cover
         * card. With top = -200 and height 400, translationY is -80, scale is 1 - 200/800 = 0.75
         * and alpha is 1 - 200/200 = 0, so the card is invisible after half a header height while
         * scale reaches 0 only at twice the height.
         */
        private fun updateHeaderParallax(headerView: View, holder: AlbumHeaderViewHolder) {
            val top = headerView.top
            val offset = -abs(top.toDouble()) * 0.4f
            holder.binding.gradientView.translationY = offset.toFloat()

            // adjust internals
            val offscr = abs(top.toDouble())
            val a = 1.0 - (offscr / (headerView.height * 2))
            val scale = MathUtils.clamp(a.toFloat(), 0f, 1f)
            holder.binding.imageCard.scaleX = scale
            holder.binding.imageCard.scaleY = scale

            val b = 1.0 - (offscr / (headerView.height / 2))
            val alpha = MathUtils.clamp(b.toFloat(), 0f, 1f)
            holder.binding.imageCard.alpha = alpha
        }

        /**
         * Keeps the red, green and blue of newColor and replaces its alpha with factor times 255,
         * truncated: factor 0.5 gives 127, factor 1 gives 255.
         */
        fun blendColor(factor: Float, newColor: Int): Int {
            val r = Color.red(newColor)
            val g = Color.green(newColor)
            val b = Color.blue(newColor)
            val alpha = (255 * factor).toInt()
            return Color.argb(alpha, r, g, b)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Position 0 is taken as this header, and the layout manager's first child as its
            // view.
            val first = manager.findFirstVisibleItemPosition()

            val at = manager.getChildAt(0)
            // Header not visible
            if (first > 0 ||  at == null) {
                layout.setBackgroundColor(bgColor)
                titleView.setTextColor(titleColor)
            } else {
                // Background alpha reaches full once half the header has scrolled away: top = -150
                // with height 400 gives 150/200 = 0.75, alpha 191.
                val scrolledDistance = abs(at.top.toDouble())
                val halfHeaderHeight = (at.height / 2)
                var ratio = (scrolledDistance / halfHeaderHeight).toFloat()
                ratio = MathUtils.clamp(ratio, 0f, 1f)


                val scrollPercentage = MathUtils.clamp((abs(at.top.toDouble()) / at.height).toFloat(), 0f, 1f)
                // The title stays invisible until 65% of the header is gone, then fades in over
                // the remaining 35%: top = -340 with height 400 gives (0.85 - 0.65) / 0.35 ≈ 0.57,
                // alpha 145.
                var contentFadeRatio = (scrollPercentage - 0.65f) / 0.35f
                contentFadeRatio = MathUtils.clamp(contentFadeRatio, 0f, 1f)

                layout.setBackgroundColor(blendColor(ratio, bgColor))
                titleView.setTextColor(blendColor(contentFadeRatio, titleColor))

                // Parallax is applied to the holder stored at bind time, using the first child's
                // top and height.
                headerItem.updateDispatcher.useHolderSafely { updateHeaderParallax(at, it) }
            }
        }
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): AlbumHeaderViewHolder {
        return AlbumHeaderViewHolder(view, adapter, false)
    }

    override fun getLayoutRes(): Int {
        return R.layout.content_header_album
    }

    /**
     * Equality rests on hashCode, so two headers for the same album identifier compare equal
     * regardless of compact mode or typed title.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is AlbumHeaderItem) {
            other.hashCode() == hashCode()
        } else false
    }

    override fun hashCode(): Int {
        // A null album contributes the string null, so all headers without an album share one
        // hash.
        return (this.layoutRes.toString() + album?.getIdentifier()).hashCode()
    }

    fun bindFlexibleItem(
        flexibleAdapter: FlexibleAdapter<*>?,
        holder: AlbumHeaderViewHolder,
        position: Int,
        payloads: MutableList<*>
    ) {
        // bindHeader runs before the holder is stored, and each bind leaves updateDispatcher
        // pointing at the holder that now shows this item.
        holder.bindHeader(this)
        // keep the bound holder so the scroll listener can update it
        this.updateDispatcher.holder = holder
    }

    override fun bindWithPayloads(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: AlbumHeaderViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Payloads are passed on but not read, so every bind redraws the whole header.
        bindFlexibleItem(adapter, holder as AlbumHeaderViewHolder, position, payloads)
    }

    /** Call when album/compact state changes. */
    fun update(album: ListItem?, compact: Boolean) {
        // A null album leaves everything unchanged, including compact mode.
        if (album == null) return

        this.album = album

        val t = album.getTitle()
        titleEmpty = t == null || t.isEmpty()

        // Only a mode switch resets the editor text to the album title; otherwise a typed title is
        // kept across updates.
        if (compact != this.compact) {
            this.title = album.getTitle()
        }
        this.compact = compact

        // Rebinds the stored holder directly instead of asking the adapter for a rebind.
        this.updateDispatcher.useHolderSafely({
            notifyBind(this, it)
        })
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    fun setClickListener(listener: View.OnClickListener?): AlbumHeaderItem {
        this.clickListener = listener
        return this
    }

    companion object {
        private fun notifyBind(item: AlbumHeaderItem, viewHolder: AlbumHeaderViewHolder) {
            viewHolder.bindHeader(item)
        }
    }
}
