package app.contentitems

import android.view.View
import android.widget.CompoundButton
import app.res.R
import app.tfs.media.AutoplayManager
import app.ui.binding.AutoplaySettingBinding
import util.ViewTextHelper
import eu.davidea.flexibleadapter.FlexibleAdapter

/**
 * Settings row for the autoplay switch. State is read from AutoplayManager on every bind, not
 * stored here.
 */
class AutoplayItem(
    private val key: String?,
    private val checkedListener: CompoundButton.OnCheckedChangeListener?
) : ViewBindingItem<AutoplaySettingBinding>() {

    override fun equals(other: Any?) = other is AutoplayItem && other.hashCode() == hashCode()
    override fun hashCode() = "$layoutId$key".hashCode()
    override val layoutId: Int get() = R.layout.content_header_autoplay

    override fun createBinding(view: View): AutoplaySettingBinding {
        return AutoplaySettingBinding.bind(view)
    }

    override fun bindWithPayloads(
        adapter: FlexibleAdapter<*>,
        holder: ViewBindingHolder<AutoplaySettingBinding>,
        position: Int,
        payloads: List<Any?>
    ) {
        val binding = holder.binding
        val isAutoplayEnabled = AutoplayManager.isEnabled
        val isHintShown = AutoplayManager.isHintShown

        // The listener is attached before the state is synced, so correcting the switch below also
        // notifies checkedListener.
        binding.autoplaySwitch.setOnCheckedChangeListener(checkedListener)
        // The guard avoids firing the listener when the view already matches.
        if (isAutoplayEnabled != binding.autoplaySwitch.isChecked) {
            binding.autoplaySwitch.isChecked = isAutoplayEnabled
        }
        ViewTextHelper.setVisibleOrGone(binding.tvSubtitle, isHintShown)
    }
}
