/*
 * A header item with Play and Shuffle buttons that forward clicks to an optional ShuffleListener.
 * Both buttons are visible only while shuffleCount is above zero. setShuffleCount updates a bound
 * holder in place through withHolder, and bindWithPayloads applies the count again on a rebind.
 * Identity depends only on the layout and the key, so items with different counts stay the same
 * item.
 */
package app.contentitems

import android.view.View
import app.res.R
import app.ui.binding.PlayShuffleBinding
import app.flexible.BaseFlexibleItem
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.viewholders.FlexibleViewHolder
import eu.davidea.flexibleadapter.items.IFlexible

/** This header item displays both Play and Shuffle buttons
 * at the top of the list, but only if shuffle count > 0. */
class PlayShuffleHeader(
    private val key: String,
    private var shuffleCount: Int,
    private val listener: PlayShuffleHeader.ShuffleListener?) : BaseFlexibleItem<PlayShuffleHeader.PlayShuffleViewHolder>() {

    /**
     * The shuffle flag tells the two buttons apart; both buttons pass a limit of 0.
     */
    interface ShuffleListener {
        fun onPlayRequest(shuffle: Boolean, limit: Int)
    }

    /**
     * The holder may be null; in that case only the stored count changes, and the next bind shows
     * it.
     */
    fun setShuffleCount(shuffleCount: Int) {
        this.shuffleCount = shuffleCount
        withHolder { holder: PlayShuffleViewHolder? -> holder?.updateVisibility(this) }
    }

    override fun getLayoutRes(): Int {
        return R.layout.content_header_play_shuffle
    }

    override fun equals(other: Any?): Boolean {
        return other is PlayShuffleHeader && other.hashCode() == hashCode()
    }

    override fun hashCode(): Int {
        return (layoutRes.toString() + key).hashCode()
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): PlayShuffleViewHolder {
        return PlayShuffleViewHolder(view, adapter, this, false)
    }

    /**
     * Only visibility is refreshed here; the click listeners are attached once in the holder's
     * init.
     */
    override fun bindWithPayloads(
        adapter: FlexibleAdapter<IFlexible<*>>, holder: PlayShuffleViewHolder, position: Int,
        payloads: MutableList<Any?>
    ) {
        holder.updateVisibility(this)
    }

    class PlayShuffleViewHolder(view: View, adapter: FlexibleAdapter<*>?,
                                flexItem: PlayShuffleHeader, selectable: Boolean) : FlexibleViewHolder(view, adapter, selectable) {
        private val binding: PlayShuffleBinding = PlayShuffleBinding.bind(view)

        /**
         * With no listener, the click does nothing.
         */
        private fun onPlayClick(flexItem: PlayShuffleHeader, view: View?) {
            if (flexItem.listener != null) {
                flexItem.listener.onPlayRequest(false, 0)
            }
        }

        private fun onShuffleClick(flexItem: PlayShuffleHeader, view: View?) {
            if (flexItem.listener != null) {
                flexItem.listener.onPlayRequest(true, 0)
            }
        }

        /**
         * Only the sign of the count matters. For example, 0 hides both buttons, and both 1 and 50
         * show them.
         */
        fun updateVisibility(contentHeaderPlayShuffle: PlayShuffleHeader) {
            binding.btnPlay.visibility = if (contentHeaderPlayShuffle.shuffleCount > 0) View.VISIBLE else View.GONE
            binding.btnShuffle.visibility = if (contentHeaderPlayShuffle.shuffleCount > 0) View.VISIBLE else View.GONE
        }

        /**
         * The lambdas capture the item the holder was created with, so clicks go to that item's
         * listener.
         */
        init {
            binding.btnPlay.setOnClickListener { view: View? -> onPlayClick(flexItem, view) }
            binding.btnShuffle.setOnClickListener { view: View? -> onShuffleClick(flexItem, view) }
        }
    }
}
