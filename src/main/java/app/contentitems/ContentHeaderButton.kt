/*
 * A FlexibleAdapter list item that shows a single button, labelled from either a literal string or
 * a string resource, with an optional icon and click listener. The chained setters must run before
 * the adapter creates the view holder. The compact flag is read only once, in the holder's init,
 * while text, icon and listener are applied again on every bind. Equality compares hashes built
 * from the layout, the text resource and the text.
 */
package app.contentitems

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.res.R
import app.ui.binding.SingleButtonBinding
import holder.ItemViewHolder
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

class ContentHeaderButton : AbstractFlexibleItem<ContentHeaderButton.ButtonViewHolder> {

    private var clickListener: View.OnClickListener? = null

    /**
     * -1 means no resource was given; bindData uses the resource only when it is above zero and no
     * literal text is set.
     */
    @StringRes
    private var textRes = -1

    private var text: String? = null

    /**
     * -1 means no icon, so bindData clears any icon instead.
     */
    @DrawableRes
    private var iconRes = -1
    private var compact = false

    constructor(text: String?) : super() {
        this.text = text
    }

    constructor(@StringRes textRes: Int) : super() {
        this.textRes = textRes
    }

    fun setClickListener(clickListener: View.OnClickListener?): ContentHeaderButton {
        this.clickListener = clickListener
        return this
    }

    fun setIconRes(iconRes: Int): ContentHeaderButton {
        this.iconRes = iconRes
        return this
    }

    fun setCompact(compact: Boolean): ContentHeaderButton {
        this.compact = compact
        return this
    }

    override fun getLayoutRes(): Int {
        return R.layout.content_header_button
    }

    /**
     * Icon, listener and compact are not part of the hash, so two buttons with the same label
     * compare equal even if they differ in those.
     */
    override fun equals(other: Any?): Boolean {
        return other is ContentHeaderButton &&
                (hashCode() == other.hashCode())
    }

    override fun hashCode(): Int {
        // layout id and text resource id are added as numbers before the text is appended
        return ((layoutRes + textRes).toString() + text).hashCode()
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): ButtonViewHolder {
        return ButtonViewHolder(view, adapter, false, this)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>?, holder: ButtonViewHolder, position: Int, payloads: MutableList<Any?>) {
        holder.bindData(this)
    }

    class ButtonViewHolder(view: View, adapter: FlexibleAdapter<*>?, selectable: Boolean, flexItem: ContentHeaderButton) : ItemViewHolder(view, adapter, selectable) {
        private val binding: SingleButtonBinding = SingleButtonBinding.bind(view)

        fun bindData(flexItem: ContentHeaderButton) {
            // A literal string takes precedence over a string resource when both are set.
            if (flexItem.text != null) {
                binding.button.text = flexItem.text
            } else if (flexItem.textRes > 0) {
                binding.button.setText(flexItem.textRes)
            }
            // The icon is explicitly set to null otherwise, so a recycled holder does not keep the
            // icon from the item it showed before.
            if (flexItem.iconRes > 0) {
                binding.button.setIconResource(flexItem.iconRes)
            } else {
                binding.button.setIcon(null)
            }
            binding.button.setOnClickListener(flexItem.clickListener)
        }

        /**
         * This runs only when the holder is created, so calling setCompact after that does not
         * change an existing row. Only the top and bottom padding are replaced; the start and end
         * padding are kept.
         */
        init {
            if (flexItem.compact) {
                val verticalPadding = binding.root.context.resources
                    .getDimensionPixelSize(R.dimen.footer_button_vertical_padding)
                binding.root.setPaddingRelative(binding.root.paddingStart,
                    verticalPadding, binding.root.paddingEnd, verticalPadding)
            }
        }
    }

}
