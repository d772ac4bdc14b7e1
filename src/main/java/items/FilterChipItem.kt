/*
 * A flexible-adapter item for one filter button. It shows its label and is checked when its value
 * equals the selection it was built with. A tap passes the item back to the listener, which can
 * read its value.
 */
package items

import android.view.View
import app.res.R
import app.ui.binding.ActionButtonBinding
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import holder.ItemViewHolder

/** A search filter chip (top, artists, songs...); the current one is shown checked. */
class FilterChipItem(val value: String, private val label: String?, private val current: String?, private val listener: Listener) :
    AbstractFlexibleItem<FilterChipItem.ChipHolder>() {

    interface Listener {
        fun onFilterSelected(flexItem: FilterChipItem)
    }

    override fun getLayoutRes(): Int = R.layout.flex_item_filter_chip

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): ChipHolder = ChipHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>?, holder: ChipHolder, position: Int, payloads: MutableList<Any>?) {
        val button = holder.binding.btn1
        button.text = label
        button.isCheckable = true
        // Example: with value "songs" and current "songs" the button is checked; with current
        // "artists" it is not.
        button.isChecked = value == current
        // Passes the item itself, not the button, so the listener gets the value it stands for.
        button.setOnClickListener { listener.onFilterSelected(this) }
    }

    /**
     * The current selection is part of equality, so an item built for the same value under a
     * different selection is not equal to it.
     */
    override fun equals(other: Any?): Boolean = other is FilterChipItem && other.value == value && other.current == current

    /**
     * Kotlin string concatenation turns a null current into the text "null", and equal items
     * always join into the same string.
     */
    override fun hashCode(): Int = (value + current).hashCode()

    class ChipHolder(view: View, adapter: FlexibleAdapter<*>?) : ItemViewHolder(view, adapter) {
        val binding: ActionButtonBinding = ActionButtonBinding.bind(view)
    }
}
