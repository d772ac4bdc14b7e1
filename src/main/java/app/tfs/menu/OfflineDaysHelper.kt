/*
 * Counts how many days the app may still be used offline, from a stored maximum and the UTC
 * timestamp of the last successful profile fetch, and publishes the count on a BehaviorSubject
 * shared by all instances. checkNowIfNeeded holds a mutex while it decides whether to launch
 * fetchProfile in the background. That happens only when a token is stored, no fetch job is
 * active, and either the stored maximum differs from the computed count or the in-memory check
 * time is missing, older than an hour or ahead of the clock. A successful fetch saves the server's
 * max_offline_days with the current time and updates the profile. A failure republishes the
 * current count and runs refreshIfDue, which warns and opens date settings when the clock is
 * behind the last recorded check.
 */
package app.tfs.menu

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.widget.Toast
import analytics.Analytics
import app.network.ApiClient
import app.profile.ProfileStore
import app.res.MyApp
import app.res.R
import app.tfs.model.TfsProfile
import app.util.DateUtil
import app.util.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asCoroutineDispatcher
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class OfflineDaysHelper(context: MyApp) {

    val app: MyApp = context

    /**
     * Checked with isInitialized, because no job exists before the first fetch.
     */
    private lateinit var checkJob: Job

    companion object {
        private const val TAG = "AppMaxOfflineDaysHelper"

        /**
         * Created without a value, so subscribers get nothing until the first publish; the init
         * block triggers that publish.
         */
        val remainingDaysSubject: BehaviorSubject<Int> = BehaviorSubject.create()

        private var remainingDays: Int = 0

        fun getRemainingDays(): Int {
            return remainingDays
        }

        /**
         * Compute & publish remaining days
         */
        fun publish(context: Context) {
            remainingDays = computeRemainingDays(context)
            remainingDaysSubject.onNext(remainingDays)
        }

        /**
         * Returns 0 when the maximum or the date is missing. Example: last fetch at 23:00 UTC on
         * day D with a maximum of 5. Expiration is midnight UTC at the start of day D+5; on day
         * D+2 the result is 3. From D+5 on the difference is 0 or negative and is clamped to 0.
         */
        private fun computeRemainingDays(context: Context): Int {
            MyApp.fromContext(context).prefsKeys
            val maxOfflineDays = Analytics.maxOfflineDays.value
            val lastDateStr = Analytics.lastDate.value
            val lastDate: Date? = if (lastDateStr == null) null else DateUtil.parseDateUtc(lastDateStr)
            if (maxOfflineDays != null && lastDate != null) {
                val expirationDate = Calendar.getInstance()
                expirationDate.timeZone = TimeZone.getTimeZone("UTC")
                expirationDate.time = lastDate
                DateUtil.clearTime(expirationDate)
                expirationDate.add(Calendar.DAY_OF_MONTH, maxOfflineDays)

                val localToday = Calendar.getInstance()
                localToday.timeZone = TimeZone.getTimeZone("UTC")
                DateUtil.clearTime(localToday)

                val remaining =
                    TimeUnit.DAYS.convert(expirationDate.time.time - localToday.time.time, TimeUnit.MILLISECONDS).toInt()
                return Math.max(0, remaining)
            } else {
                return 0
            }
        }

        /**
         * Stores the given count as the new maximum and now as the last date, so the computed
         * count equals it right away: a value of 7 publishes 7 on the same UTC day.
         */
        fun saveRemainingDays(context: Context, remainingDays: Int) {
            MyApp.fromContext(context).prefsKeys
            Analytics.maxOfflineDays.value = remainingDays
            Analytics.lastDate.value = DateUtil.createUtcDateTimeFormat().format(Date())
            publish(context)
        }
    }

    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Held only in memory, so a new instance's first checkNowIfNeeded fetches whenever a token is
     * stored.
     */
    private var lastCheckTime: Date? = null
    /**
     * Serializes the decision, so two concurrent calls cannot both find no active job and each
     * launch a fetch.
     */
    private val mutex = Mutex()

    init {
        publish(app)
    }

    /**
     * If the clock reads earlier than the stored lastCheckMillis, it clears lastCheckTime so the
     * next check fetches, then warns the user. Otherwise it records now as the latest check.
     * Errors are only logged.
     */
    suspend fun refreshIfDue(): Unit = withContext(Dispatchers.IO) {
        app.prefsKeys
        try {
            val now = System.currentTimeMillis()
            val lastCheckMillis: Long? = Analytics.lastCheckMillis.value
            if (lastCheckMillis != null && now < lastCheckMillis) {
                // Device clock is behind the last check: reset lastCheck & prompt to change settings
                lastCheckTime = null
                // The Toast and the activity start run on the main thread.
                withContext(AndroidSchedulers.mainThread().asCoroutineDispatcher()) {
                    val msg = app.getString(R.string.the_time_on_your_device_appears_to_be_incorrect)
                    Toast.makeText(app, msg, Toast.LENGTH_LONG).show()
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity
                    // context such as the application.
                    app.startActivity(Intent(Settings.ACTION_DATE_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            } else {
                Analytics.lastCheckMillis.value = now
            }
        } catch (e: Exception) {
            Logger.errorWithThrowable(TAG, e)
        }
    }

    /**
     * Sends the current UTC timestamp, the token and the serial number. A null max_offline_days is
     * saved as 0, which makes the published count 0.
     */
    private suspend fun fetchProfile() {
        try {
            Logger.debug(TAG, "Running check")
            MyApp.fromContext(app).prefsKeys
            val lastDate = DateUtil.createUtcDateTimeFormat().format(Date())
            val currentToken = Analytics.token.value
            val checkRespo: TfsProfile =
                ApiClient.restInterface.getProfile(lastDate, currentToken, AppUtil.getSerialNumber()).await()
            Logger.debug(TAG, "Response: " + checkRespo.max_offline_days)
            saveRemainingDays(app, checkRespo.max_offline_days?.toInt() ?: 0)
            Analytics.lastCheckMillis.value = System.currentTimeMillis()
            Analytics.profile.value = checkRespo
            ProfileStore.update(checkRespo)
        } catch (se: Throwable) {
            Logger.errorWithThrowable(TAG, se)
            // Republishing recomputes the count against today's date, so it still goes down as
            // days pass without a server response.
            publish(app)
            // force re-run for next try
            lastCheckTime = null
            // Besides the clock check, this also stores the current time as lastCheckMillis when
            // the clock is not behind.
            refreshIfDue()
        }
    }

    /** The id of the profile whose offline days are counted. */
    fun currentProfileId(): Long? = Analytics.profile.value?.id

    /**
     * Checks conditionally whether a new check shall be done.
     */
    fun checkNowIfNeeded(): OfflineDaysHelper {
        Logger.debug(TAG, "checkNowIfNeeded")

        scope.launch {
            mutex.withLock {
                // running in a lock
                if (!::checkJob.isInitialized || !checkJob.isActive) {
                    MyApp.fromContext(app).prefsKeys
                    val loggedInUser = Analytics.token.value
                    if (loggedInUser != null && loggedInUser.isNotEmpty()) {
                        val maxOfflineDays = Analytics.maxOfflineDays.value
                        // refresh when the remaining days differ from the stored maximum,
                        // or the last check is missing, over an hour old or in the future
                        val now = Calendar.getInstance()
                        val hourAgo = Calendar.getInstance()
                        hourAgo.add(Calendar.HOUR, -1)
                        val dateA = lastCheckTime
                        val maxAvailableOfflineDays = computeRemainingDays(app)
                        // Example: stored maximum 5, last fetch three UTC days ago, computed count
                        // 2. Since 2 differs from 5, a fetch runs. On any UTC day after a fetch
                        // the count is below the stored maximum, so this condition alone triggers
                        // the fetch.
                        if (maxOfflineDays == null || maxAvailableOfflineDays != maxOfflineDays // offline days changed
                            || dateA == null
                            || dateA.before(
                                hourAgo.time
                            ) // or last check over an hour ago
                            || dateA.after(now.time)
                        ) {
                            // Set before launching, so calls within the next hour skip the fetch;
                            // a failed fetch clears it again.
                            lastCheckTime = Date()
                            // Assigned while the lock is held, so the next caller sees the active
                            // job.
                            checkJob = scope.launch {
                                fetchProfile()
                            }
                        } else {
                            Logger.debug(TAG, "Skipping check, not needed")
                        }
                    } else {
                        Logger.debug(TAG, "Skipping check, not logged in")
                    }
                } else {
                    Logger.debug(TAG, "Skipping check, already checking")
                }

            }
        }
        // Returns at once; the decision and the fetch happen asynchronously.
        return this
    }
}
