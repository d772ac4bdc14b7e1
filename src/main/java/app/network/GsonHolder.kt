/*
 * Supplies one Gson with default settings, created on the first getGson call and reused after
 * that.
 */
package app.network

import com.google.gson.GsonBuilder

object GsonHolder {
    private var cachedGson: com.google.gson.Gson? = null

    private fun createGson(): com.google.gson.Gson {
        val gsonBuilder = GsonBuilder()
        return gsonBuilder.create()
    }

    @JvmStatic
    fun getGson(): com.google.gson.Gson {
        return cachedGson ?: createGson().also { cachedGson = it }
    }
}
