/*
 * Configures and builds an OkHttp client that carries a set of headers, an optional bearer token
 * and a response cache. Setters and header methods change state on this object. build2 then adds
 * the cache, the header interceptor, the logging and tagged interceptors, and timeouts to one
 * shared OkHttpClient.Builder. The interceptors run in the order they were added. An auth
 * interceptor added before build2 therefore runs ahead of the header interceptor. The headers map
 * is kept by reference, so headers added after build2 still reach later requests.
 */
package com.zenrirex.web;

import app.defaults.FirmwareInfo;

import app.util.Logger;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientBuilder {
    private final String tag;
    private HashMap headers;
    private boolean cacheEnabled;
    private HttpLoggingInterceptor.Level logLevel;
    private OkHttpClient.Builder clientBuilder;
    private boolean retryOnConnectionFailure = true;
    private Integer connectTimeout;
    private Integer writeTimeout;
    private Integer readTimeout;
    private String userAgent;

    /**
     * Defaults: cache on, logging off, and a fresh OkHttp builder that build2 later fills in.
     */
    public HttpClientBuilder(String tag) {
        this.tag = tag;
        headers = new HashMap();
        cacheEnabled = true;
        logLevel = HttpLoggingInterceptor.Level.NONE;
        clientBuilder = new OkHttpClient.Builder();
    }

    /**
     * The auth interceptor is added right away rather than in build2, so it comes before the
     * header and logging interceptors. Each call adds another one.
     */
    public HttpClientBuilder setTokenProvider(TokenProvider tokenProvider) {
        this.clientBuilder.interceptors()
                .add(new AuthInterceptor(tokenProvider));

        return this;
    }

    /**
     * Stores the value as its decimal string. A later call with the same name replaces the earlier
     * value, because HashMap keeps one value per key.
     */
    public HttpClientBuilder addIntHeader(String name, int val) {
        synchronized (headers) {
            headers.put(name, Integer.toString(val));
        }
        return this;
    }

    /**
     * Locks on the same map that the header interceptor iterates, so adding a header while
     * requests are running does not break that iteration.
     */
    public HttpClientBuilder addHeader2(String name, String val) {
        synchronized (headers) {
            headers.put(name, val);
        }
        return this;
    }

    /**
     * Each call appends its interceptors and cache to the same builder, so calling it twice gives
     * a client whose interceptors appear twice. Call it once per instance.
     */
    public OkHttpClient build2(Context appContext) {
        if (cacheEnabled == true) {
            File cacheDir = new File(appContext.getCacheDir(), "responses");
            try {
                // 10485760 bytes is 10 MiB, stored in a "responses" folder under the app cache
                // directory. If the Cache cannot be created, the error is logged and the client is
                // built without one.
                Cache cache = new Cache(cacheDir, 10485760);
                clientBuilder.cache(cache);
            } catch (Exception e) {
                Logger.errorWithThrowable(tag, "Could not create http cache", e);
            }
        }

        // Falls back to FirmwareInfo.userAgent when no user agent has been set.
        if (userAgent == null) {
            userAgent = FirmwareInfo.userAgent;
        }

        // The interceptor keeps a reference to the live map, not a copy.
        HeaderInterceptor headerInterceptor = new HeaderInterceptor(userAgent, headers);
        this.clientBuilder.interceptors().add(headerInterceptor);
        if (logLevel != HttpLoggingInterceptor.Level.NONE) {
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            logInterceptor.setLevel(logLevel);
            this.clientBuilder.interceptors().add(logInterceptor);
        }
        // Added last among the interceptors here, so it sees the request with every header already
        // applied.
        this.clientBuilder.interceptors().add(new TaggedInterceptor(tag));

        // Timeouts are in seconds, defaulting to 10 for connect, 10 for write and 30 for read when
        // the field is null.
        this.clientBuilder.connectTimeout(((connectTimeout == null) ? 10 : connectTimeout), TimeUnit.SECONDS);
        this.clientBuilder.writeTimeout(((writeTimeout == null) ? 10 : writeTimeout), TimeUnit.SECONDS);
        this.clientBuilder.readTimeout(((readTimeout == null) ? 30 : readTimeout), TimeUnit.SECONDS);

        return this.clientBuilder.build();
    }

    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
    }

    public void setLogLevel(HttpLoggingInterceptor.Level level) {
        this.logLevel = level;
    }

    public interface TokenProvider {
        String getToken();
    }

    /**
     * Runs on every request. It replaces the User-Agent and appends each stored header.
     */
    private static class HeaderInterceptor implements Interceptor {
        private final HashMap headers;
        private final String userAgent;

        public HeaderInterceptor(String userAgent, HashMap headers) {
            this.userAgent = userAgent;
            this.headers = headers;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            // removeHeader runs before addHeader, so the request carries exactly one User-Agent
            // from this interceptor. A map entry named User-Agent would still append a second one.
            Request.Builder builder = original.newBuilder()
                    // Request customization: add request headers
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", userAgent);

            // Holds the lock for the whole loop, so no header can be added partway through. The
            // values cast to String because both add methods store strings.
            synchronized (headers) {
                Iterator<String> iter = headers.keySet().iterator();
                while (iter.hasNext()) {
                    String name = iter.next();
                    builder.addHeader(name, (String) headers.get(name));
                }
            }

            Request request = builder.build();

            return chain.proceed(request);
        }
    }

    /**
     * Asks the provider for a token on each request, so a changed token is used without rebuilding
     * the client.
     */
    public static class AuthInterceptor implements Interceptor {
        private final TokenProvider provider;

        public AuthInterceptor(TokenProvider provider) {
            this.provider = provider;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            String token = provider.getToken();
            Request original = chain.request();

            // A null token sends the request unchanged. Otherwise "Bearer " plus the token is
            // appended as an Authorization header, and any Authorization header already on the
            // request stays.
            if (token != null) {
                return chain.proceed(original.newBuilder()
                        .addHeader("Authorization", "Bearer " + token)
                        .build());
            }

            return chain.proceed(original);
        }
    }
}
