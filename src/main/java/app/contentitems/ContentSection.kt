/*
 * Holds one titled section whose items are shown in a nested RecyclerView, and builds that inner
 * list from ListItem data. Callers configure orientation, style, span count, title and header
 * click. They call showPlaceholders to show skeleton items, then rebuildItems or updateItems once
 * data arrives. Both fill paths keep one inner FlexibleAdapter, created on first use and refilled
 * after that, and push it to the last bound holder through pendingBinds. The holder swaps layout
 * managers only when the adapter instance changes, and sets shimmer and header visibility from the
 * pending flag and the item count.
 */
package app.contentitems

import android.content.Context
import android.view.View
import androidx.core.util.Consumer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.R
import app.ui.binding.ShimmerListBinding
import app.util.CollectionUtil
import collection.ItemFilter
import holder.HolderRef
import holder.ItemViewHolder
import eu.davidea.flexibleadapter.FlexibleAdapter
import app.flexible.BaseFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

class ContentSection(private val title: String, private val key: String, private val contentType: String, private val listener: ListItem.ContentActionListener) : BaseFlexibleItem<RecyclerView.ViewHolder>() {
    private var headerClickListener: View.OnClickListener? = null
    private var adapter: FlexibleAdapter<IFlexible<*>>? = null
    private var layoutManager: LinearLayoutManager? = null
    private var spanCount = 0
    private var style = 0
    private var orientation = 0
    /**
     * True from showPlaceholders until the next rebuildItems; it drives the shimmer and
     * refreshIfPending.
     */
    private var pending = false
    private var hideTitle = false
    private var filter: ItemFilter? = null
    /**
     * Set only by a non-empty rebuild; an empty or null rebuild leaves the previous list here.
     */
    private var items: List<ListItem>? = null
    private val video: Boolean
    /**
     * Records the holder from the last bindItem, so later rebuilds can rebind it with the current
     * adapter.
     */
    private val pendingBinds: HolderRef<ContentSectionViewHolder> = HolderRef()
    /**
     * Stays -1 until configure sets a dimension for a horizontal style; vertical sections reset it
     * to -1.
     */
    private var columnWidth = -1
    fun rebuildItems(list: List<ListItem>?): ContentSection {
        var list = list
        pending = false
        val flexList: MutableList<ContentItem<*>?> = ArrayList<ContentItem<*>?>()
        var position = 0
        val filter = this.filter
        if (filter != null) {
            // The filter runs before the emptiness check, so a list whose entries are all filtered
            // out is handled like null.
            list = CollectionUtil.filter(list, filter) as List<ListItem>
        }
        if (list != null && list.size > 0) {
            items = list
            for (item in list) {
                var flexItem: ContentItem<*>? = null
                // Style picks the item type: 3 banner, 4 small banner, 5 solo banner, 2 tile, 1
                // round, and any other value square. Each item gets its index in the list as its
                // position.
                when (style) {
                    3 -> {
                        flexItem = BannerItem(item, position, listener)
                    }
                    4 -> {
                        flexItem = SmallBannerItem(item, position, listener).setRank(columnWidth)
                    }
                    5 -> {
                        flexItem = BannerSoloItem(item, position, listener)
                    }
                    2 -> {
                        flexItem = TileItem(item, position, listener).setPosition(columnWidth)
                    }
                    1 -> {
                        flexItem = RoundItem(item, position, listener).setSelectedPosition(columnWidth)
                    }
                    else -> {
                        flexItem = SquareItem(item, position, listener).setSelectedPosition(columnWidth)
                    }
                }
                flexList.add(flexItem)
                position++
            }
        }
        // An empty flexList still reaches the adapter, so a null or empty input clears the section
        // instead of keeping stale items.
        if (adapter == null) {
            adapter = FlexibleAdapter(flexList as List<IFlexible<*>>, null, true)
        } else {
            adapter!!.updateDataSet(flexList as List<IFlexible<*>>)
        }
        // Rebinds the recorded holder with the adapter, so a section already on screen shows the
        // new items without waiting for the outer list to rebind.
        pendingBinds.useHolder(Consumer { holder: ContentSectionViewHolder -> holder.bindContent(this@ContentSection, adapter) })
        return this
    }

    fun updateItems(list: List<ListItem>?) {
        if (list == null || list.size == 0) {
            rebuildItems(null)
        } else {
            rebuildItems(list)
        }
    }

    fun showPlaceholders(): ContentSection {
        pending = true
        val placeholderList: MutableList<ContentItem<*>?> = ArrayList()
        // The range is inclusive, so six skeleton items are shown; video sections get the wide
        // aspect.
        for (i in 0..5) {
            val placeholder = SkeletonItem(style, i).setPadding(columnWidth)
            if ("video" == contentType) {
                placeholder.setAspectWide(true)
            }
            placeholderList.add(placeholder)
        }
        if (adapter == null) {
            adapter = FlexibleAdapter(placeholderList as List<IFlexible<*>>, null, true)
        } else {
            adapter!!.updateDataSet(placeholderList as List<IFlexible<*>>)
        }
        pendingBinds.useHolder(Consumer { holder: ContentSectionViewHolder -> holder.bindContent(this@ContentSection, adapter) })
        return this
    }

