/*
 * A section header item whose text is also used as the bubble label by the adapter's fast
 * scroller. The holder is created as selectable. The padded and largeText flags are read once in
 * the holder's init, while the title text is set again on each bind. Equality uses the layout plus
 * the text, so two headers with the same text count as the same item.
 */
package app.contentitems

import android.util.TypedValue
import android.view.View
import app.res.R
import app.ui.binding.TitleBinding
import holder.ItemViewHolder
import eu.davidea.flexibleadapter.items.AbstractHeaderItem
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

class FastScrollHeader(
    val text: String
) : AbstractHeaderItem<FastScrollHeader.FastScrollViewHolder>() {

    /**
     * Returns the header text for any position, so every row under this header shows the same
     * bubble label.
     */
    override fun getBubbleText(position: Int): String {
        return text
    }

    private var padded = false
    private var largeText = false

    override fun getLayoutRes(): Int {
        return R.layout.content_header_fast_scroll
    }

    override fun equals(other: Any?): Boolean {
        return other is FastScrollHeader && other.hashCode() == hashCode()
    }

    /**
     * For example, a header "A" hashes the layout id as a string followed by "A".
     */
    override fun hashCode(): Int {
        return (layoutRes.toString() + text).hashCode()
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): FastScrollViewHolder {
        return FastScrollViewHolder(view, adapter, true, this)
    }

    override fun bindViewHolder(  adapter: FlexibleAdapter<IFlexible<*>>?, holder: FastScrollViewHolder,
        position: Int, payloads: MutableList<Any?>
    ) {
        holder.bindTo(this)

    }

    class FastScrollViewHolder(
        view: View, adapter: FlexibleAdapter<*>?,
        selectable: Boolean, flexItem: FastScrollHeader
    ) : ItemViewHolder(view, adapter, selectable) {
        private val binding: TitleBinding = TitleBinding.bind(view)

        fun bindTo(flexItem: FastScrollHeader) {
            // bind views.
            binding.tvTitle.text = flexItem.text
        }

        init {
            // Both flags are read at holder creation, so a holder that is later rebound to a
            // different header keeps this styling.
            if (flexItem.padded) {

                // set custom padding.
                val padding = binding.root.resources.getDimensionPixelSize(R.dimen.horizontal_padding_half)
                // The top padding is double the others. For example, if the dimension is 8px, the
                // padding is 8 on the left, right and bottom and 16 on the top. These are absolute
                // left and right values, not start and end.
                binding.root.setPadding(padding, padding * 2, padding, padding)
            }
            // The size is in sp, so it still scales with the user's font size setting.
            if (flexItem.largeText) {

                // set larger text.
                binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            }
        }
    }
}
