/*
 * Shows one list entry as a single banner image in a FlexibleAdapter list and reports clicks to
 * the content listener. createViewHolder builds a BannerSoloViewHolder and sets its image to a
 * 300:169 ratio. Each bind then runs through bindWithPayloads, bindItem and the holder's bind,
 * which loads the image with Glide. buildRequest makes the same choice between local file and URL
 * for preloading, so the two paths must be changed together.
 */
package app.contentitems

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.res.R
import app.ui.binding.AspectImageBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.zenrirex.widget.AspectRatioImageView
import app.tfs.menu.AppUtil
import app.tfs.menu.NetworkMonitor
import eu.davidea.flexibleadapter.FlexibleAdapter
import app.tfs.download.SortableAdapter
import holder.ItemViewHolder
import app.tfs.menu.AppUtil.toGlideUrl
import eu.davidea.flexibleadapter.items.IFlexible

class BannerSoloItem(
        private val item: ListItem,
        private val position: Int,
        private val listener: ListItem.ContentActionListener?
) : ContentItem<RecyclerView.ViewHolder>() {
    /**
     * The adapter and payloads are ignored, so every bind redraws the whole banner, even a partial
     * update.
     */
    fun bindItem(adapter: FlexibleAdapter<*>?, viewHolder: BannerSoloViewHolder, position: Int, payloads: List<Any?>?) {
        viewHolder.bind(position, this)
    }

    override fun bindWithPayloads(adapter: FlexibleAdapter<IFlexible<*>>?, viewHolder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        bindItem(adapter, viewHolder as BannerSoloViewHolder, position, payloads)
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): RecyclerView.ViewHolder {
        val holder = BannerSoloViewHolder(view, adapter, false)
        applyBannerRatio(holder.binding.image)
        return holder
    }

    override fun getLayoutRes(): Int {
        return R.layout.content_layout_banner_solo
    }

    override fun equals(other: Any?): Boolean {
        // Two items are equal when their hashCode values match, so equality follows layout,
        // identifier and position.
        return other is BannerSoloItem && other.hashCode() == hashCode()
    }

    override fun hashCode(): Int {
        // Joins the layout id, identifier and position as text before hashing; for example, layout
        // 7, identifier "a" and position 3 hash the string "7a3".
        return (layoutRes.toString() + item.identifier + position).hashCode()
    }

    override fun buildRequest(context: Context, glide: RequestManager): RequestBuilder<*>? {
        val image = item.image
        val url = image?.getBest(context)
        var request: RequestBuilder<*>? = null
        // Uses the local file when the image has one and is either file-only or the device is
        // offline. Otherwise it uses the best URL, and it returns null when there is neither.
        if (image?.file != null && (image.isOnlyFile || !NetworkMonitor.isConnected)) {
            request = glide.load(image.file).placeholder(R.drawable.placeholder_rectangle)
                    .fallback(R.drawable.placeholder_rectangle)
        } else if (!TextUtils.isEmpty(url)) {
            request = glide.load(url!!.toGlideUrl()).placeholder(R.drawable.placeholder_rectangle)
                    .fallback(R.drawable.placeholder_rectangle)
        }
        return request
    }

    class BannerSoloViewHolder(view: View, adapter: FlexibleAdapter<*>?, noVerticalSpace: Boolean) : ItemViewHolder(view, adapter, noVerticalSpace), SortableAdapter.PreloadHolder {
        val binding: AspectImageBinding

        override fun getPreloadView(): View {
            return binding.image
        }

        fun bind(position: Int, flexItem: BannerSoloItem) {
            // Makes the same choice as buildRequest: the file first under the same condition, then
            // the URL. With neither, the pending Glide load is cleared and the placeholder is set,
            // so a recycled view does not keep another item's picture.
            val url = if (flexItem.item.image == null) null else flexItem.item.image!!.getBest(binding.image.context)

            if (flexItem.item.image?.file != null && (flexItem.item.image!!.isOnlyFile || !NetworkMonitor.isConnected)) {
                Glide.with(binding.image)
                        .load(flexItem.item.image!!.file)
                        .placeholder(R.drawable.placeholder_rectangle)
                        .fallback(R.drawable.placeholder_rectangle)
                        .into(binding.image)
            } else if (!TextUtils.isEmpty(url)) {
                Glide.with(binding.image).load(url!!.toGlideUrl()).placeholder(R.drawable.placeholder_rectangle).fallback(R.drawable.placeholder_rectangle).into(binding.image)
            } else {
                Glide.with(binding.image).clear(binding.image)
                binding.image.setImageResource(R.drawable.placeholder_rectangle)
            }
            // The click listener is reset to null when there is no listener, so a recycled holder
            // never fires an earlier item's callback.
            if (flexItem.listener != null) {
                binding.root.setOnClickListener { flexItem.listener.onContentClick(flexItem.item, flexItem.position) }
            } else {
                binding.root.setOnClickListener(null)
            }
        }

        init {
            binding = AspectImageBinding.bind(view)
        }
    }

    companion object {
        /**
         * Called from createViewHolder, so the ratio is set once per view rather than on every
         * bind.
         */
        fun applyBannerRatio(view: AspectRatioImageView) {
            view.setAspectRatio(300, 169, true)
        }
    }
}
