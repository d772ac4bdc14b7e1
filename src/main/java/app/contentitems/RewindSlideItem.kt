/*
 * A ranked list row that shows a tile's title and image, plus a subtitle made from the play count
 * and the listening time. Missing plays, hours or minutes are treated as zero. Identity comes from
 * the layout and the tile id, so a change in rank or counts does not make it a new item.
 */
package app.contentitems

import android.view.View
import app.res.R
import app.tfs.web.responses.TfsRewindSlideData
import app.ui.binding.TrackItemBinding
import app.tfs.menu.AppUtil
import java.util.Locale
import app.util.ViewUtil
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

class RewindSlideItem(
    private val rank: Int,
    private val data: TfsRewindSlideData,
    private val imageKey: String?
) : ViewBindingItem<TrackItemBinding>() {

    override fun bindWithPayloads(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ViewBindingHolder<TrackItemBinding>,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        val context = holder.itemView.context
        val playlistBinding = holder.viewBinding as TrackItemBinding
        // For example, rank 3 is shown as "#3".
        playlistBinding.tvIndex.text = "#$rank"
        ViewUtil.setTextOrHide(playlistBinding.tvTitle, data.tile?.title)

        // build subtitle.
        val subtitle = StringBuilder()
        // A null play count is shown as 0.
        val numberPlays = data.plays?.toInt() ?: 0
        subtitle.append("$numberPlays plays:")
        val hours = data.hours ?: 0
        val minutes = data.minutes ?: 0
        if (hours > 0) {
            subtitle.append(" $hours ")
            subtitle.append(context.getString(R.string.hours).lowercase(Locale.ROOT))
        }
        // Minutes are added when they are non-zero or when there are no hours, so something always
        // follows "plays:". For example, 2h 0m gives only the hours part, 0h 0m gives "0" with the
        // minutes label, and 1h 30m gives both parts. Each label is lowercased with Locale.ROOT.
        if (minutes > 0 || hours <= 0) {
            subtitle.append(" $minutes ")
            subtitle.append(context.getString(R.string.minutes).lowercase(Locale.ROOT))
        }

        // description
        playlistBinding.tvSubtitle.text = subtitle

        // image.
        val photo = if (data.tile != null) data.tile!!.image else null
        // The photo is null when the item has no tile.
        AppUtil.loadPhoto(photo, playlistBinding.ivImage, imageKey)
    }

    override fun getLayoutRes(): Int {
        return R.layout.flex_item_rewind_list
    }

    override fun createBinding(view: View): TrackItemBinding {
        return TrackItemBinding.bind(view)
    }

    override fun equals(other: Any?): Boolean {
        return other is RewindSlideItem && other.hashCode() == hashCode()
    }

    override fun hashCode(): Int {
        // The rank and the play data are not part of the hash; only the layout and the tile id
        // are.
        return (layoutRes.toString() + "_" + if (data.tile != null) data.tile!!.id else null).hashCode()
    }

}
