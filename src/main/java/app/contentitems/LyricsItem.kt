/*
 * Shows one lyrics row, either a timed lyric line or plain text, and tracks whether it is the
 * current line. The item keeps the selected flag. bindItem sets text, icon, size and alpha from it
 * and syncs the holder's highlighted flag, while setSelected later changes alpha directly on the
 * holder stored in the holder field when one is set. LyricsViewHolder's own flag keeps highlight
 * and unhighlight from repeating work.
 */
package app.contentitems

import android.animation.ValueAnimator
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.res.R
import app.tfs.model.LyricLine
import app.ui.binding.TextViewBinding
import app.util.Logger
import eu.davidea.flexibleadapter.FlexibleAdapter
import app.flexible.BaseFlexibleItem
import holder.ItemViewHolder
import eu.davidea.flexibleadapter.items.IFlexible

class LyricsItem(text: String?) : BaseFlexibleItem<LyricsItem.LyricsViewHolder>() {
    var line: LyricLine? = null
        private set
    /**
     * setSelected pushes highlight changes to this holder when it is non-null; bindItem does not
     * assign it.
     */
    var holder: LyricsViewHolder? = null
    private var selected: Boolean = false
    private val text: String?

    // Text size constants
    companion object {
        // Both sizes are 21sp, so the current line is marked by alpha alone.
        private const val TEXT_SIZE_NORMAL = 21f
        private const val TEXT_SIZE_SELECTED = 21f

        // Alpha values
        private const val ALPHA_FULL = 1.0f
        private const val ALPHA_DIM = 0.5f
        // Used for rows without a timed line, which are the rows built from text only.
        private const val ALPHA_DISABLED = 0.7f

        fun getFullAlpha(): Float {
            return ALPHA_FULL
        }

        fun getDimAlpha(): Float {
            return ALPHA_DIM
        }
    }

    /**
     * The text comes from the line, and line is set only here, so hasLine is true only for items
     * built with this constructor.
     */
    constructor(line: LyricLine) : this(line.text) {
        this.line = line
    }

    init {
        this.text = text
    }

    /** Returns true only when this item represents an actual timed lyric line. */
    fun hasLine(): Boolean = line != null

    // whether this is the current line
    fun isSelected(): Boolean {
        return selected
    }

    fun setSelected(selected: Boolean) {
        // Repeats and items without a line are ignored, so text-only rows keep ALPHA_DISABLED.
        if (selected == this.selected) return
        // Only items with a lyric line can be selected
        if (!hasLine()) return
        this.selected = selected
        // update holder if bound
        try {
            if (this.selected) {
                holder?.highlight()
            } else {
                holder?.unhighlight()
            }
        } catch (e: Throwable) {
            Logger.errorWithThrowable("FlexItemLyrics", e)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.flex_item_lyrics
    }

    override fun equals(other: Any?): Boolean {
        return if (other is LyricsItem) {
            other.hashCode() == hashCode()
        } else false
    }

    override fun hashCode(): Int {
        val layoutRes: Int = getLayoutRes()
        // Concatenates text, layout id and line hash as a string, with null text or line
        // contributing null; equals relies on this value.
        return (text + layoutRes + line?.hashCode()).hashCode()
    }

    override fun bindWithPayloads(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: LyricsViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        this.bindItem(adapter, holder as LyricsViewHolder, position, payloads)
    }

    fun bindItem(
        flexibleAdapter: FlexibleAdapter<*>,
        vh: LyricsViewHolder,
        position: Int,
        payloads: MutableList<*>
    ) {
        // The exact text #INSTRUMENTAL shows the music icon above an empty text instead of words.
        if (text == "#INSTRUMENTAL") {
            // Instrumental placeholder
            vh.binding.textView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.music_two,
                0,
                0
            )
            vh.binding.textView.setText(null)
        } else {
            // Normal lyric line
            vh.binding.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            vh.binding.textView.setText(text)
        }

        // Highlight current line (timed lyric lines only)
        val textSize = if (selected && hasLine()) TEXT_SIZE_SELECTED else TEXT_SIZE_NORMAL
        vh.binding.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)

        // Timed lines use full or dim alpha, other lines a fixed one
        if (hasLine()) {
            vh.binding.textView.setAlpha(if (selected) ALPHA_FULL else ALPHA_DIM)
        } else {
            vh.binding.textView.setAlpha(ALPHA_DISABLED)
        }

        // Syncs the holder's flag with the alpha just set, so a later highlight or unhighlight
        // call is not skipped as a repeat.
        vh.setHighlighted(selected)
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): LyricsViewHolder {
        return LyricsViewHolder(view, adapter)
    }

    class LyricsViewHolder(
        view: View,
        adapter: FlexibleAdapter<*>
    ) : ItemViewHolder(view, adapter) {
        val binding: TextViewBinding = TextViewBinding.bind(view)


        // whether the line is shown highlighted
        private var highlighted: Boolean = false

        private var animator: ValueAnimator? = null

        fun highlight() {
            if (this.highlighted) return

            this.highlighted = true

            // Cancelling first keeps a running animation from overwriting the alpha set next.
            if (animator != null) {
                animator!!.cancel()
            }
            binding.textView.setAlpha(getFullAlpha())

        }

        fun unhighlight() {
            if (!this.highlighted) return

            this.highlighted = false

            if (animator != null) {
                animator!!.cancel()
            }
            binding.textView.setAlpha(getDimAlpha())
        }

        fun setHighlighted(highlighted: Boolean) {
            // Only the flag changes; the alpha is left as bindItem set it.
            this.highlighted = highlighted
        }
    }
}
