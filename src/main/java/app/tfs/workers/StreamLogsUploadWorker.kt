/*
 * Moves stored stream logs to the server, one batch per run. doWork reads at most 500 rows, sends
 * them in one bulk call, and deletes those same rows only after the call completes. A failed call
 * keeps the rows and asks WorkManager to retry. enqueue adds the job as unique work named
 * stream_logs_upload that needs a connected network. APPEND_OR_REPLACE queues it after any pending
 * run, or starts a new chain if the earlier one failed.
 */
package app.tfs.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.db.QueryBuilder
import app.network.ApiClient
import app.tfs.db.DbMain
import app.tfs.model.TfsStreamLog
import app.tfs.web.requests.BulkStreamLogRequestBody

/** Uploads the play times kept in stream_logs while offline, then deletes the uploaded rows. */
class StreamLogsUploadWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val store = DbMain.Table.stream_logs.dao()
        val logs = store.findAllByQuery(TfsStreamLog::class.java, applicationContext, QueryBuilder().setLimit(500))
        // An empty table counts as success, and no network call is made.
        if (logs.isEmpty()) return Result.success()
        return try {
            ApiClient.restInterface.logBulkStreams(BulkStreamLogRequestBody(logs)).blockingAwait()
            // Deletes by the ids that were just sent, so rows added during the upload stay for a
            // later run.
            store.deleteByQuery(applicationContext, QueryBuilder().andWhereLongIn("_id", logs.map { it._id?.toLong() }))
            Result.success()
        } catch (e: Exception) {
            // Any exception, from the upload or the delete, leaves the rows in place for the
            // retried run.
            Result.retry()
        }
    }

    companion object {
        @JvmStatic
        fun enqueue(context: Context) {
            val request = OneTimeWorkRequestBuilder<StreamLogsUploadWorker>()
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            WorkManager.getInstance(context).enqueueUniqueWork("stream_logs_upload", ExistingWorkPolicy.APPEND_OR_REPLACE, request)
        }
    }
}
