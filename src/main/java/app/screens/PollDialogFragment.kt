package app.screens

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import app.defaults.DialogMode
import app.contentitems.PollOptionItem
import app.network.ApiClient
import app.res.R
import app.tfs.model.TfsPoll
import app.tfs.model.TfsPollOption
import app.tfs.model.TfsPollQuestion
import app.tfs.web.error.ApiError
import app.tfs.web.responses.PollVoteResponse
import app.ui.binding.PollFragmentBinding
import app.ui.binding.PollSelectBinding
import app.ui.binding.PollTitleBinding
import app.util.Logger
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import eu.davidea.flexibleadapter.FlexibleAdapter

/**
 * Full-screen poll dialog: a welcome page, one page per question and a
 * thank-you page. The vote is sent from the last question page.
 *
 * The dialog cannot be cancelled (`setCancelable(false)`); it is closed
 * with the Done button or by going back from the first page.
 */
class PollDialogFragment : BaseDialogFragment() {

    /** Single question answer tracker. */
    data class QuestionAnswerObject(
        val question: TfsPollQuestion,
        val answerIds: MutableList<String>
    )

    /** Notified when the answers of a question change. */
    interface OnAnswerChangedListener {
        fun onAnswerChanged(answer: QuestionAnswerObject)
    }

    companion object {}

    init {
        setDialogTheme(R.style.Theme_Tfs)
        setDialogMode(DialogMode.ALWAYS_FULLSCREEN)
        setDimmed(false)
        setCancelable(false)
    }

    // The poll being voted on.
    var poll: TfsPoll? = null

    // Layout binding holder — set in onCreateView.
    private lateinit var viewBinding: PollFragmentBinding

    /** One answer entry per poll question — populated in buildQuestionPages. */
    val answers = mutableListOf<QuestionAnswerObject>()

    /** True between submit click and the response arriving. */
    private var submitting = false

    /** Message returned by the server after voting, shown on the thank-you page. */
    private var message: String? = null

    // ── Lifecycle ────────────────────────────────────────────────────────

