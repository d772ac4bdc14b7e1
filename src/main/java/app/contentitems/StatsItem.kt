/*
 * One list row for the downloads settings. A screen fills in the free-space and downloads text
 * through the setters, then the adapter's bind or a later redraw writes them to the view. The
 * offline days remaining are worked out afresh by OfflineDaysHelper on every bind. The holder from
 * the latest bind is kept so that redraw can refresh the row without the adapter.
 */
package app.contentitems

import android.view.View
import app.res.R
import app.tfs.menu.OfflineDaysHelper
import app.ui.binding.StorageStatsBinding
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import holder.ItemViewHolder

/** The downloads settings' summary: free space, what is downloaded, offline days remaining. */
class StatsItem : AbstractFlexibleItem<StatsItem.StatsHolder>() {
    private var freeSpaceText: String? = null
    private var statsText: String? = null
    private var profileId: String? = null
    /**
     * The view holder of the latest bind; null until the adapter first binds this item.
     */
    private var holder: StatsHolder? = null

    fun setFreeSpaceText(text: String?) { freeSpaceText = text }

    fun setStatsText(text: String?) { statsText = text }

    fun setProfileId(id: String?) { profileId = id }

    /** Shows the values set since the last bind. */
    fun redraw() {
        // Does nothing before the first bind.
        holder?.let { bind(it) }
    }

    override fun getLayoutRes(): Int = R.layout.flex_item_storage_stats

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): StatsHolder = StatsHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>?, holder: StatsHolder, position: Int, payloads: MutableList<Any>?) {
        this.holder = holder
        bind(holder)
    }

    private fun bind(holder: StatsHolder) {
        val b = holder.binding
        b.tvStorageLabel.setText(R.string.storage)
        b.tvStorage.text = freeSpaceText
        b.tvDownloadStatsLabel.setText(R.string.download_stats)
        b.tvDownloadStats.text = statsText
        b.tvOfflineDaysRemainingLabel.setText(R.string.offline_days_remaining)
        b.tvOfflineDaysRemaining.text = OfflineDaysHelper.getRemainingDays().toString()
    }

    /**
     * Equal only to itself; the constant hashCode below stays consistent with this.
     */
    override fun equals(other: Any?): Boolean = other === this

    override fun hashCode(): Int = R.layout.flex_item_storage_stats

    class StatsHolder(view: View, adapter: FlexibleAdapter<*>?) : ItemViewHolder(view, adapter) {
        val binding: StorageStatsBinding = StorageStatsBinding.bind(view)
    }
}
