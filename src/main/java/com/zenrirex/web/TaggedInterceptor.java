package com.zenrirex.web;

import android.net.TrafficStats;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tags each request with the client's tag, and its socket traffic with the tag's hash, so the
 * client's calls can be told apart in the request and in the network statistics.
 */
public class TaggedInterceptor implements Interceptor {
    private final String tag;

    public TaggedInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder().tag(String.class, tag).build();
        int previous = TrafficStats.getThreadStatsTag();
        TrafficStats.setThreadStatsTag(tag.hashCode());
        try {
            return chain.proceed(request);
        } finally {
            TrafficStats.setThreadStatsTag(previous);
        }
    }
}
