package app.contentitems

import android.view.View
import androidx.viewbinding.ViewBinding
import eu.davidea.flexibleadapter.FlexibleAdapter
import app.flexible.BaseFlexibleItem

abstract class ViewBindingItem : BaseFlexibleItem<ViewBindingHolder>() {
    /**
     * Called once per holder creation with the inflated view, and the result is kept by the
     * holder.
     */
    abstract fun createBinding(view: View): ViewBinding
    
    override fun createViewHolder(
        inflatedView: View,
        adapter: FlexibleAdapter<*>
    ): ViewBindingHolder {
        return ViewBindingHolder(createBinding(inflatedView), adapter)
    }
}
