/*
 * Shows the up-next header: shuffle and repeat buttons and an optional from-album line, drawn from
 * a PlayerState and a TfsTile. Both buttons report to one shared OnClickListener. update replaces
 * the state and tile and rebinds the holder stored by bindWithPayloads, so player changes reach
 * the views without an adapter notify.
 */
package app.contentitems

import android.text.TextUtils
import android.view.View
import app.flexible.BaseFlexibleItem
import app.media.controller.PlayerState
import app.res.R
import app.tfs.menu.PlaceholderText
import app.tfs.model.TfsTile
import app.ui.binding.PlayerControlsBinding
import holder.HolderRef
import holder.ItemViewHolder
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

class UpNextHeaderItem(
    private var title: String?,
    private var state: PlayerState?,
    private var tile: TfsTile?,
    private val listener: View.OnClickListener
) : BaseFlexibleItem<UpNextHeaderItem.UpNextHeaderHolder>() {
    /**
     * Filled by bindWithPayloads; update relies on it to reach the visible views.
     */
    private val selectionTracker: HolderRef<UpNextHeaderHolder> = HolderRef()
    
    override fun getLayoutRes(): Int  = R.layout.content_header_up_next
    
    class UpNextHeaderHolder(
        view: View,
        adapter: FlexibleAdapter<*>?,
        selectable: Boolean,
        flexItem: UpNextHeaderItem
    ) :
        ItemViewHolder(view, adapter, selectable) {
        private val binding: PlayerControlsBinding = PlayerControlsBinding.bind(view)
        
        /**
         * Set once per holder from the creating item; the shared handler receives the clicked view
         * and can tell the two buttons apart by it.
         */
        init {
            binding.shuffleButton.setOnClickListener(flexItem.listener)
            binding.repeatButton.setOnClickListener(flexItem.listener)
        }
        
        fun bind(flexItem: UpNextHeaderItem) {
            // The line needs a tile with a collection whose title is not null or empty; otherwise
            // it is hidden.
            if (flexItem.tile != null &&
                flexItem.tile?.collection != null &&
                !TextUtils.isEmpty(flexItem.tile?.collection?.title)
            ) {
                val context = binding.fromAlbumText.getContext()
                binding.fromAlbumText.visibility = View.VISIBLE
                binding.fromAlbumText.text = PlaceholderText(context, R.string.from_album_x)
                    .replace("X", flexItem.tile?.collection?.title)
                    .render()
            } else {
                binding.fromAlbumText.visibility = View.GONE
            }
            // With a null state the buttons keep whatever a previous bind set. The shuffle button
            // follows state.isLoading, and the repeat button is active for any nonzero
            // playbackFlags.
            flexItem.state?.let { state ->
                binding.shuffleButton.isActivated = state.isLoading
                binding.repeatButton.isActivated = (state.playbackFlags != 0)
                // 1 means the current item repeats
                if (state.playbackFlags == 1) {
                    binding.repeatButton.setImageResource(R.drawable.repeat_one_time)
                } else {
                    binding.repeatButton.setImageResource(R.drawable.repeat)
                }
            }
        }
    }
    
    private fun refreshHolder(
        item: UpNextHeaderItem, holder: UpNextHeaderHolder
    ) {
        holder.bind(item)
    }
    
    /**
     * Before the first bind nothing is stored to rebind, but the next bind reads the new state and
     * tile anyway.
     */
    fun update(state: PlayerState, tile: TfsTile?) {
        this.state = state
        this.tile = tile
        selectionTracker.useHolderSafely { holder ->
            refreshHolder(
                this,
                holder
            )
        }
    }
    
    override fun bindWithPayloads(
        adapter: FlexibleAdapter<IFlexible<*>>?,
        holder: UpNextHeaderHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder.bind(this)
        selectionTracker.setHolder(holder)
    }
    
    override fun equals(other: Any?): Boolean {
        return other is UpNextHeaderItem && other.hashCode() == hashCode()
    }
    
    /**
     * Only title feeds identity, so update never changes it, and items with the same title count
     * as equal.
     */
    override fun hashCode(): Int {
        return (layoutRes.toString() + title).hashCode()
    }
    
    override fun createViewHolder(
        inflatedView: View,
        adapter: FlexibleAdapter<IFlexible<*>>?
    ): UpNextHeaderHolder {
        return UpNextHeaderHolder(inflatedView, adapter, false, this)
    }
}
