/*
 * A settings row showing a title, an icon, an optional subtitle and a click listener. It is dimmed
 * and made non-clickable when the item is not enabled. setSubtitle only stores the value; calling
 * refresh afterwards rebinds the current holder through withHolder, so the change appears without
 * an adapter update. Identity comes from the layout and the key.
 */
package app.contentitems

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.res.R
import app.ui.binding.MenuItemBinding
import app.util.ViewUtil
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

class SettingsItem(
    private val key: String,
    @param:StringRes private var titleRes: Int? = null,
    private val title: String? = null,
    private var subtitle: String? = null,
    @param:DrawableRes private val iconRes: Int,
    private val clickListener: View.OnClickListener? = null,

    ) : ViewBindingItem<MenuItemBinding>() {

    /**
     * The stored value appears only after refresh is called or the adapter binds again.
     */
    fun setSubtitle(subtitle: String?) {
        this.subtitle = subtitle
    }

    fun refresh() {
        withHolder { bindViews(it) }
    }

    override fun getLayoutRes(): Int {
        return R.layout.flex_item_settings
    }

    override fun equals(other: Any?): Boolean {
        return other is SettingsItem && (hashCode() == other.hashCode())
    }

    override fun hashCode(): Int {
        return (layoutRes.toString() + "_" + key).hashCode()
    }

    override fun bindWithPayloads(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ViewBindingHolder<MenuItemBinding>,
        position: Int,
        payloads: MutableList<Any?>,
    ) {
        bindViews(holder)
    }

    private fun bindViews(holder: ViewBindingHolder<MenuItemBinding>) {
        // The title resource takes precedence over the literal title.
        if (titleRes != null) {
            (holder.viewBinding as MenuItemBinding).tvTitle.setText(titleRes!!)
        } else {
            (holder.viewBinding as MenuItemBinding).tvTitle.text = title
        }
        // Disabled rows are drawn at half opacity; enabled rows are reset to full opacity so a
        // recycled view does not stay dimmed.
        if (!isEnabled) {
            (holder.viewBinding as MenuItemBinding).root.alpha = 0.5f
        } else {
            (holder.viewBinding as MenuItemBinding).root.alpha = 1.0f
        }
        (holder.viewBinding as MenuItemBinding).ivIcon.setImageResource(iconRes)
        (holder.viewBinding as MenuItemBinding).root.setOnClickListener(clickListener)
        val tvSubtitle = (holder.viewBinding as MenuItemBinding).tvSubtitle
        ViewUtil.setTextOrHide(tvSubtitle, subtitle)
        (holder.viewBinding as MenuItemBinding).root.setOnClickListener(clickListener)
        // This must come after setOnClickListener, because on an Android View that call makes the
        // view clickable again, even when the listener is null.
        if (clickListener == null || !isEnabled) {
            (holder.viewBinding as MenuItemBinding).root.isClickable = false
        }
    }

    override fun createBinding(view: View): MenuItemBinding {
        return MenuItemBinding.bind(view)
    }
}
