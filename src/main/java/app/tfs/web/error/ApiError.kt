package app.tfs.web.error

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import app.network.GsonHolder
import app.res.R
import app.util.Logger
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * A failed call, read for the person using the app: the server's message from its error body
 * (ApiErrorFormat), or what went wrong on the way (no connection, timeout).
 */
class ApiError(val throwable: Throwable?) {
    val httpCode: Int? = (throwable as? HttpException)?.code()
    val format: ApiErrorFormat? = (throwable as? HttpException)?.let { parse(it) }
    private var fromLogin = false
    private var online = true

    /** No answer came back: the device is offline or the server could not be reached. */
    val isOfflineError: Boolean get() = !online || (throwable is IOException && throwable !is SocketTimeoutException)

    /** The server's message, or null when it sent none. */
    val message: String? get() = format?.getErrorMessage(httpCode)

    /** During login a 401 is a wrong email, password or PIN, not an expired session. */
    fun fromLogin(value: Boolean): ApiError = apply { fromLogin = value }

    fun forOnline(value: Boolean): ApiError = apply { online = value }

    fun getDisplayMessage(context: Context): String = when {
        isOfflineError -> context.getString(R.string.could_not_connect)
        throwable is SocketTimeoutException -> context.getString(R.string.api_request_timeout)
        httpCode == 401 && !fromLogin -> context.getString(R.string.session_expired)
        else -> message ?: context.getString(R.string.unknown_error)
    }

    /** Shows the message in a dialog over host: an activity, a fragment or a context. */
    fun handleAndShowDialog(host: Any?) {
        Logger.errorWithThrowable("ApiError", throwable)
        val context = when (host) {
            is Fragment -> host.activity
            is Activity -> if (host.isFinishing) null else host
            is Context -> host
            else -> null
        } ?: return
        MaterialAlertDialogBuilder(context)
            .setMessage(getDisplayMessage(context))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private companion object {
        fun parse(e: HttpException): ApiErrorFormat? = try {
            e.response()?.errorBody()?.charStream()?.use { GsonHolder.getGson().fromJson(it, ApiErrorFormat::class.java) }
        } catch (t: Exception) {
            null
        }
    }
}
