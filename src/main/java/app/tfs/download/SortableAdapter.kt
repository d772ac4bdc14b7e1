package app.tfs.download

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import eu.davidea.fastscroller.FastScroller
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * The app's list adapter: a FlexibleAdapter that preloads the images of the rows ahead of the
 * scroll (Glide), pages endlessly, keeps sticky headers and drives an A-Z fast scroller.
 */
open class SortableAdapter(private val fragment: Fragment, items: List<*>?, stableIds: Boolean) :
    FlexibleAdapter<IFlexible<*>>(items?.filterIsInstance<IFlexible<*>>(), null, stableIds) {

    /** A row whose image can be requested before it is shown. */
    interface PreloadItem {
        fun buildRequest(context: Context, manager: RequestManager): RequestBuilder<*>?
    }

    /** A holder whose image view sets the preload size. */
    interface PreloadHolder {
        fun getPreloadView(): View?
    }

    /** A holder whose view sets the preload size. */
    interface ItemViewProvider {
        fun getItemView(): View?
    }

    /** A holder whose image view sets the preload size. */
    interface SortableHolder {
        fun getImageView(): View?
    }

    /** Preloads the images of the next preloadCount rows while rv scrolls. */
    fun prepareRecyclerView(recyclerView: RecyclerView, preloadCount: Int) {
        val manager = Glide.with(fragment)
        val sizes = ViewPreloadSizeProvider<Any>()
        val models = object : ListPreloader.PreloadModelProvider<Any> {
            override fun getPreloadItems(position: Int): MutableList<Any> =
                (getItem(position) as? PreloadItem)?.takeIf { isActive }?.let { mutableListOf<Any>(it) } ?: mutableListOf()

            override fun getPreloadRequestBuilder(item: Any): RequestBuilder<*>? =
                (item as? PreloadItem)?.buildRequest(fragment.requireContext(), manager)
        }
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                when (val holder = recyclerView.getChildViewHolder(view)) {
                    is PreloadHolder -> holder.getPreloadView()
                    is ItemViewProvider -> holder.getItemView()
                    is SortableHolder -> holder.getImageView()
                    else -> null
                }?.let { sizes.setView(it) }
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
        recyclerView.addOnScrollListener(RecyclerViewPreloader(manager, models, sizes, preloadCount))
    }

    /** False while the list is detached from its view: no images are preloaded then. */
    var isActive = true

    fun attachTo(scroller: FastScroller) {
        fastScroller = scroller
    }

    fun submitItems(items: List<*>?) {
        updateDataSet(items?.filterIsInstance<IFlexible<*>>())
    }

    private var loadingListener: EndlessScrollListener? = null
    private var loadingItem: IFlexible<*>? = null

    fun setLoadingItem(listener: EndlessScrollListener, progressItem: IFlexible<*>) {
        loadingListener = listener
        loadingItem = progressItem
        setEndlessScrollListener(listener, progressItem)
    }

    /** Whether reaching the end of the list loads the next page. */
    var isLoadingEnabled: Boolean
        get() = isEndlessScrollEnabled
        set(enabled) {
            if (enabled) loadingListener?.let { setEndlessScrollListener(it, loadingItem!!) } else setEndlessProgressItem(null)
        }

    /** Adds the next page's items at the end. */
    fun appendItems(items: List<*>?) {
        onLoadMoreComplete(items?.filterIsInstance<IFlexible<*>>())
    }

    /** The letter the fast scroller shows for a position. */
    open fun getBubbleText(position: Int): String = getItem(position)?.getBubbleText(position) ?: ""

    open fun getBubblePosition(): Int = 0

    override fun onCreateBubbleText(position: Int): String = getBubbleText(position)

    fun setPageSize(size: Int) {
        setEndlessPageSize(size)
    }

    fun setTotal(total: Int) {
        setEndlessTargetCount(total)
    }

    fun setStickyHeader(enabled: Boolean, container: ViewGroup?) {
        setStickyHeaders(enabled, container)
    }
}
