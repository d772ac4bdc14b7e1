/*
 * A flexible-adapter item for one card of the home menu. It binds a title, a background and an
 * icon from resources, or an image for network tiles, and attaches the given click handler. Items
 * count as the same card when their keys match.
 */
package contentitems

import android.view.View
import app.res.R
import app.tfs.menu.AppUtil
import app.tfs.model.TfsPhoto
import app.ui.binding.CardItemBinding
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import holder.ItemViewHolder

/** A card of the Solo home menu: background, icon and title, or a tile's image; a tap opens its screen. */
class HomeItem(
    val key: String,
    private val title: Int?,
    private val background: Int,
    private val icon: Int,
    private val image: TfsPhoto? = null,
    private val onClick: (View) -> Unit
) : AbstractFlexibleItem<HomeItem.HomeHolder>() {

    /** A card for a tile from the network, shown by its image. */
    constructor(id: String, titleRes: Int?, isOnline: Boolean, tfsImage: TfsPhoto?, clickListener: (View) -> Unit) :
        this(id, titleRes, 0, 0, tfsImage, clickListener)

    /**
     * Every card uses the same layout, whichever constructor built it.
     */
    override fun getLayoutRes(): Int = R.layout.flex_item_solo_main_menu

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): HomeHolder = HomeHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>?, holder: HomeHolder, position: Int, payloads: MutableList<Any>?) {
        // A null title gives empty text, which also clears any title left on a recycled view.
        holder.binding.tvTitle.text = title?.let { holder.itemView.context.getString(it) }
        // The secondary constructor passes 0 here and for the icon, which clears both images on a
        // recycled view.
        holder.binding.ivBackground.setImageResource(background)
        holder.binding.ivIcon.setImageResource(icon)
        // Runs after the background resource is set, so a supplied image is handed to
        // AppUtil.loadPhoto for the same background view.
        if (image != null) AppUtil.loadPhoto(image, holder.binding.ivBackground, null)
        holder.binding.card.setOnClickListener(onClick)
    }

    /**
     * Equality uses the key alone, so two items with the same key count as one even if their
     * images or titles differ.
     */
    override fun equals(other: Any?): Boolean = other is HomeItem && other.key == key

    override fun hashCode(): Int = key.hashCode()

    class HomeHolder(view: View, adapter: FlexibleAdapter<*>?) : ItemViewHolder(view, adapter) {
        val binding: CardItemBinding = CardItemBinding.bind(view)
    }
}
