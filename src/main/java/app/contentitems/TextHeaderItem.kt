/*
 * Shows a section title row whose text comes from either a string or a string resource id.
 * Optional padding and a larger font are set through the chainable withPadding and withLargeText.
 * The holder applies all three settings on each bind.
 */
package app.contentitems

import android.util.TypedValue
import android.view.View
import app.flexible.BaseFlexibleItem
import app.res.R
import app.ui.binding.FrameTitleBinding
import holder.ItemViewHolder
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

class TextHeaderItem : BaseFlexibleItem<TextHeaderItem.TextHeaderHolder> {
    private var text: String? = null
    /**
     * -1 marks no resource id; bind uses the id only when text is null and the id is above zero.
     */
    private var titleResId: Int = -1
    private var largeText: Boolean = false
    private var padded: Boolean = false
    
    constructor(text: String?) {
        this.text = text
    }
    
    constructor(titleResId: Int) {
        this.titleResId = titleResId
    }
    
    /**
     * These setters return this for chaining and change no bound view until the next bind.
     */
    fun withPadding(padded: Boolean): TextHeaderItem {
        this.padded = padded
        return this
    }
    
    fun withLargeText(largeText: Boolean): TextHeaderItem {
        this.largeText = largeText
        return this
    }
    
    override fun getLayoutRes(): Int  = R.layout.content_header_text
    
    override fun bindWithPayloads(
        adapter: FlexibleAdapter<IFlexible<*>>?,
        holder: TextHeaderHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder.bind(this)
    }
    
    override fun equals(other: Any?): Boolean {
        return other is TextHeaderItem && other.hashCode() == hashCode()
    }
    
    /**
     * layoutRes and titleResId are added as numbers before text is appended, so a
     * string-constructed header keys on layoutRes - 1 plus its text. Headers with the same key
     * count as equal.
     */
    override fun hashCode(): Int {
        return ((layoutRes + titleResId).toString() + text).hashCode()
    }
    
    override fun createViewHolder(
        inflatedView: View,
        adapter: FlexibleAdapter<IFlexible<*>>?
    ): TextHeaderHolder {
        return TextHeaderHolder(inflatedView, adapter, false, this)
    }
    
    class TextHeaderHolder(
        view: View,
        adapter: FlexibleAdapter<*>?,
        selectable: Boolean,
        flexItem: TextHeaderItem
    ) :
        ItemViewHolder(view, adapter, selectable) {
        private val binding: FrameTitleBinding = FrameTitleBinding.bind(view)
        /**
         * The layout's own text size, given back to a plain header that binds a view a large one
         * had.
         */
        private val plainTextSize: Float = binding.tvTitle.textSize
        
        /**
         * If neither text nor a valid id is set, the title keeps whatever a recycled view last
         * showed. Padding and text size are applied on each bind, as a recycled view may come
         * from a header with other settings.
         */
        fun bind(flexItem: TextHeaderItem) {
            flexItem.text?.let {
                binding.tvTitle.setText(it)
            } ?: run {
                if (flexItem.titleResId > 0) {
                    binding.tvTitle.setText(flexItem.titleResId)
                }
                
            }
            // Top padding is twice the half padding: a dimen of 8px gives 8, 16, 8, 8. Unpadded
            // headers get zero on all sides.
            val paddingHalf: Int = if (flexItem.padded) binding.root.resources
                .getDimensionPixelSize(R.dimen.horizontal_padding_half) else 0
            binding.root.setPadding(
                paddingHalf,
                paddingHalf * 2,
                paddingHalf,
                paddingHalf
            )
            if (flexItem.largeText) {
                binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            } else {
                binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, plainTextSize)
            }
        }
    }
}