    fun configure(context: Context, orientation: Int, style: Int): ContentSection {
        this.orientation = orientation
        this.style = style
        // Only horizontal sections get a fixed width, taken from the dimension for the style;
        // styles 3 and 5 leave columnWidth unchanged. Style 0 uses the video dimension when
        // contentType is video.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            when (style) {
                1 -> {
                    setColumnWidth2(context.resources.getDimensionPixelSize(R.dimen.contentLayoutRoundColumnWidth))
                }
                2 -> {
                    setColumnWidth2(context.resources.getDimensionPixelSize(R.dimen.contentLayoutListColumnWidth))
                }
                4 -> {
                    setColumnWidth2(context.resources.getDimensionPixelSize(R.dimen.contentLayoutBannerSmallWidth))
                }
                0 -> {
                    setColumnWidth2(context.resources.getDimensionPixelSize(if (video) R.dimen.contentLayoutSquareColumnWidthVideo else R.dimen.contentLayoutSquareColumnWidth))
                }
            }
        } else {
            setColumnWidth2(-1)
        }
        return this
    }

    private fun setColumnWidth2(columnWidth: Int): ContentSection {
        this.columnWidth = columnWidth
        return this
    }

    /**
     * Used as the GridLayoutManager span count for horizontal sections, so it must be at least 1
     * before such a section is bound, because GridLayoutManager rejects smaller values.
     */
    fun setSpanCount(spanCount: Int): ContentSection {
        this.spanCount = spanCount
        return this
    }

    fun setHideTitle(hide: Boolean): ContentSection {
        hideTitle = hide
        return this
    }

    fun setHeaderClickListener(clickListener: View.OnClickListener?): ContentSection {
        headerClickListener = clickListener
        return this
    }

    /**
     * Clears placeholders that are still showing by rebuilding with null, which leaves the section
     * empty.
     */
    fun refreshIfPending() {
        if (pending) {
            rebuildItems(null)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.content_collection_section
    }

    override fun equals(other: Any?): Boolean {
        return other is ContentSection && other.hashCode() == hashCode()
    }

    /**
     * Identity rests on key alone, so two sections with the same key are equal whatever their
     * title or content.
     */
    override fun hashCode(): Int {
        return key.hashCode()
    }

    override fun bindWithPayloads(adapter: FlexibleAdapter<IFlexible<*>>?, viewHolder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        bindItem(adapter, viewHolder as ContentSectionViewHolder, position, payloads)
    }

    /**
     * Binds the holder and then records it, so later rebuildItems and showPlaceholders calls can
     * rebind it directly.
     */
    fun bindItem(adapter: FlexibleAdapter<*>?, viewHolder: ContentSectionViewHolder, position: Int, payloads: List<Any?>) {
        viewHolder.bindPosition(position, this)
        pendingBinds.setHolder(viewHolder)
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): RecyclerView.ViewHolder {
        return ContentSectionViewHolder(view, adapter, false)
    }

    class ContentSectionViewHolder(view: View, adapter: FlexibleAdapter<*>?, hasOverflow: Boolean) : ItemViewHolder(view, adapter, hasOverflow) {
        val binding: ShimmerListBinding

        /**
         * The position is unused; binding always takes the section's own current adapter.
         */
        fun bindPosition(position: Int, flexItem: ContentSection) {
            bindContent(flexItem, flexItem.adapter)
        }

        fun bindContent(flexItem: ContentSection, adapter: FlexibleAdapter<*>?) {
            if (flexItem.hideTitle) {
                binding.titleView.visibility = View.GONE
                binding.viewAllButton.visibility = View.GONE
            } else {
                binding.titleView.visibility = View.VISIBLE
                binding.titleView.text = flexItem.title
                binding.viewAllButton.visibility = if (flexItem.headerClickListener == null) View.GONE else View.VISIBLE
                binding.viewAllButton.setOnClickListener(flexItem.headerClickListener)
            }
            // Compared by identity: a rebind with the same adapter keeps the existing layout
            // manager and scroll position.
            if (binding.recyclerView.adapter !== adapter) {
                val layoutManager: LinearLayoutManager?
                layoutManager = if (flexItem.orientation == LinearLayoutManager.HORIZONTAL) {
                    GridLayoutManager(binding.root.context, flexItem.spanCount, LinearLayoutManager.HORIZONTAL, false)
                } else {
                    LinearLayoutManager(binding.root.context)
                }
                // The earlier layout manager's saved state, such as scroll position, is carried
                // into the new one, so a section bound to another holder keeps where the user had
                // scrolled.
                if (flexItem.layoutManager != null) {
                    layoutManager.onRestoreInstanceState(flexItem.layoutManager?.onSaveInstanceState())
                }
                flexItem.layoutManager = layoutManager
                binding.recyclerView.layoutManager = layoutManager
                binding.recyclerView.adapter = adapter
            }
            if (flexItem.pending) {
                binding.shimmerLayout.showShimmer(true)
                binding.shimmerLayout.startShimmer()
            } else {
                binding.shimmerLayout.hideShimmer()
            }

            // hide the header while the section is empty
            if ((adapter?.itemCount ?: 0) == 0) {
                binding.titleView.visibility = View.GONE
                binding.viewAllButton.visibility = View.GONE
            } else {
                binding.titleView.visibility = if (flexItem.hideTitle) View.GONE else View.VISIBLE
                binding.viewAllButton.visibility = if (flexItem.headerClickListener == null) View.GONE else View.VISIBLE
            }
        }

        init {
            binding = ShimmerListBinding.bind(view)
        }
    }

    init {
        // Computed once from contentType and read by configure to pick the square column width for
        // style 0.
        video = "video" == contentType
    }

    companion object
}
