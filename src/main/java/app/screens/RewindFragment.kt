/*
 * Shows a full-screen, story-style recap of a listening year, built from a TfsRewindResponse that
 * the caller assigns to `response` before the view is created. On view creation the fragment turns
 * the response into an ordered list of PageItem objects, which PagesAdapter inflates into a
 * ViewPager. Taps, the back button and the back key step one page at a time through animateToPage,
 * which also animates a Lottie progress bar. PageChangeListener moves the same bar during manual
 * swipes, but stays idle while an animator from animateToPage runs. If the host is an
 * AbstractMediaActivity, a background track plays and the sound button's icon follows the player
 * state.
 */
package app.screens

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.annotation.DrawableRes
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import config.AppFlags
import app.contentitems.RewindSlideItem
import app.defaults.DialogMode
import app.media.controller.BaseMediaService
import app.media.controller.PlayerState
import app.rx.RelayObserver
import app.res.R
import app.tfs.activity.AbstractMediaActivity
import app.tfs.menu.AppUtil
import app.tfs.menu.PlaceholderText
import app.tfs.model.TfsTile
import app.tfs.web.responses.TfsRewindResponse
import app.tfs.web.responses.TfsRewindSlideData
import app.ui.binding.RewindFragmentBinding
import app.ui.binding.RewindLargeTileBinding
import app.ui.binding.RewindSimpleCountBinding
import app.ui.binding.RewindSplitCountBinding
import app.ui.binding.RewindTileListBinding
import app.ui.binding.RewindTitleBinding
import app.util.DateUtil
import app.util.ShareUtil
import app.util.ViewUtil
import com.bumptech.glide.Glide
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.abs
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import eu.davidea.flexibleadapter.FlexibleAdapter

class RewindFragment : BaseDialogFragment() {
    companion object

    /**
     * Set in onCreateView, so any method that touches views must run after it.
     */
    private lateinit var viewBinding: RewindFragmentBinding
    /**
     * Must be assigned before onViewCreated; buildPages and setupVolumeButton read it only once,
     * at that point.
     */
    var response: TfsRewindResponse? = null
    /**
     * Passed to image loading and carousel items so that relative image paths can be resolved.
     */
    var imageBaseUrl: String? = null
    /**
     * Holds the most recent page-change animation so that the next call can cancel it, and so
     * onPageScrolled can tell whether an animation is driving the progress bar.
     */
    private var progressAnimator: ValueAnimator? = null

    /**
     * Groups digits by thousands, e.g. 1234567 becomes "1,234,567".
     */
    private val numberFormat = DecimalFormat("#,###,###")
    /**
     * Formats dates as the full English month name and a two-digit day, e.g. "March 05".
     */
    private val dateFormat = SimpleDateFormat("MMMM dd", Locale.US)

    override fun getLogTag(): String = "DFragmentRewind"

