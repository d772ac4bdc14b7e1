/*
 * Gives every app activity a shared base layer. It holds an activity-scoped `StateViewModel` whose
 * `loading` and `keepScreenOn` values drive the UI and the window flag. A home action is routed to
 * `onHomeKeyPressed` from either a broadcast or a flagged new intent. Beta builds show toasts for
 * strings sent through a process-wide subject. The class also records the current activity on the
 * application while started, and handles the steps after login. It offers a helper that enters
 * picture-in-picture for playing video.
 */
package app.tfs.activity

import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import app.defaults.DefaultActivity
import app.defaults.Request2
import app.media.controller.BaseMediaService
import app.res.MyApp
import app.tfs.download.AppDownloadManager
import app.tfs.menu.AppUtil
import app.tfs.menu.OfflineDaysHelper
import app.tfs.web.responses.LoginResponse
import config.AppFlags
import analytics.Analytics
import app.util.Logger
import app.util.StateLiveData
import app.util.StringUtil
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.PublishSubject

abstract class BaseActivity : DefaultActivity() {
    /**
     * Created through `viewModels()`, so the same instance survives configuration changes of the
     * activity.
     */
    protected val viewModel: StateViewModel by viewModels()
    @JvmField
    protected var active: Boolean = false
    /**
     * The receiver ignores the broadcast's contents and calls the same hook as a home-key intent
     * in `onNewIntent`.
     */
    private val homeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onHomeKeyPressed()
        }
    }

    companion object {
        /**
         * A single lazy `PublishSubject` is shared by all activities in the process. It does not
         * replay, so an activity sees only strings sent after it subscribes.
         */
        private val sharedInstance = lazy { PublishSubject.create<String>() }

        fun clickSubject(): PublishSubject<String> {
            return sharedInstance.value
        }
    }

    class StateViewModel : ViewModel() {
        @JvmField
        val loading: MutableLiveData<Boolean> = MutableLiveData(false)
        @JvmField
        val keepScreenOn: StateLiveData<Boolean> = StateLiveData(false)
    }

    private fun registerHomeReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("tfs.broadcast.home")

        // The flag argument exists from API 33. `RECEIVER_EXPORTED` lets broadcasts from outside
        // the app reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(homeReceiver, intentFilter, Context.RECEIVER_EXPORTED)
        } else {
            registerReceiver(homeReceiver, intentFilter)
        }
    }

    open fun getFragmentHost(): Request2? = null

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun setLoading(loading: Boolean) {
        // `postValue` may be called from any thread. Observers get the value later on the main
        // thread, and several posts before dispatch deliver only the last one.
        viewModel.loading.postValue(loading)
    }

    fun setKeepScreenOn(keepScreenOn: Boolean) {
        // The comparison reads `.value`, which does not yet include posts still pending.
        if (keepScreenOn != viewModel.keepScreenOn.value as Boolean) {
            viewModel.keepScreenOn.postValue(keepScreenOn)
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped through `getContextForLanguage` before any resources are
        // loaded.
        super.attachBaseContext(ContextCompat.getContextForLanguage(newBase))
    }

    override fun shouldShowSplash(): Boolean {
        return isSplashRequired()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        registerHomeReceiver()
        // The window flag follows the LiveData, so callers change it only through
        // `setKeepScreenOn`.
        viewModel.keepScreenOn.observe(this) { keepScreenOn ->
            if (StringUtil.toBoolean(keepScreenOn)) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }

        if (AppFlags.IS_BETA) {
            // Toast subscriptions exist only in beta builds and are added to the activity's
            // disposables.
            addDisposable(clickSubject()
                .subscribe(object : Consumer<String> {
                    override fun accept(s: String) {
                        onToast(s)
                    }
                }))
        }
    }

    /**
     * Null strings and inactive activities are ignored. The toast goes through `runOnUiThread`
     * because the subject may emit on any thread, and any exception while showing it is dropped.
     */
    private fun onToast(toast: String?) {
        toast?.let {
            if (active) {
                try {
                    runOnUiThread(Runnable {
                        try {
                            Toast.makeText(
                                asContext,
                                toast,
                                Toast.LENGTH_SHORT
                            ).show()
                        } catch (_: Exception) {
                        }
                    })
                } catch (_: Exception) {
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        // An intent carrying the home-key extra goes to the hook instead of `super`.
        if (intent?.getBooleanExtra("android.intent.extra.FROM_HOME_KEY", false) == true) {
            onHomeKeyPressed()
        } else {
            super.onNewIntent(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // The update service starts on every resume, but only in solo builds that are not beta.
        if (AppFlags.IS_SOLO && !AppFlags.IS_BETA) {
            startUpdateService()
        }
        getApp().securityManager.setForeground(true)
    }

    override fun onStart() {
        super.onStart()
        // Every start records this activity, whether or not it is active.
        getApp().setCurrentActivity(this)
    }

    override fun onStop() {
        super.onStop()
        // Only an active activity clears the record, so an inactive one stopping does not clear
        // it.
        if (active) {
            getApp().setCurrentActivity(null)
        }
    }

    private fun startUpdateService() {
        try {
            // The component is explicit, so the intent targets that package's service directly.
            // Any failure, such as the package being absent, is logged and ignored.
            val serviceComponentName = ComponentName(
                "com.android.cts.a24sixupdater",
                "com.android.cts.a24sixupdater.DownloadAndInstallService"
            )
            val intent = Intent()
            intent.component = serviceComponentName
            // Below API 26 a plain service start is used; from 26 on a foreground start is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                applicationContext.startService(intent)
            } else {
                applicationContext.startForegroundService(intent)
            }
        } catch (e: Exception) {
            Logger.errorWithThrowable("a24sixupdater", "Error starting update service", e)
        }
    }

    fun onLoginSuccess(loginResponse: LoginResponse?, overrideBaseUrl: String?) {
        // Current playback is stopped and cleared before the new session's values are stored.
        BaseMediaService.postCommand("ACTION_STOP_AND_CLEAR")

        // A null response skips storing the token, device, profile and offline days, but
        // navigation still happens.
        loginResponse?.let {
            Analytics.token.value = it.token
            Analytics.deviceId.value = it.device_id
            Analytics.profile.value = loginResponse.profile
            OfflineDaysHelper.saveRemainingDays(this, loginResponse.max_offline_days.toInt())
            AppDownloadManager.downloadProfileImage(asContext, loginResponse.profile)
        }

        // A null or empty override URL leaves the stored override setting unchanged.
        if (!TextUtils.isEmpty(overrideBaseUrl)) {
            Analytics.overrideSetting.value = overrideBaseUrl
        }

        getApp().setCrashlyticsKeys()
        val intent = Intent(this, AppUtil.homeActivityClass)
        // The home intent carries `skip_splash` set to true. This activity is finished before the
        // home activity is started.
        intent.putExtra("skip_splash", true)
        finish()
        startActivity(intent)
    }

    fun getApp(): MyApp {
        return MyApp.fromContext(this)
    }

    /** A video that plays (or waits for its data to play) goes on in picture-in-picture when the user leaves the app. */
    protected fun enterPictureInPictureForVideo() {
        // With no app-wide player, nothing happens.
        val player = getApp().player ?: return
        // Paused playback, where `playWhenReady` is false, does not count, and neither do the idle
        // or ended states. A video that is buffering while set to play does count.
        val playing = player.playWhenReady &&
            (player.playbackState == Player.STATE_READY || player.playbackState == Player.STATE_BUFFERING)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && playing &&
            player.mediaMetadata.mediaType == MediaMetadata.MEDIA_TYPE_VIDEO) {
            enterPictureInPictureMode(PictureInPictureParams.Builder().build())
        }
    }

    /**
     * Both the home broadcast and a home-key intent call this hook, and it does nothing unless a
     * subclass overrides it.
     */
    protected open fun onHomeKeyPressed() {}
}