    override fun getLogTag() = "DFragmentPoll"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = PollFragmentBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView because buildQuestionPages reads viewBinding.
        buildQuestionPages()
    }

    override fun onResume() {
        super.onResume()
        // Hardware back goes to the previous page.
        val dialog = getDialog()
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                moveToPreviousPage()
                // Consumed so back never reaches default dialog handling; other keys return false
                // and pass on.
                return@OnKeyListener true
            }
            false
        })
    }

    // ── Page flow ────────────────────────────────────────────────────────

    /** Build a page per poll question + welcome (title) + last thank-you (title). */
    private fun buildQuestionPages() {
        // Cleared because startVoting calls this again; without it answers would double and
        // getCount would grow.
        answers.clear()
        // One QuestionAnswerObject per question, pre-populated with the ids of
        // the options the server marked as selected.
        for (q in poll?.questions.orEmpty()) {
            val existing = q.options.orEmpty()
                .filter { it.selected == true }
                .map { it.id.orEmpty() }
                .toMutableList()
            // After a successful vote, poll is the server's copy, so a new round starts from the
            // server's selections.
            answers += QuestionAnswerObject(q, existing)
        }
        // A high limit keeps question pages and the thank-you binding in titlePage alive while the
        // user moves between pages.
        viewBinding.viewPager.offscreenPageLimit = 10
        // A new adapter rebuilds every page from the fresh answers list.
        viewBinding.viewPager.adapter = PollPagerAdapter()
    }

    /**
     * Walk to the next pager page. Does nothing while a vote is being
     * submitted.
     */
    private fun moveToNextPage() {
        // The last page is count - 1; the pager never wraps.
        if (submitting) return
        val pager = viewBinding.viewPager
        val count = pager.adapter?.count ?: 0
        val next = pager.currentItem + 1
        if (next >= count) return
        pager.setCurrentItem(next, true)
    }

    /**
     * Walk to the previous pager page. Going back from the thank-you page
     * restarts voting; going back from the first page dismisses the dialog.
     */
    private fun moveToPreviousPage() {
        if (submitting) return
        val pager = viewBinding.viewPager
        val count = pager.adapter?.count ?: 0
        val prev = pager.currentItem - 1
        when {
            // prev == count - 2 means the current page is the thank-you page, so back restarts
            // voting instead of returning to the submitted question. This check comes before prev
            // < 0: with no questions count is 2, and back from page 1 gives prev 0, which must
            // still restart.
            prev == count - 2 -> startVoting()
            prev < 0 -> dismissAllowingStateLoss()
            else -> pager.setCurrentItem(prev, true)
        }
    }

    /**
     * Show/hide buttons on the thank-you pager page based on whether the user
     * can vote again, and wire the Done / Vote Again / Back buttons.
     */
    private fun bindTitlePage(binding: PollTitleBinding?) {
        if (binding == null) return
        try {
            binding.ivMic.setImageResource(R.drawable.vote_balloons)
            binding.btnPrimary.setText(R.string.done)
            if (poll?.can_vote == true) {
                binding.btnSecondary.visibility = View.VISIBLE
                binding.btnSecondary.setText(R.string.vote_again)
            } else {
                binding.btnSecondary.visibility = View.GONE
            }
            val msg = message
            if (msg == null || msg.isNullOrBlank()) {
                binding.tvTitle.setText(R.string.thank_you_for_voting)
            } else {
                binding.tvTitle.text = message
            }
            binding.btnPrimary.setOnClickListener { dismissAllowingStateLoss() }
            binding.toolbar.setNavigationOnClickListener { moveToPreviousPage() }
            binding.btnSecondary.setOnClickListener { startVoting() }
            binding.ivLogo.visibility = View.GONE
        } catch (th: Throwable) {
            Logger.errorWithThrowable(getLogTag(), "bindTitlePage", th)
        }
    }

    // Binding of the thank-you page.
    private var titlePage: PollTitleBinding? = null

    // ── Voting ───────────────────────────────────────────────────────────

    /** Build a `{questionCode → answerIds}` map and send it as the vote. */
    private fun submitVote() {
        val answersMap = HashMap<String, List<String>>()
        for (ans in answers) {
            val code = ans.question.code.orEmpty()
            // The answerIds list itself goes into the map. A repeated question code overwrites the
            // earlier entry, and a null code is sent as an empty key.
            answersMap[code] = ans.answerIds
        }
        submitting = true
        val pollId = poll?.id ?: ""
        val api = ApiClient.restInterface
        api.votePoll(pollId, answersMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<PollVoteResponse> {
                override fun onSubscribe(d: Disposable) {
                    // The request is registered through addDisposable as soon as it is subscribed.
                    addDisposable(d)
                    viewBinding.pbListLoading.visibility = View.VISIBLE
                }

                override fun onSuccess(response: PollVoteResponse) {
                    // Cleared before moveToNextPage, which returns early while a submit is in
                    // flight; with the opposite order the pager would stay on the last question.
                    submitting = false
                    viewBinding.pbListLoading.visibility = View.GONE
                    response.poll?.let { poll = it }
                    response.message?.let { message = it }
                    // Rebinds the kept thank-you page so the server message and the Vote Again
                    // state show. If that page is not created yet, bindTitlePageItem binds it
                    // later from the same fields.
                    bindTitlePage(titlePage)
                    moveToNextPage()
                }

                override fun onError(e: Throwable) {
                    submitting = false
                    viewBinding.pbListLoading.visibility = View.GONE
                    Logger.errorWithThrowable(getLogTag(), "onError", e)
                    ApiError(e).handleAndShowDialog(activity)
                }
            })
    }

    /**
     * Rebuild the question pages when the poll can be voted on; otherwise
     * dismiss the dialog.
     */
    private fun startVoting() {
        // Ignored while a vote is being sent, as are navigation and option clicks.
        if (submitting) return
        if (poll?.can_vote != true) {
            dismissAllowingStateLoss()
            return
        }
        buildQuestionPages()
    }

    // ── Pager adapter ────────────────────────────────────────────────────

    class PageHolder(val view: View) {
        /** Option items of a question page, notified when its answers change. */
        var listeners: List<OnAnswerChangedListener>? = null
    }

    /**
     * Pager adapter — handles three distinct page kinds:
     *  - position 0 → welcome page (page_poll_title layout)
     *  - position 1..n → one page per poll question (page_poll_select layout)
     *  - position n+1 → thank-you page (page_poll_title layout)
     */
    inner class PollPagerAdapter : PagerAdapter() {

        private fun layoutForPosition(position: Int): Int = when (position) {
            // Positions 0 and count - 1 share the title layout; bindTitlePageItem tells them apart
            // by position.
            0, count - 1 -> R.layout.page_poll_title
            else -> R.layout.page_poll_select
        }

        /**
         * Welcome page plus one page per answer plus thank-you page. With no questions count is 2,
         * so Start goes straight to the thank-you page.
         */
        override fun getCount(): Int = answers.size + 2

        override fun isViewFromObject(view: View, obj: Any): Boolean =
            obj is PageHolder && view == obj.view

        /**
         * The returned PageHolder is the page key that isViewFromObject and destroyItem expect.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any = when (layoutForPosition(position)) {
            R.layout.page_poll_select -> createQuestionPage(container, position)
            else -> createTitlePage(container, position)
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val holder = obj as? PageHolder ?: return
            container.removeView(holder.view)
        }

        // ── Title pages (welcome + thank-you) ─────────────────────────────

        private fun createTitlePage(container: ViewGroup, position: Int): PageHolder {
            val binding = PollTitleBinding.inflate(LayoutInflater.from(container.context), container, false)
            val page = PageHolder(binding.root)
            bindTitlePageItem(binding, position)
            container.addView(binding.root)
            return page
        }

        private fun bindTitlePageItem(binding: PollTitleBinding, position: Int) {
            val dfRef = this@PollDialogFragment
            binding.ivGradientBg.setImageResource(gradientResourceFor(position))
            val isFirst = position == 0
            if (isFirst) {
                binding.ivMic.setImageResource(R.drawable.vote_mic)
                binding.btnPrimary.setText(R.string.start)
                binding.btnSecondary.visibility = View.GONE
                binding.tvTitle.text = poll?.title.orEmpty()
                binding.btnPrimary.setOnClickListener { moveToNextPage() }
                binding.toolbar.setNavigationOnClickListener { dfRef.moveToPreviousPage() }
            } else {
                // Last page → thank-you state.
                titlePage = binding
                bindTitlePage(binding)
            }
        }

        /**
         * Cycles through five gradients, for example position 7 gives 1 + 2 = 3. The else branch
         * is never reached for non-negative positions.
         */
        private fun gradientResourceFor(position: Int): Int = when (1 + (position % 5)) {
            1 -> R.drawable.gradient_poll_1
            2 -> R.drawable.gradient_poll_2
            3 -> R.drawable.gradient_poll_3
            4 -> R.drawable.gradient_poll_4
            5 -> R.drawable.gradient_poll_5
            else -> R.drawable.gradient_poll_1
        }

        // ── Question pages ───────────────────────────────────────────────

        private fun createQuestionPage(container: ViewGroup, position: Int): PageHolder {
            val binding = PollSelectBinding.inflate(LayoutInflater.from(container.context), container, false)
            val page = PageHolder(binding.root)
            bindQuestionPage(page, binding, position)
            container.addView(binding.root)
            return page
        }

        private fun bindQuestionPage(holder: PageHolder, binding: PollSelectBinding, position: Int) {
            val dfRef = this@PollDialogFragment
            binding.gradientBackground.setImageResource(gradientResourceFor(position))
            // Minus one because position 0 is the welcome page.
            val answer = answers[position - 1]
            val question = answer.question
            binding.titleView.text = question.text.orEmpty()
            val layoutManager = LinearLayoutManager(binding.recyclerView.context)
            binding.recyclerView.layoutManager = layoutManager
            startBounce(binding.scrollIndicator, binding.recyclerView)
            val listeners = question.options.orEmpty().map { option ->
                PollOptionItem(
                    question = question,
                    option = option,
                    answer = answer,
                    clickListener = View.OnClickListener {
                        selectOption(holder, binding, question, option, answer)
                    }
                )
            }
            holder.listeners = listeners
            binding.recyclerView.adapter = FlexibleAdapter(listeners)
            binding.toolbar.setNavigationOnClickListener { dfRef.moveToPreviousPage() }
            binding.secondaryButton.visibility = View.GONE
            // count - 2 is the last question page; only it submits the vote.
            if (position == count - 2) {
                binding.primaryButton.setText(R.string.submit)
                binding.primaryButton.setOnClickListener { dfRef.submitVote() }
            } else {
                binding.primaryButton.setText(R.string.next)
                binding.primaryButton.setOnClickListener { dfRef.moveToNextPage() }
            }
            updateNextEnabled(binding, question, answer)
        }

        /**
         * Shortly after layout, shows the scroll indicator with a bouncing
         * animation if the list can scroll further, and fades it out once the
         * user scrolls; otherwise hides it.
         */
        private fun startBounce(indicator: View, recycler: RecyclerView) {
            // The delay lets the list lay out first so canScrollVertically reflects its content.
            recycler.postDelayed({
                if (recycler.canScrollVertically(1)) {
                    indicator.visibility = View.VISIBLE
                    val anim = AnimationUtils.loadAnimation(
                        indicator.context, R.anim.bounce
                    )
                    anim.repeatMode = Animation.REVERSE
                    anim.repeatCount = Animation.INFINITE
                    indicator.startAnimation(anim)
                    recycler.addOnScrollListener(BounceScrollListener(indicator))
                } else {
                    indicator.visibility = View.GONE
                }
            }, 200L)
        }

        /**
         * Handles a click on an option row.
         * Multi-answer pages flip; single-answer pages replace.
         */
        private fun selectOption(
            holder: PageHolder,
            binding: PollSelectBinding,
            question: TfsPollQuestion,
            option: TfsPollOption,
            answer: QuestionAnswerObject
        ) {
            if (submitting) return
            val limit = question.maximum ?: 1
            // Toggle off if already selected.
            if (option.id != null && answer.answerIds.contains(option.id)) {
                answer.answerIds.remove(option.id)
            } else if (limit == 1) {
                answer.answerIds.clear()
                answer.answerIds.add(option.id ?: "")
            } else if (limit > answer.answerIds.size) {
                answer.answerIds.add(option.id ?: "")
            }
            // Every option item on the page is told, because a single-choice replacement deselects
            // another row.
            holder.listeners?.forEach { listener ->
                listener.onAnswerChanged(answer)
            }
            updateNextEnabled(binding, question, answer)
        }

        private fun updateNextEnabled(
            binding: PollSelectBinding?,
            question: TfsPollQuestion?,
            answer: QuestionAnswerObject?
        ) {
            val minAnswers = question?.minimum ?: 0
            // minimum null counts as 0, so the button is enabled with nothing picked. With minimum
            // 2 and one selection it is disabled.
            binding?.primaryButton?.isEnabled = (answer?.answerIds?.size ?: 0) >= minAnswers
        }
    }

    /** Fade the bounce indicator out once the user starts scrolling. */
    private class BounceScrollListener(
        private val indicator: View
    ) : RecyclerView.OnScrollListener() {
        private var scrolled = false
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The flag makes the fade run once. Only alpha changes, so the bounce animation keeps
            // repeating while invisible.
            if (Math.abs(dy) > 0 && !scrolled) {
                scrolled = true
                indicator.animate().setDuration(200L).alpha(0.0f).start()
            }
        }
    }
}
