/*
 * Shows a fixed loading row from R.layout.progress_item; nothing is bound, so the holder only
 * carries the inflated layout.
 */
package app.contentitems

import android.view.View
import app.flexible.BaseFlexibleItem
import app.res.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import holder.ItemViewHolder
import eu.davidea.flexibleadapter.items.IFlexible

class ProgressItem : BaseFlexibleItem<ProgressItem.ProgressHolder>() {
    private val key: String? = null
    
    class ProgressHolder(
        view: View,
        adapter: FlexibleAdapter<*>?,
    ) : ItemViewHolder(view, adapter)
    
    override fun getLayoutRes(): Int {
        return R.layout.progress_item
    }
    
    override fun bindWithPayloads(
        adapter: FlexibleAdapter<IFlexible<*>>?,
        holder: ProgressHolder?,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }
    
    override fun getBubbleText(position: Int): String {
        return ""
    }
    
    /**
     * Equality is by identity, so two ProgressItem instances never match, although all of them
     * share one hashCode because key is always null.
     */
    override fun equals(other: Any?): Boolean {
        return this === other
    }
    
    override fun hashCode(): Int {
        return (layoutRes.toString() + "_" + key).hashCode()
    }
    
    override fun createViewHolder(
        inflatedView: View,
        adapter: FlexibleAdapter<IFlexible<*>>?
    ): ProgressHolder {
        return ProgressHolder(inflatedView, adapter)
    }
}
