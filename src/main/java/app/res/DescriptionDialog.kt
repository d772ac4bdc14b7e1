/*
 * Shows an item's description text in a bottom sheet that reuses the context menu layout: a header
 * for the item, then a one-row list holding a DescriptionItem. newInstance sets the fields for
 * immediate use and also stores a JSON copy of the header values and the text in the fragment
 * arguments. onCreate reads those arguments back only when the sheet is recreated. onViewCreated
 * then fills the header and the list from the fields the same way the context menu sheet does.
 */
package app.res

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.contentitems.DescriptionItem
import app.contentitems.ListItem
import app.network.GsonHolder
import app.tfs.menu.AppUtil
import app.tfs.menu.NetworkMonitor
import app.tfs.model.TfsTile
import app.ui.binding.ContextMenuBinding
import app.util.Logger
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import eu.davidea.flexibleadapter.FlexibleAdapter
import app.tfs.menu.AppUtil.toGlideUrl
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * BottomSheetDialog that shows an item's description.
 */
class DescriptionDialog :
    BottomSheetDialogFragment() {
    private lateinit var binding: ContextMenuBinding

    /**
     * Either the ListItem given to newInstance or, after recreation, a TfsTile rebuilt from JSON
     * with only title, subtitle and image set.
     */
    private var item: ListItem? = null
    /**
     * Shown as the single row's content; it may be null.
     */
    private var text: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet recreated after a configuration change or process restore takes its item and
        // text back from the arguments.
        if (savedInstanceState != null) {
            // When no item was given, the stored JSON is the literal null, which Gson parses back
            // to null, so the header stays hidden after recreation too.
            item = GsonHolder.getGson().fromJson(requireArguments().getString("item"), TfsTile::class.java)
            text = requireArguments().getString("text")
        }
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

            // A local file is used only when it is the sole source or there is no connection.
            // Otherwise the large URL is loaded, and if it is empty or there is no image, the
            // fixed drawable is shown.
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
                // Cancels any earlier Glide request on the view before the static drawable is set,
                // so a pending load cannot overwrite it.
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

            // A null or empty subtitle collapses its view instead of leaving a blank line.
            if (TextUtils.isEmpty(item!!.getSubtitle())) {
                binding.tvSubtitle.visibility = View.GONE
            } else {
                binding.tvSubtitle.visibility = View.VISIBLE
            }

            binding.btnClose.setOnClickListener { dismiss() }
        }

        // The list always holds exactly one row, whatever the text is.
        val items: MutableList<IFlexible<*>> = ArrayList()
        items.add(DescriptionItem(text, true))

        // Setup the adapter.
        val adapter = FlexibleAdapter(items, null, true)

        binding.recyclerView.setLayoutManager(LinearLayoutManager(view.context))
        binding.recyclerView.setAdapter(adapter)

        // Dismiss if there are no items.
        if (items.size == 0) {
            try {
                dismissAllowingStateLoss()
            } catch (e: Exception) {
                Logger.errorWithThrowable(TAG, e)
            }
        }
    }

    companion object {
        private const val TAG = "BottomSheetDialogDescription"

        /**
         * Factory method for this fragment class.
         *
         * @param item the item to show the description for.
         * @param text the text to show.
         * @return a new instance of fragment.
         */
        fun newInstance(item: ListItem?, text: String?): DescriptionDialog {
            val dialog = DescriptionDialog()
            dialog.item = item
            dialog.text = text
            // Only what the header shows is kept, as a tile's nested lists can lead back to it.
            val header = item?.let { TfsTile().apply { title = it.title; subtitle = it.subtitle; image = it.image } }
            // Arguments are kept by the fragment across recreation, unlike the fields set just
            // above, and onCreate reads them by these same two keys.
            dialog.arguments = Bundle().apply {
                // Written with the shared Gson instance so that onCreate parses it back into a
                // TfsTile with the same settings.
                putString("item", GsonHolder.getGson().toJson(header))
                putString("text", text)
            }
            return dialog
        }
    }
}
