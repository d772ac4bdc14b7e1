/*
 * Runs DownloadUpdater.startSync as background WorkManager work. schedule enqueues it as unique
 * periodic work named cache_update, repeating every day and only with a connected network. Because
 * of KEEP, calling schedule again while that work exists leaves its timing as it is.
 */
package app.tfs.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.tfs.download.DownloadUpdater
import java.util.concurrent.TimeUnit

/** Refreshes the stored (downloaded) tiles from the server once a day while online. */
class CacheUpdateWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        DownloadUpdater.startSync(applicationContext)
        // Reached only if startSync returns without throwing, so this worker never asks for a
        // retry.
        return Result.success()
    }

    companion object {
        @JvmStatic
        fun schedule(context: Context) {
            val request = PeriodicWorkRequestBuilder<CacheUpdateWorker>(1, TimeUnit.DAYS)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            WorkManager.getInstance(context).enqueueUniquePeriodicWork("cache_update", ExistingPeriodicWorkPolicy.KEEP, request)
        }
    }
}
