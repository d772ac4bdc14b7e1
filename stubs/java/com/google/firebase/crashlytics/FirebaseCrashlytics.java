package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Firebase Crashlytics, which is not served: it keeps the custom keys and writes
 * the log lines and exceptions to logcat, with only the members the app calls.
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    public final java.util.Map<String, Object> keys = new java.util.concurrent.ConcurrentHashMap<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i("Crashlytics", message);
    }

    public void recordException(Throwable throwable) {
        Log.e("Crashlytics", "recorded", throwable);
    }

    public void setCustomKey(String key, String value) {
        keys.put(key, value);
    }

    public void setCustomKey(String key, int value) {
        keys.put(key, value);
    }

    public void setCustomKey(String key, long value) {
        keys.put(key, value);
    }

    public void setUserId(String id) {
        keys.put("userId", id);
    }
}
