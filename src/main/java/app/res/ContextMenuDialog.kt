/*
 * Shows a bottom sheet with an optional header for one item above a scrolling list of option rows.
 * newInstance stores the item and the options straight on fields, and onViewCreated reads them. It
 * fills or hides the header, picks where the image comes from, builds rows through
 * ContextMenuRowItem and hands them to a FlexibleAdapter. When no rows come back, the sheet
 * dismisses itself right after its view is set up.
 */
package app.res

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.contentitems.ContextMenuRowItem
import app.contentitems.ListItem
import app.tfs.menu.AppUtil
import app.tfs.menu.NetworkMonitor
import app.ui.binding.ContextMenuBinding
import app.util.Logger
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import eu.davidea.flexibleadapter.FlexibleAdapter
import app.tfs.menu.AppUtil.toGlideUrl
import eu.davidea.flexibleadapter.items.IFlexible
import app.tfs.model.ContextMenuItem

/**
 * BottomSheetDialog that shows a context menu.
 */
class ContextMenuDialog :
    BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView, so it can only be used from that call onward, as onViewCreated
     * does.
     */
    private lateinit var binding: ContextMenuBinding

    /**
     * Source of the header; when null, the top area and divider are hidden and no close button
     * listener is set.
     */
    private var item: ListItem? = null
    /**
     * Passed unchanged to ContextMenuRowItem.buildItems, which decides which rows appear.
     */
    private var items: ArrayList<ContextMenuItem>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, AppResources.Style.CustomBottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ContextMenuBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (item == null) {
            binding.topArea.visibility = View.GONE
            binding.divider.visibility = View.GONE
        } else {
            val image = item!!.getImage()

            // A local file wins only when it is the sole source or the device is offline. For
            // example, with a file present, isOnlyFile false and a connection up, this falls
            // through to the large URL if that is non-empty.
            if (image?.getFile() != null
                && (image.isOnlyFile ||
                        !NetworkMonitor.isConnected)
            ) {
                Glide.with(binding.ivImage)
                    .load(image.getFile())
                    .placeholder(AppResources.Drawable.placeholder_square_sm)
                    .fallback(AppResources.Drawable.music_card)
                    .into(binding.ivImage)
            } else if (image == null || TextUtils.isEmpty(image.getLarge())) {
                // Clearing first cancels any pending Glide load on this view, so a late result
                // cannot replace the fallback drawable set next.
                Glide.with(binding.ivImage).clear(binding.ivImage)
                binding.ivImage.setImageResource(
                    AppResources.Drawable.music_card
                )
            } else {
                Glide.with(binding.ivImage)
                    .load(image.getLarge().toGlideUrl())
                    .placeholder(AppResources.Drawable.placeholder_square_sm)
                    .fallback(AppResources.Drawable.music_card)
                    .into(binding.ivImage)
            }

            binding.tvTitle.text = item!!.getTitle()
            binding.tvSubtitle.text = item!!.getSubtitle()

            // A null or empty subtitle hides its view so it takes no space under the title.
            if (TextUtils.isEmpty(item!!.getSubtitle())) {
                binding.tvSubtitle.visibility = View.GONE
            } else {
                binding.tvSubtitle.visibility = View.VISIBLE
            }

            binding.btnClose.setOnClickListener { dismiss() }
        }

        // Rows are built after the header so that the empty check below covers the whole sheet,
        // with or without a header.
        val listItems: List<IFlexible<*>> = ContextMenuRowItem.buildItems(items, this)

        // Setup the adapter.
        val adapter = FlexibleAdapter(listItems, null, true)

        binding.recyclerView.setLayoutManager(LinearLayoutManager(view.context))
        binding.recyclerView.setAdapter(adapter)

        // Dismiss if there are no items.
        if (listItems.size == 0) {
            // The dismiss runs inside view setup, and any exception it throws is logged rather
            // than propagated.
            try {
                dismissAllowingStateLoss()
            } catch (e: Exception) {
                Logger.errorWithThrowable(TAG, e)
            }
        }
    }

    companion object {
        private const val TAG = "BottomSheetDialogContextMenu"

        /**
         * Factory method for this fragment class.
         *
         * @param item  the item to show the context menu for.
         * @param items the list items to show as options.
         * @return a new instance of fragment.
         */
        fun newInstance(item: ListItem?, items: ArrayList<ContextMenuItem>?): ContextMenuDialog {
            // The values are set on fields, not in arguments, so they exist only on this instance.
            val dialog = ContextMenuDialog()
            dialog.item = item
            dialog.items = items
            return dialog
        }
    }
}
