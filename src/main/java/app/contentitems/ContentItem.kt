/*
 * Base for content list items that can sit under a FastScrollHeader; the header passed to
 * setHeader or setInfo is stored and used for the fast-scroll bubble text.
 */
package app.contentitems

import app.tfs.download.SortableAdapter
import androidx.recyclerview.widget.RecyclerView
import app.flexible.BaseFlexibleItem
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

abstract class ContentItem<VH : RecyclerView.ViewHolder> : BaseFlexibleItem<VH>(), ISectionable<VH, FastScrollHeader>, SortableAdapter.PreloadItem {
    private var info: FastScrollHeader? = null

    override fun setHeader(entry: FastScrollHeader?) {
        // Entry must be null or a FastScrollHeader; any other IHeader throws ClassCastException
        // here.
        setInfo(entry as FastScrollHeader?)
    }

    /**
     * With a header, its text is shown, or an empty string when that text is null; without a
     * header, the base class decides.
     */
    override fun getBubbleText(position: Int): String {
        val info = info
        if (info != null) {
            return info.text ?: ""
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
