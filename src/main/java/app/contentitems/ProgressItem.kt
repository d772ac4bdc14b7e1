package app.contentitems

import android.view.View
import app.adapter.DownloadedAdapter
import app.flexible.BaseFlexibleItem
import app.flexible.FlexibleHolder
import app.res.R

class ProgressItem : BaseFlexibleItem<ProgressItem.ProgressHolder>() {
    /**
     * key is never assigned, so every instance hashes alike, while equals matches only the same
     * instance.
     */
    private val key: String? = null
    
    class ProgressHolder(
        view: View,
        adapter: DownloadedAdapter?,
    ) : FlexibleHolder(view, adapter)
    
    override fun getLayoutId(): Int {
        return R.layout.progress_item
    }
    
    /**
     * Nothing to bind: the layout shows a fixed progress indicator.
     */
    override fun bindItem(
        adapter: DownloadedAdapter?,
        holder: ProgressHolder?,
        position: Int,
        payloads: MutableList<Any>?
    ) {
    }
    
    /**
     * Empty tag for every position.
     */
    override fun getTag(position: Int): String {
        return ""
    }
    
    override fun equals(other: Any?): Boolean {
        return this === other
    }
    
    override fun hashCode(): Int {
        return (layoutId.toString() + "_" + key).hashCode()
    }
    
    override fun onCreateViewHolder(
        inflatedView: View,
        adapter: DownloadedAdapter?
    ): ProgressHolder {
        return ProgressHolder(inflatedView, adapter)
    }
}
