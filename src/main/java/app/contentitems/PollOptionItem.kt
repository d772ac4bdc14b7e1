/*
 * Shows one option of a poll question as a selectable card with title, subtitle and image. The
 * card is marked selected when the current answer contains the option's id. Answer updates arrive
 * through onAnswerChanged, which replaces the stored answer and restyles the bound row. Card taps
 * are forwarded unchanged to the given click listener.
 */
package app.contentitems

import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import app.res.R
import app.tfs.model.TfsPollOption
import app.tfs.model.TfsPollQuestion
import app.ui.binding.SongItemBinding
import com.bumptech.glide.Glide
import app.tfs.menu.AppUtil
import app.tfs.menu.NetworkMonitor
import app.screens.PollDialogFragment
import app.util.ViewUtil
import eu.davidea.flexibleadapter.FlexibleAdapter
import app.tfs.menu.AppUtil.toGlideUrl
import eu.davidea.flexibleadapter.items.IFlexible

class PollOptionItem(
    private val question: TfsPollQuestion,
    private val option: TfsPollOption,
    private var answer: PollDialogFragment.QuestionAnswerObject,
    private val clickListener: View.OnClickListener
) : ViewBindingItem<SongItemBinding>(), PollDialogFragment.OnAnswerChangedListener {

    override fun equals(other: Any?) = other is PollOptionItem && other.hashCode() == hashCode()
    /**
     * Identity combines question code and option id, so the same option id under two questions
     * gives distinct rows.
     */
    override fun hashCode() = "${layoutRes}_${question.code}_${option.id}".hashCode()
    override fun getLayoutRes(): Int = R.layout.flex_item_poll_select

    override fun createBinding(view: View): SongItemBinding {
        return SongItemBinding.bind(view)
    }

    override fun bindWithPayloads(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ViewBindingHolder<SongItemBinding>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val binding = holder.viewBinding

        ViewUtil.setTextOrHide(binding.tvTitle, option.entity?.title)
        ViewUtil.setTextOrHide(binding.tvSubtitle, option.entity?.subtitle)

        val image = option.entity?.image
        val placeholder = R.drawable.placeholder_square_sm
        val fallback = R.drawable.music_card

        // Uses the local file when the image is file-only or the device is offline; otherwise the
        // small URL; otherwise it clears the view and shows the fallback.
        if (image?.file != null && (image.isOnlyFile || !NetworkMonitor.isConnected)) {
            Glide.with(binding.ivImage)
                .load(image.file)
                .placeholder(placeholder)
                .fallback(fallback)
                .into(binding.ivImage)
        } else if (image != null && !TextUtils.isEmpty(image.small)) {
            Glide.with(binding.ivImage)
                .load(image.small.toGlideUrl())
                .placeholder(placeholder)
                .fallback(fallback)
                .into(binding.ivImage)
        } else {
            Glide.with(binding.ivImage).clear(binding.ivImage)
            binding.ivImage.setImageResource(fallback)
        }

        binding.cardViewMain.setOnClickListener(clickListener)
        // Selection styling runs on every full bind as well as on answer changes.
        updateSelection(holder)
    }

    private fun updateSelection(holder: ViewBindingHolder<SongItemBinding>) {
        val binding = holder.viewBinding
        // Ids are compared as strings: option id 7 matches only the answer entry "7".
        val selected = answer.answerIds.contains(option.id.toString())
        if (selected) {
            binding.cardViewMain.strokeColor = ContextCompat.getColor(
                binding.root.context,
                R.color.brandPrimary
            )
        } else {
            // Stroke colour 0 is fully transparent in ARGB, so an unselected card shows no
            // highlight border.
            binding.cardViewMain.setStrokeColor(0)
        }
        binding.radioButton.isChecked = selected
    }

    private fun refreshSelection(holder: ViewBindingHolder<SongItemBinding>) {
        updateSelection(holder)
    }

    override fun onAnswerChanged(answerObject: PollDialogFragment.QuestionAnswerObject) {
        // The answer is replaced, not merged; withHolder then re-runs the selection styling for
        // the row.
        answer = answerObject
        withHolder { refreshSelection(it) }
    }
}
