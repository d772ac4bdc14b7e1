package app.contentitems

import androidx.viewbinding.ViewBinding
import app.adapter.DownloadedAdapter
import app.flexible.FlexibleHolder

/**
 * The binding's root becomes the holder's item view, so it must be the inflated view.
 */
class ViewBindingHolder(
    val viewBinding: ViewBinding,
    adapter: DownloadedAdapter?
) : FlexibleHolder(
    viewBinding.root,
    adapter
)
