/*
 * Base for list items that build a view binding from the inflated view. Subclasses supply
 * createBinding and the layout, and each new holder is a ViewBindingHolder carrying that binding.
 */
package app.contentitems

import android.view.View
import androidx.viewbinding.ViewBinding
import eu.davidea.flexibleadapter.FlexibleAdapter
import app.flexible.BaseFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

abstract class ViewBindingItem<B : ViewBinding> : BaseFlexibleItem<ViewBindingHolder<B>>() {
    abstract fun createBinding(view: View): B
    
    override fun createViewHolder(
        inflatedView: View,
        adapter: FlexibleAdapter<IFlexible<*>>?
    ): ViewBindingHolder<B> {
        return ViewBindingHolder(createBinding(inflatedView), adapter)
    }
}
