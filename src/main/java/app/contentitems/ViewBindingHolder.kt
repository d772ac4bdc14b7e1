package app.contentitems

import androidx.viewbinding.ViewBinding
import eu.davidea.flexibleadapter.FlexibleAdapter
import holder.ItemViewHolder

/**
 * The binding's root becomes the holder's item view, so it must be the inflated view.
 */
class ViewBindingHolder(
    val viewBinding: ViewBinding,
    adapter: FlexibleAdapter<*>?
) : ItemViewHolder(
    viewBinding.root,
    adapter
)
