package app.contentitems

import flexible.AbstractItem
import flexible.HeaderItem
import flexible.SectionableItem
import sortable.SortableAdapter

abstract class ContentItem : AbstractItem(), SectionableItem, SortableAdapter.PreloadItem {
    private var info: FastScrollHeader? = null

    override fun bindEntry(entry: HeaderItem?) {
        // Entry must be null or a FastScrollHeader; any other HeaderItem throws ClassCastException
        // here.
        setInfo(entry as FastScrollHeader?)
    }

    override fun getBubbleText(position: Int): String {
        val info = info
        if (info != null) {
            // A header without a label gives an empty bubble, not the default text.
            return info.getLabel() ?: ""
        }
        return super.getBubbleText(position)
    }

    override fun getHeader(): FastScrollHeader? {
        return info
    }

    fun setInfo(info: FastScrollHeader?) {
        this.info = info
    }
}
