/*
 * Application subclass that sets up logging, analytics, the API client, an RxJava error handler
 * and Crashlytics keys at startup, and tracks which activity is in front. resetApp drives a full
 * reset: it stops playback, clears preferences (keeping the device id), then on the io scheduler
 * clears caches and wipes the database and download folders before StartupObserver relaunches
 * ActivityStartup. When no activity is at hand, resetApp sets pendingLaunch instead, and the next
 * setCurrentActivity call does the relaunch. The companion's instance, assigned in onCreate, backs
 * fromContext.
 */
package app.res

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.Player
import app.tfs.activity.ActivityStartup
import app.tfs.activity.BaseActivity
import app.tfs.db.DbMain
import app.tfs.db.TileStore2
import app.tfs.media.AppMediaService
import app.tfs.media.MediaCache
import app.tfs.model.TfsTile
import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.tfs.menu.AppUtil
import app.tfs.menu.NetworkMonitor
import app.tfs.menu.OfflineDaysHelper
import analytics.Analytics
import config.AppFlags
import app.media.controller.BaseMediaService
import app.media.controller.MediaControllerWrapper
import defaults.AppDefaults
import defaults.BaseApplication
import app.tfs.download.AppDownloadManager
import events.LibraryEvents
import fetch.FetchCache
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import app.migrations.MigrationRunner
import app.network.ApiClient
import app.db.QueryBuilder
import app.util.IoUtil
import app.util.Logger
import java.io.File

class MyApp : BaseApplication() {

    /**
     * Last activity passed to setCurrentActivity; it is marked inactive when replaced, and
     * resetApp falls back to it when given no activity.
     */
    private var currentActivity: BaseActivity? = null
    /**
     * Set by resetApp when it had no activity to relaunch from; cleared by the next non-null
     * setCurrentActivity call.
     */
    private var pendingLaunch = false
    var player: Player? = null
    lateinit var networkObserver: NetworkMonitor
    lateinit var maxOfflineChecker: OfflineDaysHelper
    var threshold = 0f

    val prefsKeys: Analytics = Analytics

    override fun onCreate() {
        super.onCreate()
        // Assigned before any other setup so fromContext can return it from here on.
        instance = this

        Logger.init(this, "TFS", 0, true)
        Analytics.init(this)

        ApiClient.initialize(this)

        // Without a handler, RxJava sends undeliverable errors to the thread's uncaught exception
        // handler; ErrorLogger reports them instead.
        RxJavaPlugins.setErrorHandler(ErrorLogger)
        networkObserver = NetworkMonitor(this).register()
        maxOfflineChecker = OfflineDaysHelper(this).checkNowIfNeeded()
        AppUtil.applicationContext = this

        AppDefaults.fallbackMode = AppDefaults.Mode.NONE
        AppDefaults.mode = AppDefaults.fallbackMode

        setCrashlyticsKeys()
    }

    fun setCurrentActivity(activity: BaseActivity?) {
        currentActivity?.let {
            it.setActive(false)
        }
        currentActivity = activity
        activity?.let {
            // A pending relaunch fires only for an activity other than ActivityStartup;
            // ActivityStartup itself is simply activated. A null activity leaves the flag
            // untouched.
            if (pendingLaunch && it !is ActivityStartup) {
                startStartupActivity()
            } else {
                it.setActive(true)
            }
            pendingLaunch = false
        }
    }

    /**
     * Every value falls back to the string "NULL", and any exception is logged rather than thrown,
     * so a failure here does not abort onCreate or resetApp.
     */
    fun setCrashlyticsKeys() {
        try {
            val crashlytics = FirebaseCrashlytics.getInstance()
            val serial = AppUtil.getSerialNumber() ?: "NULL"

            crashlytics.apply {
                setCustomKey("apiDeviceId", Analytics.deviceId.getValueOrDefault("NULL"))
                setCustomKey("deviceSerialNumber", serial)
                setCustomKey("loginEmail", Analytics.loginEmail.getValueOrDefault("NULL"))

                val profileId = Analytics.profile.value?.id
                if (profileId == null) {
                    setCustomKey("profileId", "NULL")
                } else {
                    setCustomKey("profileId", profileId)
                }

                setCustomKey("maxOfflineDays", nullableIntToString(Analytics.maxOfflineDays.value))
                setCustomKey("lastKnownTime", nullableLongToString(Analytics.lastKnownTime.value))
            }
        } catch (e: Exception) {
            Logger.errorWithThrowable("MyApp", e)
        }
    }

