/*
 * Tracks whether the device has a validated internet connection and shares the result through a
 * BehaviorSubject and a flag held in the companion, so every instance reads and writes the same
 * state. register() publishes the current state and then subscribes to system network events. Each
 * event posts a check 200 ms later on the main-thread handler; the check re-reads the default
 * network through ConnectivityChecker and publishes only when the value differs from the last one.
 * refreshConnected can also queue follow-up checks, 10 seconds apart, while the device stays
 * offline.
 */
package app.tfs.menu

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.RequiresApi
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class NetworkMonitor(context: Context) {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val callback = ConnectivityCallback()
    /**
     * Every delayed check, from a callback or from refreshConnected, is posted here, so all of
     * them run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        // Starts as true, so subscribers see "online" before the first real check; as a
        // BehaviorSubject it hands its latest value to each new subscriber.
        val connectedSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)
        // Written only inside publishConnected, so it always matches the last value pushed to the
        // subject.
        private var connectedState: Boolean = true

        val isConnected: Boolean
            get() = connectedState
    }

    // --- Connectivity evaluation ---
    object ConnectivityChecker {
        /**
         * A null manager counts as offline. On API 23 and later the capabilities of the default
         * network decide; below that the deprecated NetworkInfo.isConnected flag does.
         */
        fun isOnline(connectivityManager: ConnectivityManager?): Boolean {
            if (connectivityManager == null) return false

            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val activeNetwork: Network? = connectivityManager.activeNetwork
                val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                hasInternetCapability(capabilities)
            } else {
                @Suppress("DEPRECATION")
                val activeNetworkInfo = connectivityManager.activeNetworkInfo
                @Suppress("DEPRECATION")
                activeNetworkInfo?.isConnected == true
            }
        }

        @RequiresApi(Build.VERSION_CODES.M)
        private fun hasInternetCapability(capabilities: NetworkCapabilities?): Boolean {
            if (capabilities == null) return false
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                    && (
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    )
        }
    }

    private fun isNetworkAvailable(): Boolean =
        ConnectivityChecker.isOnline(connectivityManager)

    /**
     * Compares against the subject's value, not connectedState, and emits only on a change. For
     * example, current true and new true does nothing; new false sets both the flag and the
     * subject to false.
     */
    private fun publishConnected(newValue: Boolean) {
        val currentSubjectVal = connectedSubject.value
        if (currentSubjectVal == null || currentSubjectVal != newValue) {
            connectedState = newValue
            connectedSubject.onNext(newValue)
        }
    }

    /**
     * Publishes at once. When recheckLater is set and the result is offline, it schedules
     * recheckLater 10 seconds later. Each call queues its own chain, and no queued post is
     * removed.
     */
    fun refreshConnected(recheckLater: Boolean) {
        publishConnected(isNetworkAvailable())
        if (recheckLater && !connectedState) {
            handler.postDelayed(
                { this.recheckLater(this) },
                TimeUnit.SECONDS.toMillis(10)
            )
        }
    }

    /**
     * Second check at 10 seconds. If still offline, it queues recheckNow for 20 seconds after the
     * first check. recheckNow schedules nothing more, so one chain makes at most three checks.
     */
    private fun recheckLater(monitor: NetworkMonitor) {
        monitor.publishConnected(monitor.isNetworkAvailable())
        if (!connectedState) {
            monitor.handler.postDelayed(
                { recheckNow(monitor) },
                TimeUnit.SECONDS.toMillis(10)
            )
        }
    }

    private fun recheckNow(monitor: NetworkMonitor) {
        monitor.publishConnected(monitor.isNetworkAvailable())
    }

    // --- Network callback wiring ---
    private inner class ConnectivityCallback : ConnectivityManager.NetworkCallback() {
        /**
         * Each event ignores its arguments and re-evaluates the default network after 200 ms. An
         * event about a non-default network can therefore end with no change published.
         */
        override fun onAvailable(network: Network) { handler.postDelayed({ recheckOnAvailable(this@NetworkMonitor) }, 200) }
        override fun onLost(network: Network) { handler.postDelayed({ recheckOnLost(this@NetworkMonitor) }, 200) }
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) { handler.postDelayed({ recheckOnCapabilitiesChange(this@NetworkMonitor) }, 200) }
        override fun onUnavailable() { handler.postDelayed({ recheckOnUnavailable(this@NetworkMonitor) }, 200) }

        /**
         * The system calls this only on API 28 and later.
         */
        @RequiresApi(Build.VERSION_CODES.P)
        override fun onBlockedStatusChanged(network: Network, blocked: Boolean) { handler.postDelayed({ recheckOnBlockedChange(this@NetworkMonitor) }, 200) }

        /**
         * All five rechecks do the same thing; only the event that queued them differs.
         */
        private fun recheckOnAvailable(monitor: NetworkMonitor) { monitor.publishConnected(monitor.isNetworkAvailable()) }
        private fun recheckOnLost(monitor: NetworkMonitor) { monitor.publishConnected(monitor.isNetworkAvailable()) }
        private fun recheckOnCapabilitiesChange(monitor: NetworkMonitor) { monitor.publishConnected(monitor.isNetworkAvailable()) }
        private fun recheckOnUnavailable(monitor: NetworkMonitor) { monitor.publishConnected(monitor.isNetworkAvailable()) }
        private fun recheckOnBlockedChange(monitor: NetworkMonitor) { monitor.publishConnected(monitor.isNetworkAvailable()) }
    }

    /**
     * Publishes first, so the subject holds the real state before any callback arrives. The
     * request asks only for INTERNET, so callbacks also fire for networks that are not validated,
     * and isOnline applies the stricter test. Returns this so callers can chain.
     */
    fun register(): NetworkMonitor {
        publishConnected(isNetworkAvailable())
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager.registerNetworkCallback(request, callback)
        return this
    }
}
