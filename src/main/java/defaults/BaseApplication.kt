package defaults

import android.app.Application
import android.content.ComponentCallbacks2
import androidx.preference.PreferenceManager
import app.defaults.FirmwareInfo
import rblib.pref.PreferenceSource

/**
 * Base application: reads the app's package and version (FirmwareInfo), offers the default
 * preferences as a PreferenceSource, tracks whether a screen is in the foreground, and turns the
 * system's memory callbacks into onMemoryEvent.
 */
abstract class BaseApplication : Application() {
    val preferences: PreferenceSource = PreferenceSource { PreferenceManager.getDefaultSharedPreferences(this) }
    val securityManager = SecurityState()

    override fun onCreate() {
        super.onCreate()
        FirmwareInfo.init(this)
    }

    /** A memory event (MEMORY_TRIM with the trim level, or MEMORY_LOW); true when it was handled. */
    open fun onMemoryEvent(event: Int, value: Int): Boolean = false

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        onMemoryEvent(MEMORY_TRIM, level)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        onMemoryEvent(MEMORY_LOW, ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
    }

    /** Whether one of the app's screens is in the foreground. */
    class SecurityState {
        var isForeground = false
            private set

        fun setForeground(foreground: Boolean) {
            isForeground = foreground
        }
    }

    companion object {
        const val MEMORY_TRIM = 1
        const val MEMORY_LOW = 2
    }
}
