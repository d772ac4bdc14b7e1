/*
 * Builds the app's HTTP stack and exposes the Retrofit-generated TfsApi as restInterface.
 * initialize configures an OkHttpClient through HttpClientBuilder with fixed headers and a token
 * provider. It then wraps that client in Retrofit, using the shared Gson for JSON and RxJava 3
 * call adapters. initialize must run before restInterface is read, or the lateinit access throws
 * UninitializedPropertyAccessException.
 */
package app.network

import android.content.Context
import android.os.Build
import analytics.Analytics
import app.tfs.menu.AppUtil
import com.zenrirex.web.HttpClientBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    /**
     * The private setter means only initialize can assign the interface.
     */
    lateinit var restInterface: TfsApi
        private set
    private lateinit var httpClient: OkHttpClient

    fun initialize(context: Context) {
        // Uses the same Gson instance that GsonHolder hands out everywhere else.
        val gson = GsonHolder.getGson()

        val httpClientBuilder = HttpClientBuilder("AppWebService")
        httpClientBuilder.setCacheEnabled(false)
        httpClientBuilder.setLogLevel(HttpLoggingInterceptor.Level.NONE)
        httpClientBuilder.addHeader2("Accept", "application/json")
        httpClientBuilder.addHeader2("os", "Android")
        httpClientBuilder.addIntHeader("os-version", Build.VERSION.SDK_INT)
        httpClientBuilder.addIntHeader("app-version", 184)
        httpClientBuilder.addHeader2("X-API-MINOR-VERSION", "3")
        // A null soloModel is replaced so addHeader2 always receives a non-null String.
        httpClientBuilder.addHeader2("X-PLATFORM-DEVICE", AppUtil.soloModel ?: "")
        httpClientBuilder.addHeader2("X-PLATFORM-KEY", "YOUR_PLATFORM_KEY")
        val tokenPref = Analytics.token
        // The lambda reads tokenPref.value each time it is invoked, so it sees the token's current
        // value rather than a copy taken here.
        httpClientBuilder.setTokenProvider { tokenPref.value }
        httpClient = httpClientBuilder.build2(context)

        // Calling initialize again replaces both the client and this interface. A stored base-URL
        // override points the app at another server.
        restInterface = Retrofit.Builder()
            .baseUrl(Analytics.overrideSetting.value?.takeIf { it.isNotEmpty() } ?: "https://music.backend.example/")
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
            .create(TfsApi::class.java)
    }

}
