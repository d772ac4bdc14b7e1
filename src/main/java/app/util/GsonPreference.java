/*
 * Stores one object of the given Type in SharedPreferences as JSON, plugging into PrefValue
 * through readPref and writePref. A read returns the in-memory cached value once there is one,
 * otherwise parses the stored string and caches it; a write updates the cache and then stores the
 * JSON. A Gson instance is created on first use when none was supplied.
 */
package app.util;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import rblib.pref.PreferenceSource;
import rblib.pref.PrefValue;

@SuppressWarnings("ALL")
public class GsonPreference<T> extends PrefValue<T> {

    private final Type type;
    /**
     * Null means nothing is cached, so while the stored value is missing or unparseable every read
     * goes back to preferences.
     */
    private transient T cachedValue;
    private Gson gson;

    public GsonPreference(PreferenceSource source, String key, Type type, Gson gson) {
        super(source, key);
        this.type = type;
        this.gson = gson;
    }

    private T parseValue(String asString, T defaultVal, boolean onlyCacheValid) {
        if (asString == null) {
            return defaultVal;
        }
        try {
            T newValue = getGson().fromJson(asString, type);
            // readPref always passes true, so each successful parse during a read is cached.
            if (onlyCacheValid) {
                cachedValue = newValue;
            }
            return newValue;
        } catch (Exception err) {
            Logger.errorWithThrowable("AppPrefGson", err);
        }
        // Malformed JSON is logged and replaced by the caller's default.
        return defaultVal;
    }

    @Override
    protected T readPref(final SharedPreferences pref, final String key, final T defaultValue) {
        if (cachedValue != null) {
            return cachedValue;
        }
        return parseValue(pref.getString(key, null), defaultValue, true);
    }

    @Override
    protected void writePref(final SharedPreferences.Editor editor, final String key, final T newValue) {
        cachedValue = newValue;
        // Writing null caches null as well, so the next read falls back to preferences and, with
        // no stored string, to the default.
        if (newValue == null) {
            editor
                    .putString(key, null)
                    .apply();
        } else {
            String asString = getGson().toJson(newValue);
            editor
                    .putString(key, asString)
                    .apply();
        }
    }

    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

}