    private fun nullableIntToString(value: Int?): String =
        value?.toString() ?: "NULL"

    private fun nullableLongToString(value: Long?): String =
        value?.toString() ?: "NULL"

    override fun onMemoryEvent(event: Int, value: Int): Boolean {
        return super.onMemoryEvent(event, value)
    }

    /**
     * NEW_TASK is needed because the start comes from the Application context; CLEAR_TASK drops
     * the existing back stack so the startup activity is left alone.
     */
    private fun startStartupActivity() {
        val intent = Intent(this, ActivityStartup::class.java).apply {
            putExtra("skip_splash", true)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
    }

    /**
     * Memory is cleared at once on the calling thread, while the disk work is deferred into the
     * Completable and runs on whatever scheduler subscribes, which Glide's clearDiskCache needs to
     * be a background thread.
     */
    private fun clearCache(clearDiskCache: Boolean): Completable {
        val glide = Glide.get(this)
        glide.clearMemory()

        return Completable.fromAction {
            clearStorage(this@MyApp, clearDiskCache, glide)
        }
    }

    /**
     * Playback stop and download cancel happen at call time; the rest runs on subscription.
     * Without a profile it returns before deleting anything and emits no library event.
     */
    fun stopAndResumeDownloads(): Completable {
        BaseMediaService.postCommand("ACTION_STOP_AND_CLEAR")
        AppDownloadManager.cancel()

        return Completable.fromAction {
            try { DbMain.requireInstance().closeDatabase() } catch (e: Exception) { Logger.printThrowable(e) }
            val profile = Analytics.profile.value ?: return@fromAction

            // Page through the incomplete tiles in batches of 100
            var repeat = true
            var count = 0
            while (repeat) {
                val ds = DbMain.Table.tiles.dao()
                val localTiles = ds.findAllByQuery(
                    TfsTile::class.java, this,
                    QueryBuilder().andWhereStrings("download_status != ?", "complete").setLimit(100)
                )
                // The query has no offset, so each pass reads the first 100 matching rows again.
                // Looping goes on only after a full page, with count checked before it is
                // incremented, so there are at most 101 passes (count 0 through 100).
                repeat = localTiles.size >= 100 && count < 100
                count++
                for (tile in localTiles) {
                    TileStore2.deleteTile(this, tile, profile, false)
                }
            }

            // Tells library listeners that stored content changed.
            LibraryEvents.subject().onNext(true)
        }
    }

    fun stopAndWipeAll(): Completable {
        BaseMediaService.postCommand("ACTION_STOP_AND_CLEAR")
        AppDownloadManager.cancel()

        // The database is closed before its file is deleted; a close failure is only logged and
        // the deletion still goes ahead.
        return Completable.fromAction {
            try {
                DbMain.requireInstance().closeDatabase()
            } catch (e: Exception) {
                Logger.printThrowable(e)
            }

            deleteDatabase(DbMain.requireInstance().getDatabaseFile(this).path)
            IoUtil.deleteRecursively(getExternalFilesDir("downloaded_media"))
            IoUtil.deleteRecursively(getExternalFilesDir("downloaded_images"))

            // Solo builds also keep media under internal storage, which the external folders above
            // do not cover.
            if (AppFlags.IS_SOLO) {
                deleteSoloMedia()
            }

            LibraryEvents.subject().onNext(true)
        }
    }

    /**
     * The flag is checked again so this can be called on its own. Each folder has its own try, so
     * a failure on music still lets images be deleted.
     */
    fun deleteSoloMedia() {
        if (AppFlags.IS_SOLO) {
            val imagePath = filesDir.path + "/images/"
            val musicPath = filesDir.path + "/music/"

            try { IoUtil.deleteRecursively(File(musicPath)) } catch (e: Exception) {
                Logger.errorWithThrowable("MyApp", e)
            }
            
            try { IoUtil.deleteRecursively(File(imagePath)) } catch (e: Exception) {
                Logger.errorWithThrowable("MyApp", e)
            }
        }
    }

    /**
     * Does nothing when the fragment is null or not attached to an activity.
     */
    fun restartFromFragment(fragment: Fragment?) {
        fragment?.activity?.let { resetApp(it, null) }
    }

    fun resetApp(activity: FragmentActivity?, arg: String?) {
        var targetActivity = activity
        // With no activity, the call re-enters on the current activity's UI thread, passing that
        // activity, and returns so the reset runs only once. With no current activity either, it
        // carries on and defers the relaunch through pendingLaunch.
        if (targetActivity == null) {
            currentActivity?.let { current ->
                current.runOnUiThread { runOnActivity(this, arg) }
                return
            }
        }

        BaseMediaService.postCommand("ACTION_STOP_AND_CLEAR")
        
        Analytics.cachedUser.value = null
        // The device id survives the preference wipe
        val savedDeviceId = Analytics.deviceId.value
        prefsKeys.prefs().edit().clear().apply()
        Analytics.deviceId.value = savedDeviceId
        // Refreshed after the wipe so crash reports show the cleared values.
        setCrashlyticsKeys()

        MigrationRunner(this).markAllCompleted()
        MediaCache.clear()
        
        if (targetActivity == null) {
            pendingLaunch = true
        } else {
            // clearCache(false) keeps the cache table. The two Completables are subscribed
            // independently, with no order between them; only the wipe drives the relaunch.
            clearCache(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()

            stopAndWipeAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StartupObserver(targetActivity))
        }
    }

    /**
     * The handler is registered as Consumer<Any>, so accept casts each value back to Throwable.
     */
    private object ErrorLogger : Consumer<Any> {
        private fun logError(throwable: Throwable?) {
            Logger.errorWithReport("MyApp", "Unhandled RxJava Error", throwable, true)
        }

        override fun accept(throwable: Any) {
            logError(throwable as Throwable)
        }
    }

    /**
     * Ties the subscription to the activity's disposables and shows loading. Both completion and
     * error relaunch ActivityStartup and finish the activity, so a failed wipe still restarts the
     * app.
     */
    private class StartupObserver(private val context: FragmentActivity) : CompletableObserver {
        override fun onSubscribe(d: Disposable) {
            if (context is BaseActivity) {
                context.addDisposable(d)
                context.setLoading(true)
            }
        }

        override fun onError(t: Throwable) {
            if (context is BaseActivity) context.setLoading(false)
            val intent = Intent(context, ActivityStartup::class.java).apply {
                putExtra("skip_splash", true)
            }
            context.startActivity(intent)
            context.finish()
        }

        override fun onComplete() {
            if (context is BaseActivity) context.setLoading(false)
            val intent = Intent(context, ActivityStartup::class.java).apply {
                putExtra("skip_splash", true)
            }
            context.startActivity(intent)
            context.finish()
        }
    }

    companion object {
        @JvmStatic
        fun fromContext(context: Context?): MyApp {
            // Falls back to instance when the context is null or not a MyApp; reading instance
            // before onCreate throws UninitializedPropertyAccessException.
            val app = context?.applicationContext as? MyApp
            return app ?: instance
        }

        private fun clearStorage(context: Context, clearDatabase: Boolean, glide: Glide) {
            FetchCache.getPreferences(context).edit().clear().apply()
            // Only callers passing true delete the cache table; resetApp passes false.
            if (clearDatabase) {
                DbMain.Table.cache.dao().deleteAll(context)
            }
            glide.clearDiskCache()
            MediaControllerWrapper(context, AppMediaService::class.java).clearCache()
        }

        private fun runOnActivity(context: MyApp, arg: String?) {
            context.resetApp(context.currentActivity, arg)
        }

        lateinit var instance: MyApp
    }
}
