/*
 * Reads a Parcelable from a Bundle and stores one into a HasArguments object's argument Bundle.
 */
package app.arguments

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.BundleCompat
import app.util.Logger
import kotlin.reflect.KClass

inline fun <reified T : Parcelable> getParcelableArg(key: String, bundle: Bundle?, typeOfT: KClass<T>): T? =
    bundle?.run {
        try {
            BundleCompat.getParcelable(this, key, typeOfT.java)
        } catch (e: Throwable) {
            Logger.errorWithThrowable("PARCEL_ARGUMENTS", e)
            getParcelable<T>(key)
        }
    }

inline fun <reified T> HasArguments.putParcelableArg(
    args: T,
    key: String = "PARCEL_ARGUMENTS"
): HasArguments where T : Parcelable {
    var arguments = this.getArguments()
    // A missing Bundle is replaced by a new one, so the value is stored even when no arguments
    // were set yet.
    if (arguments == null) {
        arguments = Bundle()
    }

    arguments.putParcelable(key, args)
    this.setArguments(arguments)

    return this
}
