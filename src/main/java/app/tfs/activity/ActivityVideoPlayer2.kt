/*
 * Shows full-screen video from the app-wide player held by the application object. The player view
 * is attached in `onResume` and detached in `onDestroy`. The activity tracks picture-in-picture
 * state from an intent extra and from mode-change callbacks. A launch made for picture-in-picture
 * finishes itself once that mode ends. A playback-state stream keeps the screen awake under the
 * condition set in `onNext`.
 */
package app.tfs.activity

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import app.media.controller.MediaControllerWrapper
import app.tfs.media.AppMediaService
import app.ui.binding.VideoPlayerBinding
import app.rx.RelayObserver
import app.media.controller.PlayerState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

class ActivityVideoPlayer2 : BaseActivity() {
    private lateinit var viewBinding: VideoPlayerBinding
    /**
     * `MediaControllerWrapper` is built lazily, on its first use in `onCreate`.
     */
    private val playerViewModel by lazy { MediaControllerWrapper(this, AppMediaService::class.java) }
    /**
     * This flag starts true for a launch with `EXTRA_FOR_PIP` and then follows every mode change.
     */
    private var inPictureInPicture: Boolean = false

    /**
     * Called from `onStart`, so the system bars are hidden again each time the activity becomes
     * visible.
     */
    private fun hideSystemUi() {
        viewBinding.playerView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    override fun getScreenName(): String = TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = VideoPlayerBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // Outside picture-in-picture, the fullscreen button closes the player.
        viewBinding.playerView.setFullscreenButtonClickListener { finish() }
        // The extra is read only on API 26 and above, where picture-in-picture exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent?.let {
                it.getExtras()?.let {
                    if (it.getBoolean("EXTRA_FOR_PIP", false)) {
                        inPictureInPicture = true
                    }
                }
            }
        }
        playerViewModel.getPlaybackState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RelayObserver<PlayerState>() {
                override fun onNext(rbMediaState: PlayerState) {
                    // The screen stays on only while the state reports loading with a current
                    // item. `setKeepScreenOn` skips values equal to the current one.
                    setKeepScreenOn(rbMediaState.isLoading && rbMediaState.currentItem != null)
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    override fun onDestroy() {
        // The view is detached from the shared player before teardown, so the player does not keep
        // a reference to this view.
        viewBinding.playerView.setUseController(false)
        viewBinding.playerView.setPlayer(null)

        super.onDestroy()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        inPictureInPicture = isInPictureInPictureMode
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)

        // Leaving picture-in-picture finishes an activity that was launched for it. In any other
        // case, the fullscreen button is removed while in picture-in-picture and restored after
        // it.
        if (!inPictureInPicture && intent?.getExtras()?.getBoolean("EXTRA_FOR_PIP", false) == true) {
            finish()
        } else {
            if (inPictureInPicture) {
                viewBinding.playerView.setFullscreenButtonClickListener(null)
            } else {
                viewBinding.playerView.setFullscreenButtonClickListener { finish() }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The player is attached again on each resume, because `onDestroy` sets it to null.
        viewBinding.playerView.setPlayer(getApp().player)
        viewBinding.playerView.setUseController(true)
    }

    override fun onStart() {
        super.onStart()
        hideSystemUi()
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Pressing Home or switching away lets a playing video continue in picture-in-picture.
        enterPictureInPictureForVideo()
    }

    companion object {
        private const val TAG = "ActivityVideoPlayer2"
    }
}
