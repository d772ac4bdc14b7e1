/*
 * Keeps the app's settings and session in one private SharedPreferences file named tfs_prefs,
 * opened lazily from the context given to init. Most values are Gson-backed preferences built by
 * pref, each storing its value as a JSON string under its key and parsing it back on every read.
 * The three autoplay switches are BooleanPrefs that default to true. init must run before store,
 * the autoplay prefs or logEvent are first used, since each of these reaches appContext.
 */
package analytics

import android.content.Context
import android.content.SharedPreferences
import app.network.GsonHolder
import app.tfs.model.TfsProfile
import app.util.CrashlyticsHelper
import app.util.GsonPreference
import rblib.pref.BooleanPref
import rblib.pref.PreferenceSource
import java.lang.reflect.Type

/** The app's stored settings and session: login token, device id, profile, offline allowance. */
object Analytics : PreferenceSource {
    private lateinit var appContext: Context
    private val store: SharedPreferences by lazy { appContext.getSharedPreferences("tfs_prefs", Context.MODE_PRIVATE) }

    @JvmStatic
    fun init(context: Context) {
        // Holding the application context rather than the caller's lets this singleton outlive any
        // activity that called init.
        appContext = context.applicationContext
    }

    @JvmStatic
    fun prefs(): SharedPreferences = store

    override fun getPreferences(): SharedPreferences = store

    /** Read from the store each time (no cached copy), so a wipe of the store at log out is seen at once. */
    private fun <T> pref(key: String, type: Type) = object : GsonPreference<T>(this, key, type, GsonHolder.getGson()) {
        // A missing key yields defaultValue; a stored string is parsed as type, so "5" under
        // max_offline_days reads back as 5.
        override fun readPref(pref: SharedPreferences, key: String, defaultValue: T?): T? =
            pref.getString(key, null)?.let { gson.fromJson<T>(it, type) } ?: defaultValue
    }

    @JvmField val token = pref<String>("token", String::class.java)
    @JvmField val deviceId = pref<String>("device_id", String::class.java)
    @JvmField val profile = pref<TfsProfile>("profile", TfsProfile::class.java)
    @JvmField val cachedUser = pref<TfsProfile>("cached_user", TfsProfile::class.java)
    @JvmField val loginEmail = pref<String>("login_email", String::class.java)
    @JvmField val loginDate = pref<String>("login_date", String::class.java)
    /**
     * The boxed class is passed so that Gson parses to the nullable type T.
     */
    @JvmField val maxOfflineDays = pref<Int>("max_offline_days", Int::class.javaObjectType)
    @JvmField val lastDate = pref<String>("last_date", String::class.java)
    @JvmField val lastCheckMillis = pref<Long>("last_check_millis", Long::class.javaObjectType)
    @JvmField val lastKnownTime = pref<Long>("last_known_time", Long::class.javaObjectType)
    @JvmField val syncStatus = pref<String>("sync_status", String::class.java)
    @JvmField val overrideSetting = pref<String>("override_setting", String::class.java)
    @JvmField val namePref = pref<String>("name", String::class.java)
    @JvmField val playbackSpeed = pref<Float>("playback_speed", Float::class.javaObjectType)
    @JvmField val currentPlayingStream = pref<String>("current_playing_stream", String::class.java)
    /**
     * Lazy, so the store is only opened on first use.
     */
    val autoplayPref by lazy { BooleanPref(store, "autoplay").setDefaultValue(true) }
    val podcastAutoplayPref by lazy { BooleanPref(store, "podcast_autoplay").setDefaultValue(true) }
    val videoAutoplayPref by lazy { BooleanPref(store, "video_autoplay").setDefaultValue(true) }

    @JvmStatic
    fun logEvent(name: String?) {
        CrashlyticsHelper.logEvent(appContext, name, null)
    }
}