    /**
     * The dialog is always full screen, does not dim what is behind it, and is not cancelable, so
     * the back key is handled only by the key listener set in onResume.
     */
    init {
        setDialogTheme(R.style.Theme_Tfs)
        setDialogMode(DialogMode.ALWAYS_FULLSCREEN)
        setDimmed(false)
        setCancelable(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = RewindFragmentBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()

        // A new listener replaces the old one on each resume. Only the back key's ACTION_UP moves
        // back a page and is consumed. ACTION_DOWN returns false but does no navigation, so one
        // press steps back exactly one page.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
                showPreviousPage()
                true
            } else {
                false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A single-tap gesture (not a swipe) advances the pager; the touch listener returns the
        // detector's result for each event.
        val gd = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                showNextPage()
                return true
            }
        })
        viewBinding.viewPager.setOnTouchListener { _, event -> gd.onTouchEvent(event) }
        viewBinding.btnBack.setOnClickListener { showPreviousPage() }
        // Close dismisses without regard to saved state, so it still works after
        // onSaveInstanceState.
        viewBinding.btnClose.setOnClickListener { dismissAllowingStateLoss() }

        viewBinding.viewPager.addOnPageChangeListener(PageChangeListener())

        // Pages are built before the sound setup and are never rebuilt, so later changes to
        // `response` have no effect.
        buildPages()
        setupVolumeButton()
        setWindowAnimations(R.style.WindowAnimationsSlideUpDown)
    }

    private fun setupVolumeButton() {
        // The button is shown only when the host activity can play media and the response has a
        // background track; otherwise it is removed from the layout.
        val mediaActivity = (activity as? AbstractMediaActivity)
        val song = response?.background_content
        if (mediaActivity != null && song != null) {
            viewBinding.btnSound.visibility = View.VISIBLE
            viewBinding.btnSound.setOnClickListener { BaseMediaService.postCommand("ACTION_PLAY_PAUSE") }
            // Starts playback of the single background track right away; the button then only
            // toggles play and pause through a service command.
            mediaActivity.playContentList(listOf(song))
            mediaActivity.getMediaControllerWrapper().getPlaybackState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RelayObserver<PlayerState>() {
                    override fun onNext(state: PlayerState) {
                        // The icon follows the actual player state rather than the button presses,
                        // so outside changes to playback update it too.
                        if (state.isActivelyPlaying) {
                            viewBinding.btnSound.setIconResource(R.drawable.volume)
                        } else {
                            viewBinding.btnSound.setIconResource(R.drawable.volume_slash)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        // The subscription is handed to the base class's disposable tracking.
                        addDisposable(d)
                    }
                })
        } else {
            viewBinding.btnSound.visibility = View.GONE
        }
    }

    // The animation loops every 11 pages; stretch the range across the wrap point
    private fun computeProgressRange(currentPage: Int, requestedPage: Int): Pair<Float, Float> {
        // Maps pages to fractions of one animation cycle of 11 steps. Normal case: 3→4 gives
        // (3/11, 4/11) ≈ (0.273, 0.364). At the wrap, 10→11 gives current 10 and requested 0,
        // which becomes 11, so (0.909, 1.0). In reverse, 11→10 gives (1.0, 0.909). Step 0 maps to
        // 0 unless the wrap rule raised it to 11.
        val mod = 11
        var current = currentPage % mod
        var requested = requestedPage % mod
        if (current == mod - 1 && requested == 0) {
            requested = mod
        } else if (requested == mod - 1 && current == 0) {
            current = mod
        }
        val r1 = if (current > 0) current / mod.toFloat() else 0f
        val r2 = if (requested > 0) requested / mod.toFloat() else 0f
        return Pair(r1, r2)
    }

    private fun animateToPage(currentPage: Int, requestedPage: Int) {
        // The direction comes from page indexes, not from progress values, so it stays correct
        // across the wrap, where 10→11 has a progress target of 1.0.
        val isReverse = currentPage > requestedPage
        val range = computeProgressRange(currentPage, requestedPage)

        val lottie = viewBinding.lottieAnimationView
        var start = lottie.progress
        val reserveStart = range.first
        val end = range.second
        // If a swipe or an earlier animation left the bar past the target in the direction of
        // travel, an animation from there would run backward. Example: going forward with the bar
        // at 0.5 and the target at 0.364 would run backward, so the animation restarts at 0.273
        // instead.
        if ((start > end && !isReverse) || (start < end && isReverse)) {
            // Current progress lies on the wrong side of the target; start from the range start
            start = reserveStart
        }

        // Cancelling first keeps two animators from writing the progress at once.
        progressAnimator?.cancel()

        val animator = ValueAnimator.ofFloat(start, end)
        animator.duration = 1000
        animator.addUpdateListener {
            lottie.progress = abs(it.animatedValue as Float)
        }
        animator.start()
        progressAnimator = animator

        // The smooth scroll fires onPageScrolled many times, but those calls return early while
        // this animator runs, so only the animator sets the progress.
        viewBinding.viewPager.setCurrentItem(requestedPage, true)
    }

    private fun showNextPage() {
        val currentPage = viewBinding.viewPager.currentItem
        // With no adapter the count is 0, so nothing happens; on the last page a tap does nothing.
        val pageCount = viewBinding.viewPager.adapter?.count ?: 0
        val requestedPage = viewBinding.viewPager.currentItem + 1
        if (requestedPage < pageCount) {
            animateToPage(currentPage, requestedPage)
        }
    }

    private fun showPreviousPage() {
        val currentPage = viewBinding.viewPager.currentItem
        val requestedPage = viewBinding.viewPager.currentItem - 1
        // Going back from the first page closes the dialog instead of moving.
        if (requestedPage < 0) {
            dismissAllowingStateLoss()
        } else {
            animateToPage(currentPage, requestedPage)
        }
    }

    private fun dismissSafely() {
        dismissAllowingStateLoss()
    }

    private fun buildPages() {
        // A limit this high keeps all pages of a typical recap attached once created, so the pager
        // does not destroy and re-inflate them, and their indicator animations do not restart when
        // swiping back and forth.
        viewBinding.viewPager.offscreenPageLimit = 50
        val pages = mutableListOf<PageItem>()
        // A missing year leaves an empty string in every heading that uses it, e.g. "Rewind ".
        val year = response?.misc?.year ?: ""
        val possessive = response?.misc?.possessive ?: "YOUR"

        pages.add(TitlePage("title",
            "This is $possessive",
            "Rewind $year",
            getString(R.string.take_a_look_back_at_how_you_enjoyed_24six_the_last_year)
        ))

        pages.add(TextPage("total_songs",
            getString(R.string.you_played),
            numberFormat.format(response?.totals?.plays ?: 0),
            PlaceholderText(context, R.string.songs_in_x)
                .replace("X", year)
                .render()
        ))

        pages.add(TimePage("total_time",
            getString(R.string.for_a_total_of),
            response?.totals?.hours ?: 0,
            response?.totals?.minutes ?: 0,
            PlaceholderText(context, R.string.time_listened_in_x)
                .replace("X", year)
                .render()
        ))

        pages.add(TextPage("total_time",
            getString(R.string.your_biggest_listening_day_was),
            DateUtil.formatDate(response?.day?.date ?: "", dateFormat) ?: "",
            buildString {
                append("with")
                val hours = response?.day?.hours ?: 0
                val minutes = response?.day?.minutes ?: 0
                // Always append one of hours or minutes
                if (hours > 0) {
                    append(" $hours ${getString(R.string.hours).lowercase()}")
                }
                // Examples: hours 2 and minutes 0 give "with 2 hours"; hours 0 and minutes 0 give
                // "with 0 minutes"; hours 1 and minutes 30 give both parts.
                if (minutes > 0 || hours <= 0) {
                    append(" $minutes ${getString(R.string.minutes).lowercase()}")
                }
            }
        ))

        // Each top list adds two pages, a large tile for its first entry and a carousel of the
        // whole list. A null or empty list adds neither, though a first entry with a null tile
        // still gets its carousel.
        response?.collections?.firstOrNull()?.tile?.let {
            pages.add(TilePage(
                "top_album",
                PlaceholderText("Your #1 Album in [[X]]:")
                    .replace("X", year)
                    .render(),
                it
            ))
        }
        response?.collections?.takeIf { it.isNotEmpty() }?.let {
            pages.add(CarouselPage(
                "top_albums",
                PlaceholderText("Your top albums of [[X]]:")
                    .replace("X", year)
                    .render(),
                it
            ))
        }

        response?.content?.firstOrNull()?.tile?.let {
            pages.add(TilePage("top_song",
                PlaceholderText("Your #1 Song in [[X]]:")
                    .replace("X", year)
                    .render(),
                it
            ))
        }
        response?.content?.takeIf { it.isNotEmpty() }?.let {
            pages.add(CarouselPage(
                "top_songs",
                "These are your top songs:",
                it
            ))
        }

        response?.artists?.firstOrNull()?.tile?.let {
            pages.add(TilePage(
                "top_artist",
                PlaceholderText("Your #1 Artist in [[X]]:")
                    .replace("X", year)
                    .render(),
                it
            ))
        }
        response?.artists?.takeIf { it.isNotEmpty() }?.let {
            pages.add(CarouselPage("top_artists",
                "Your most listened to artists were:",
                it
            ))
        }

        // These two vote pages are added whether or not any winners follow. They use bundled
        // drawables in place of remote images.
        pages.add(TilePage("you_decided",
            null,
            "You Decided!",
            null,
            null,
            R.drawable.vote_mic
        ))
        pages.add(TilePage(
            "here_are_the_winners",
            null,
            "Here are the winners,",
            "voted by you!",
            null,
            R.drawable.vote_balloons
        ))
        // Each winner gets a key that includes its index, e.g. "winners_0", in the same order as
        // the response list.
        response?.winners?.forEachIndexed { index, winner ->
            pages.add(TilePage(
                "winners_$index",
                winner.headline,
                winner.title,
                winner.subtitle,
                winner.img
            ))
        }
        // The last page always offers Close; Share appears only when both app flags allow it.
        pages.add(TitlePage(
            "end",
            "That's a wrap!",
            "Rewind $year",
            showShare = !AppFlags.shareDisabled && !AppFlags.restrictedBuild,
            showClose = true
        ))

        viewBinding.viewPager.adapter = PagesAdapter(pages)
    }

    private fun shareRewind() {
        // Without a share URL the share button does nothing. Otherwise the shared text is the
        // title line, then a newline, then the URL.
        val share = response?.misc?.share_url
        if (share != null) {
            val year = response?.misc?.year ?: ""
            val activity = requireContext()
            val titleText = "Check out my top songs and artists at $year Tunebox Rewind"
            ShareUtil.share(activity, null, "$titleText\n$share")
        }
    }

    inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        /**
         * While the user drags, the bar is placed between the two pages' progress values. Example:
         * position 3 with offset 0.5 gives 3/11 + (1/11 × 0.5) ≈ 0.318.
         */
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // ViewPager reports offsets from 0 up to 1, so in practice this is the page to the
            // right.
            val otherPage = if (positionOffset < 0) position - 1 else position + 1
            val range = computeProgressRange(position, otherPage)
            val start = range.first
            val end = range.second
            val offsetAmount = (end - start) * positionOffset
            val progress = start + offsetAmount
            if (progressAnimator?.isRunning == true) {
                // A running page animation drives the progress itself
                return
            }
            viewBinding.lottieAnimationView.progress = progress
        }

        override fun onPageSelected(position: Int) {
        }
    }

    /**
     * Each position's view is inflated fresh from its PageItem and removed in destroyItem. Views
     * are matched to their page objects by identity.
     */
    inner class PagesAdapter(private val pageInfos: List<PageItem>) : PagerAdapter() {
        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            val view = item as? View?
            if (view != null) {
                container.removeView(view)
            }
        }

        override fun getCount(): Int = pageInfos.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = pageInfos[position].createView(container, position)
            container.addView(view)
            return view
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean =
            `object` is View && view == `object`
    }

    /**
     * Subclasses turn their stored text and data into a view for a given pager position; the
     * position decides whether the scroll hint shows.
     */
    abstract class PageItem(private val pageKey: String) {
        abstract fun createView(container: ViewGroup, position: Int): View
    }

    inner class TitlePage(
        val pageKey: String,
        val line1: String,
        val titleText: String,
        val footnote: String? = null,
        val showShare: Boolean = false,
        val showClose: Boolean = false
    ) : PageItem(pageKey) {
        /**
         * Share and Done are shown only when their flags are set. Done dismisses the dialog.
         */
        override fun createView(container: ViewGroup, position: Int): View {
            val binding = RewindTitleBinding.inflate(LayoutInflater.from(container.context), container, false)
            binding.firstText.text = line1
            binding.rewindTitleText.text = titleText
            // When footnote is null it is still passed on, and ViewUtil.setTextOrHide decides what
            // to show.
            ViewUtil.setTextOrHide(binding.thirdText, footnote)
            bindScrollIndicator(binding.scrollIndicator, position)

            if (showShare) {
                binding.shareButton.visibility = View.VISIBLE
                binding.shareButton.setOnClickListener { shareRewind() }
            } else {
                binding.shareButton.visibility = View.GONE
            }

            if (showClose) {
                binding.doneButton.visibility = View.VISIBLE
                binding.doneButton.setOnClickListener { dismissSafely() }
            } else {
                binding.doneButton.visibility = View.GONE
            }

            return binding.root
        }
    }

    inner class TextPage(
        val pageKey: String,
        val line1: String,
        val line2: String,
        val line3: String
    ) : PageItem(pageKey)
    {
        override fun createView(container: ViewGroup, position: Int): View {
            val binding = RewindSimpleCountBinding.inflate(LayoutInflater.from(container.context), container, false)
            binding.tv1.text = line1
            binding.tv2.text = line2
            binding.tv3.text = line3
            bindScrollIndicator(binding.bouncingScrollIndicator, position)
            return binding.root
        }
    }

    inner class TimePage(
        val pageKey: String,
        val line1: String,
        val hours: Int,
        val minutes: Int,
        val line3: String
    ) : PageItem(pageKey)
    {
        override fun createView(container: ViewGroup, position: Int): View {
            val binding = RewindSplitCountBinding.inflate(LayoutInflater.from(container.context), container, false)
            binding.tv1.text = line1
            // Only the hours and minutes rows are used; the days row is always hidden.
            binding.layDays.visibility = View.GONE
            binding.layHours.visibility = View.VISIBLE
            binding.layMinutes.visibility = View.VISIBLE
            // Values are grouped by thousands, so 1234 hours shows as "1,234".
            binding.tvHours.text = numberFormat.format(hours)
            binding.tvHoursLabel.setText(R.string.hours)
            binding.tvMinutes.text = numberFormat.format(minutes)
            binding.tvMinutesLabel.setText(R.string.minutes)
            binding.tv3.text = line3
            bindScrollIndicator(binding.bouncingScrollIndicator, position)
            return binding.root
        }
    }

    inner class TilePage(
        val pageKey: String,
        val title: String? = null,
        val caption: String? = null,
        val footnote: String? = null,
        val imageUrl: String? = null,
        @DrawableRes val imageRes: Int? = null
    ) : PageItem(pageKey) {
        /**
         * Builds a tile page from a content tile: the tile title becomes the caption, its subtitle
         * the footnote, and its large image the picture.
         */
        constructor(pageKey: String, title: String?, tile: TfsTile) : this(pageKey, title, tile.title, tile.subtitle, tile.image?.large)

        override fun createView(container: ViewGroup, position: Int): View {
            val binding = RewindLargeTileBinding.inflate(LayoutInflater.from(container.context), container, false)
            binding.tv1.text = title.orEmpty()
            // A bundled drawable takes priority over a URL. Any pending Glide load is cleared
            // first so it cannot overwrite the drawable, and the card background is made
            // transparent.
            if (imageRes != null) {
                Glide.with(binding.ivAlbumArt).clear(binding.ivAlbumArt)
                binding.ivAlbumArt.setImageResource(imageRes)
                binding.cardViewAlbumArt.setCardBackgroundColor(Color.TRANSPARENT)
            } else {
                AppUtil.loadImage(imageUrl, binding.ivAlbumArt, imageBaseUrl)
            }
            ViewUtil.setTextOrHide(binding.tv3, caption)
            ViewUtil.setTextOrHide(binding.tv4, footnote)
            bindScrollIndicator(binding.bouncingScrollIndicator, position)
            return binding.root
        }
    }

    inner class CarouselPage(
        val pageKey: String,
        val line1: String,
        val list: List<TfsRewindSlideData>
    ) : PageItem(pageKey) {
        override fun createView(container: ViewGroup, position: Int): View {
            val binding = RewindTileListBinding.inflate(LayoutInflater.from(container.context), container, false)
            binding.tv1.text = line1
            // Carousel rows are numbered from 1 in list order.
            val adapterItems = list.mapIndexed { i, datum -> RewindSlideItem(i + 1, datum, imageBaseUrl) }
            binding.recyclerView.adapter = FlexibleAdapter(adapterItems)
            // The scroll view gets its own tap detector, so tapping over the list also advances
            // the pager.
            val gd = GestureDetector(context, NextPageTapListener(this@RewindFragment))
            binding.scrollView.setOnTouchListener { _, event -> gd.onTouchEvent(event) }
            bindScrollIndicator(binding.bouncingScrollIndicator, position)
            return binding.root
        }

        inner class NextPageTapListener(val fragment: RewindFragment): GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                fragment.showNextPage()
                return true
            }
        }
    }

    /**
     * The animated swipe hint appears only on the first three positions (0–2); later pages hide
     * it. The bounce starts after a 200 ms delay and then reverses forever.
     */
    fun bindScrollIndicator(bouncingScrollIndicator: View, position: Int) {
        if (position <= 2) {
            bouncingScrollIndicator.visibility = View.VISIBLE
            bouncingScrollIndicator.postDelayed({
                val animation = AnimationUtils.loadAnimation(bouncingScrollIndicator.context, R.anim.bounce_horiz)
                animation.repeatMode = Animation.REVERSE
                animation.repeatCount = Animation.INFINITE
                bouncingScrollIndicator.startAnimation(animation)
            }, 200)
        } else {
            bouncingScrollIndicator.visibility = View.GONE
        }
    }
}
