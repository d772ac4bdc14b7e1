/*
 * Wraps a generated view binding as a list view holder whose item view is the binding's root.
 */
package app.contentitems

import androidx.viewbinding.ViewBinding
import eu.davidea.flexibleadapter.FlexibleAdapter
import holder.ItemViewHolder

class ViewBindingHolder<B : ViewBinding>(
    val viewBinding: B,
    adapter: FlexibleAdapter<*>?
) : ItemViewHolder(
    viewBinding.root,
    adapter
)
