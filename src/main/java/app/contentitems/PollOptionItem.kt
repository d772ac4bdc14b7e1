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
import util.ViewTextHelper
import eu.davidea.flexibleadapter.FlexibleAdapter
import app.tfs.menu.AppUtil.toGlideUrl

/**
 * One selectable option of a poll question. The outer clickListener decides the answer, and
 * onAnswerChanged redraws the selection.
 */
class PollOptionItem(
    private val question: TfsPollQuestion,
    private val option: TfsPollOption,
    private var answer: PollDialogFragment.QuestionAnswer,
    private val clickListener: View.OnClickListener
) : ViewBindingItem<SongItemBinding>(), PollDialogFragment.OnAnswerChangedListener {

    override fun equals(other: Any?) = other is PollOptionItem && other.hashCode() == hashCode()
    /**
     * Identity is the question code plus the option id, so one option id under two questions gives
     * two distinct rows.
     */
    override fun hashCode() = "${layoutId}_${question.code}_${option.id}".hashCode()
    override val layoutId: Int get() = R.layout.flex_item_poll_select

    override fun createBinding(view: View): SongItemBinding {
        return SongItemBinding.bind(view)
    }

    override fun bindWithPayloads(
        adapter: FlexibleAdapter<*>,
        holder: ViewBindingHolder<SongItemBinding>,
        position: Int,
        payloads: List<Any?>
    ) {
        val binding = holder.binding

        ViewTextHelper.setTextOrHide(binding.tvTitle, option.entity?.title)
        ViewTextHelper.setTextOrHide(binding.tvSubtitle, option.entity?.subtitle)

        val image = option.entity?.image
        val placeholder = R.drawable.placeholder_square_sm
        val fallback = R.drawable.music_card

        // Same source order as the artist header: a local file when it is the only source or the
        // device is offline, then the small URL, then the fallback with any pending load cleared.
        if (image?.file != null && (image.isOnlyFile || !NetworkMonitor.isOnline)) {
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
        updateSelection(holder)
    }

    private fun updateSelection(holder: ViewBindingHolder<SongItemBinding>) {
        val binding = holder.binding
        // Selection comes only from the current answer's id list. The stroke is the brand colour
        // when selected and color int 0, fully transparent, when not.
        val selected = answer.answerIds.contains(option.id)
        if (selected) {
            binding.cardViewMain.strokeColor = ContextCompat.getColor(
                binding.root.context,
                R.color.brandPrimary
            )
        } else {
            binding.cardViewMain.setStrokeColor(0)
        }
        binding.radioButton.isChecked = selected
    }

    private fun refreshSelection(holder: ViewBindingHolder<SongItemBinding>) {
        updateSelection(holder)
    }

    override fun onAnswerChanged(answerObject: PollDialogFragment.QuestionAnswer) {
        // The answer must be stored before refreshing, because updateSelection reads the field.
        answer = answerObject
        withHolder { refreshSelection(it) }
    }
}
