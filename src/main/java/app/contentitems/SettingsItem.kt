package app.contentitems

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.res.R
import app.ui.binding.MenuItemBinding
import widget.ViewTextHelper
import eu.davidea.flexibleadapter.FlexibleAdapter

/**
 * Only key identifies the item. Title, subtitle and icon changes do not alter equality.
 */
class SettingsItem(
    private val key: String,
    @param:StringRes private var titleRes: Int? = null,
    private val title: String? = null,
    private var subtitle: String? = null,
    @param:DrawableRes private val iconRes: Int,
    private val clickListener: View.OnClickListener? = null,

    ) : ViewBindingItem() {

    fun setSubtitle(subtitle: String?) {
        this.subtitle = subtitle
    }

    /**
     * Rebinds the bound holder directly, for example after setSubtitle, without an adapter update.
     */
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
        adapter: FlexibleAdapter<*>,
        holder: ViewBindingHolder,
        position: Int,
        payloads: MutableList<Any?>,
    ) {
        bindViews(holder)
    }

    private fun bindViews(holder: ViewBindingHolder) {
        // titleRes takes precedence over title.
        if (titleRes != null) {
            (holder.binding as MenuItemBinding).tvTitle.setText(titleRes!!)
        } else {
            (holder.binding as MenuItemBinding).tvTitle.text = title
        }
        // Disabled items are shown at half opacity.
        if (!isEnabled) {
            (holder.binding as MenuItemBinding).root.alpha = 0.5f
        } else {
            (holder.binding as MenuItemBinding).root.alpha = 1.0f
        }
        (holder.binding as MenuItemBinding).ivIcon.setImageResource(iconRes)
        (holder.binding as MenuItemBinding).root.setOnClickListener(clickListener)
        val tvSubtitle = (holder.binding as MenuItemBinding).tvSubtitle
        ViewTextHelper.setText(tvSubtitle, subtitle)
        (holder.binding as MenuItemBinding).root.setOnClickListener(clickListener)
        // This must come after setOnClickListener, because setting a non-null listener makes the
        // view clickable again.
        if (clickListener == null || !isEnabled) {
            (holder.binding as MenuItemBinding).root.isClickable = false
        }
    }

    override fun createBinding(view: View): MenuItemBinding {
        return MenuItemBinding.bind(view)
    }
}
