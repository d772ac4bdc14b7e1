package contentitems

import android.view.View
import app.res.R
import app.ui.binding.CardItemBinding
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import holder.ItemViewHolder

/** A card of the Solo home menu: background, icon and title; a tap opens its screen. */
class HomeItem(
    val key: String,
    private val title: Int,
    private val background: Int,
    private val icon: Int,
    private val onClick: (View) -> Unit
) : AbstractFlexibleItem<HomeItem.HomeHolder>() {

    override fun getLayoutRes(): Int = R.layout.flex_item_solo_main_menu

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): HomeHolder = HomeHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>?, holder: HomeHolder, position: Int, payloads: MutableList<Any>?) {
        holder.binding.tvTitle.setText(title)
        holder.binding.ivBackground.setImageResource(background)
        holder.binding.ivIcon.setImageResource(icon)
        holder.binding.card.setOnClickListener(onClick)
    }

    override fun equals(other: Any?): Boolean = other is HomeItem && other.key == key

    override fun hashCode(): Int = key.hashCode()

    class HomeHolder(view: View, adapter: FlexibleAdapter<*>?) : ItemViewHolder(view, adapter) {
        val binding: CardItemBinding = CardItemBinding.bind(view)
    }
}
