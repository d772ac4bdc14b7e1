/*
 * Shows the autoplay setting row, syncing its switch and hint subtitle with AutoplayManager on
 * each bind and reporting switch changes to the supplied listener.
 */
package app.contentitems

import android.view.View
import android.widget.CompoundButton
import app.res.R
import app.tfs.media.AutoplayManager
import app.ui.binding.AutoplaySettingBinding
import app.util.ViewUtil
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

class AutoplayItem(
    private val key: String?,
    private val checkedListener: CompoundButton.OnCheckedChangeListener?
) : ViewBindingItem<AutoplaySettingBinding>() {

    override fun equals(other: Any?) = other is AutoplayItem && other.hashCode() == hashCode()
    /**
     * Rows are equal when layout and key match; a null key hashes as the text null.
     */
    override fun hashCode() = "$layoutRes$key".hashCode()
    override fun getLayoutRes(): Int = R.layout.content_header_autoplay

    override fun createBinding(view: View): AutoplaySettingBinding {
        return AutoplaySettingBinding.bind(view)
    }

    override fun bindWithPayloads(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ViewBindingHolder<AutoplaySettingBinding>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val binding = holder.viewBinding
        val isAutoplayEnabled = AutoplayManager.isAutoplayEnabled()
        val isHintShown = AutoplayManager.isHintShown

        // The listener is attached before the sync below, so a checked state changed here also
        // reaches checkedListener. The inequality check avoids a callback when the switch already
        // matches.
        binding.autoplaySwitch.setOnCheckedChangeListener(checkedListener)
        if (isAutoplayEnabled != binding.autoplaySwitch.isChecked) {
            binding.autoplaySwitch.isChecked = isAutoplayEnabled
        }
        ViewUtil.setVisibleOrGone(binding.subtitleView, isHintShown)
    }
}
