package app.contentitems

import android.view.View
import androidx.viewbinding.ViewBinding
import app.adapter.DownloadedAdapter
import app.items.BaseItem

abstract class ViewBindingItem : BaseItem<ViewBindingHolder>() {
    /**
     * Called once per holder creation with the inflated view, and the result is kept by the
     * holder.
     */
    abstract fun createBinding(view: View): ViewBinding
    
    override fun onCreateViewHolder(
        inflatedView: View,
        adapter: DownloadedAdapter
    ): ViewBindingHolder {
        return ViewBindingHolder(createBinding(inflatedView), adapter)
    }
}
