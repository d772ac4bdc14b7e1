/*
 * Moves objects into and out of Android arguments as JSON strings, using the Gson passed in or
 * else one from GsonHolder's factory.
 */
package app.arguments

import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import kotlin.reflect.KClass

/**
 * Falls back to defaultValue when the bundle, key or parsed value is missing; with no default
 * either, the !! throws.
 */
fun <T : Any> getJsonArg(
    key: String,
    bundle: Bundle?,
    typeOfT: KClass<T>,
    gson: Gson?,
    defaultValue: (() -> T)?
): T =
    (bundle?.getString(key)?.let {
        (gson ?: GsonHolder.gsonFactory()).fromJson(it, typeOfT.java)
    } ?: defaultValue?.invoke())!!

inline fun <reified T : Any> Intent.putJsonArg(
    args: T,
    gson: Gson?,
    key: String,
): Intent = putExtra(key, (gson ?: GsonHolder.gsonFactory()).toJson(args))
