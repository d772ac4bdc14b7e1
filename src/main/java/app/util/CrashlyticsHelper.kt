/*
 * Wraps Firebase Crashlytics and Analytics behind static calls that do nothing until init has run.
 * init marks the helper ready, keeps a weak reference to the context, and tags reports with a
 * per-install UUID plus app and device build details. After that, the key, log and exception calls
 * go to Crashlytics, while logEvent and logScreenView go to Analytics. reportError adds a dump of
 * clock, locale, network and preference state to the Crashlytics log before recording the
 * throwable.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import app.defaults.FirmwareInfo
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.lang.ref.WeakReference
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

object CrashlyticsHelper {

    /**
     * True once init has been called; nothing sets it back to false.
     */
    @JvmStatic
    val enabled: Boolean
        get() = isInitialized

    private var initialized = false
    private val isInitialized: Boolean get() = initialized

    /**
     * Returns null instead of throwing when Analytics isn't ready or getInstance fails, so callers
     * can chain with ?.run.
     */
    private fun getAnalytics(context: Context): FirebaseAnalytics? {
        return if (analyticsReady) {
            try {
                FirebaseAnalytics.getInstance(context)
            } catch (e: Exception) {
                null
            }
        } else null
    }

    /**
     * Looked up on every access rather than cached; a failing getInstance yields null, so the
     * calling method does nothing.
     */
    private val crashlytics: FirebaseCrashlytics?
        get() { return if (crashlyticsReady) {
            try {
                FirebaseCrashlytics.getInstance()
            } catch (e: Exception) {
                null
            }
        } else null }

    private var analyticsReady = false
    private var crashlyticsReady = false
    /**
     * Held weakly so the helper does not keep an Activity alive; methods given a null context fall
     * back to it, and it may already be cleared by then.
     */
    private var appContext: WeakReference<Context>? = null

    // Both services are always switched on.
    private val isAnalyticsEnabled: Boolean
        get() = true

    private val isCrashlyticsEnabled: Boolean
        get() = true

    /**
     * Can be called more than once: each call sets the flags again, replaces the stored context
     * and sends the keys again.
     */
    @JvmStatic
    fun init(context: Context) {
        if (!isInitialized) initialized = true

        analyticsReady = isAnalyticsEnabled
        crashlyticsReady = isCrashlyticsEnabled

        appContext = WeakReference(context)
        // The UUID is generated only when none is saved, then stored under the preference key, so
        // later calls and launches report the same id.
        val userId: String? = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("PREF_KEY_CRASHLYTICS_HELPER_UUID", null) ?:
            UUID.randomUUID().toString().also { uuid ->
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit()
                        .putString("PREF_KEY_CRASHLYTICS_HELPER_UUID", uuid)
                        .apply()
            }

        // These setters return early unless initialized is true, so they only take effect because
        // it was set above.
        setCustomKey("UUID", userId)
        setUserId(userId)
        setCustomKey("Package", FirmwareInfo.packageName)
        setCustomKeyInt("VersionCode", FirmwareInfo.versionCode)
        setCustomKey("VersionString", FirmwareInfo.versionName)
        setCustomKey("Build MANUFACTURER", Build.MANUFACTURER)
        setCustomKey("Build MODEL", Build.MODEL)
        setCustomKey("Build BRAND", Build.BRAND)
        setCustomKey("Build DEVICE", Build.DEVICE)
        setCustomKey("Build PRODUCT", Build.PRODUCT)
        setCustomKey("Build DISPLAY", Build.DISPLAY)
        setCustomKey("Build TAGS", Build.TAGS)
        setCustomKey("StartTime", DateUtil.createUtcDateTimeFormat().format(Date()))
    }

    @JvmStatic
    fun log(message: String?) {
        // enabled and isInitialized read the same flag, so log, recordException and the setters
        // all stay silent before init.
        if (!enabled || message == null) return
        crashlytics?.run { log(message) }
    }

    @JvmStatic
    fun logEvent(context: Context, name: String?, params: Bundle?) {
        // Checks analyticsReady rather than initialized; init sets both, so before init this
        // returns early as well.
        if (!analyticsReady || name == null) return
        getAnalytics(context)?.run { logEvent(name, params) }
    }

    @JvmStatic
    fun recordException(throwable: Throwable?) {
        if (!isInitialized || throwable == null) return
        crashlytics?.run { recordException(throwable) }
    }

    /**
     * Each section has its own try, so one failing report does not stop the rest; AssertionError
     * is caught on its own because it is an Error, not an Exception.
     */
    private fun logDeviceInfo(context: Context?) {
        val ctx = context ?: appContext?.get()
        try {
            val now = Date()
            val deviceIso8601 = DateUtil.createIsoZoneFormat().format(now)
            val timeZoneDisplay: String = TimeZone.getDefault().displayName
            val currentLocaleDisplay: String = Locale.getDefault().displayName
            log("Device Clock:   $deviceIso8601")
            log("Time Zone:   $timeZoneDisplay")
            log("Current Locale:   $currentLocaleDisplay")
        } catch (e: Exception) {
            log("TIME AND LOCALE REPORT FAILED")
            e.printStackTrace()
        } catch (ae: AssertionError) {
            log("TIME AND LOCALE REPORT FAILED")
            ae.printStackTrace()
        }
        // The network and preference sections need a context; with neither the passed one nor the
        // stored one available, only "Context Null" is logged.
        if (ctx != null) {
            try {
                log("Server Connection:   " + getNetworkType(ctx))
            } catch (e: Exception) {
                log("NETWORK INFO REPORT FAILED")
                this.recordException(e)
            }
            log("Preferences:")
            try {
                val pref = PreferenceManager.getDefaultSharedPreferences(ctx)
                val all: Map<String, *> = pref.all
                val iter = all.entries.iterator()
                while (iter.hasNext()) {
                    val entry = iter.next()
                    val k = entry.key
                    val v = entry.value
                    val clazz = v?.javaClass?.name ?: "null"
                    // Each entry is logged with its value and runtime class, e.g. a stored flag
                    // shows as "key: [true] - (java.lang.Boolean)", and a null value shows
                    // "(null)".
                    log("$k: [$v] - ($clazz)")
                }
            } catch (e: Exception) {
                log("PREFERENCES REPORT FAILED")
                this.recordException(e)
            }
            if (ctx is FragmentActivity) {
                // The fragment list is walked but nothing is reported for it.
                val frags = ctx.supportFragmentManager.fragments
                val iter = frags.iterator()
                while (iter.hasNext()) {
                    iter.next()
                }
            }
        } else {
            log("Context Null")
        }
    }

    /**
     * Returns the type name of the active network when it is connected, otherwise "none".
     */
    private fun getNetworkType(ctx: Context): String {
        val cm: ConnectivityManager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE)
                as ConnectivityManager
        val info: NetworkInfo? = cm.activeNetworkInfo
        return if (info != null && info.isConnected()) info.getTypeName() else "none"
    }

    /**
     * screenName wins over fragmentTag, so a null screenName with tag "Home" gives "Home". The
     * custom keys are set on every call, but the Analytics event is sent only for fragment calls
     * with a usable context. A null title skips its key and leaves the earlier title in place.
     */
    @JvmStatic
    fun logScreenView(context: Context?, fragmentTag: String, screenName: String?,
                      fromFragment: Boolean, title: CharSequence?) {
        val fragName = screenName ?: fragmentTag
        setCustomKey("RBFragName", fragName)
        setCustomKey("RBFragTitle", title?.toString())
        setCustomKey("RBFragStartTime", DateUtil.createUtcDateTimeFormat().format(Date()))

        val ctx = context ?: appContext?.get()

        if (fromFragment && ctx != null) {
            val params = Bundle()
            params.putString("Name", fragName)
            title?.let { params.putString("Title", it.toString()) }
            getAnalytics(ctx)?.run { logEvent("ScreenView", params) }
        }
    }

    /**
     * A null throwable returns before anything is logged. Device info is written to the
     * Crashlytics log before recordException, so those lines come ahead of the recorded exception.
     */
    @JvmStatic
    fun reportError(c: Context?, throwable: Throwable?) {
        val context = c ?: appContext?.get()
        if (throwable == null) return
        Logger.errorWithReport(
                "CrashlyticsHelper",
                "CrashlyticsHelper report: " + throwable.javaClass.name + " " + throwable.message,
                throwable,
                false
        )
        logDeviceInfo(context)
        recordException(throwable)
    }

    @JvmStatic
    fun setCustomKeyInt(key: String?, value: Int) {
        if (!isInitialized || key == null) return
        crashlytics?.run { setCustomKey(key, value) }
    }

    @JvmStatic
    fun setCustomKey(key: String?, value: String?) {
        // A null key or value is dropped rather than forwarded, so any earlier value for that key
        // stays as it was.
        if (!isInitialized || key == null || value == null) return
        crashlytics?.run { setCustomKey(key, value) }
    }

    @JvmStatic
    fun setUserId(userId: String?) {
        if (!isInitialized || userId == null) return
        crashlytics?.run { setUserId(userId) }
    }
}
