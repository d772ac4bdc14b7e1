/*
 * Builds and binds the recent-search list: a text header followed by one removable row per stored
 * query. Tapping a row asks the listener to search that query, and tapping its remove icon asks it
 * to remove the query. A null listener leaves both controls inert.
 */
package app.contentitems

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.res.R
import app.ui.binding.RemovableItemBinding
import eu.davidea.flexibleadapter.FlexibleAdapter
import app.flexible.BaseFlexibleItem
import holder.ItemViewHolder
import eu.davidea.flexibleadapter.items.IFlexible

class RecentSearchItem(
    private val query: String,
    private val listener: RecentSearchListener?
) : BaseFlexibleItem<RecentSearchItem.RecentSearchViewHolder>() {

    override fun equals(other: Any?) =
        other is RecentSearchItem && other.hashCode() == hashCode()
    /**
     * Equality hashes layout plus query text, so duplicate queries yield rows the adapter treats
     * as equal.
     */
    override fun hashCode() = "$layoutRes$query".hashCode()
    override fun getLayoutRes(): Int = R.layout.flex_item_recent_search
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): RecentSearchViewHolder {
        return RecentSearchViewHolder(view, adapter, false)
    }
    /**
     * Payloads are ignored; each bind rewrites the title and click handling.
     */
    override fun bindWithPayloads(
        adapter: FlexibleAdapter<IFlexible<*>>?,
        holder: RecentSearchViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        (holder as RecentSearchViewHolder).bindItem(position, this)
    }

    interface RecentSearchListener {
        fun onSearch(query: String)
        fun onRemove(query: String)
    }

    companion object {
        fun createItems(
            items: List<String>,
            listener: RecentSearchListener?
        ): List<Any> {
            // Order is fixed: the header first, then queries in input order; an empty list returns
            // the header alone.
            val list = mutableListOf<Any>()
            list += TextHeaderItem(R.string.recent_searches)
            list.addAll(items.map { query ->
                RecentSearchItem(query, listener)
            })
            return list
        }
    }

    class RecentSearchViewHolder(
        v: View, adapter: FlexibleAdapter<*>?, isStickyHeader: Boolean
    ) : ItemViewHolder(v, adapter, isStickyHeader) {
        private val binding = RemovableItemBinding.bind(v)

        private fun onItemClick(item: RecentSearchItem, v: View) {
            // Reports the query text itself, not a position.
            item.listener?.onSearch(item.query)
        }

        private fun onClearClick(item: RecentSearchItem, v: View) {
            item.listener?.onRemove(item.query)
        }

        fun bindItem(position: Int, item: RecentSearchItem) {
            binding.tvTitle.text = item.query
            if (item.listener != null) {
                binding.constraintLayout.setOnClickListener {
                    onItemClick(item, it)
                }
                binding.ivRemove.setOnClickListener {
                    onClearClick(item, it)
                }
            } else {
                // Android's setOnClickListener makes a view clickable even when passed null, so
                // clickability is switched off explicitly after clearing each listener.
                binding.constraintLayout.setOnClickListener(null)
                binding.constraintLayout.isClickable = false
                binding.ivRemove.setOnClickListener(null)
                binding.ivRemove.isClickable = false
            }
        }
    }
}
