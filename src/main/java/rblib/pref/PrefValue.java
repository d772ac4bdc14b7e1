/*
 * Base for one typed preference. Each getValue and setValue asks the source for its
 * SharedPreferences at that moment, then hands the work to a subclass's readPref or writePref.
 */
package rblib.pref;

import android.content.SharedPreferences;

/** One stored preference value under its key; subclasses read and write its type. */
public abstract class PrefValue<T> {
    private final PreferenceSource source;
    private final String key;
    /**
     * Stays null until setDefaultValue is called, so reads of an absent key return null until
     * then.
     */
    private T defaultValue;

    protected PrefValue(PreferenceSource source, String key) {
        this.source = source;
        this.key = key;
    }

    protected abstract T readPref(SharedPreferences pref, String key, T defaultValue);

    protected abstract void writePref(SharedPreferences.Editor editor, String key, T value);

    public T getValue() {
        // Nothing is cached, so a change made by other code shows up on the next read.
        return readPref(source.getPreferences(), key, defaultValue);
    }

    public void setValue(T value) {
        // Each write opens a new editor; whether it is committed is left to writePref.
        writePref(source.getPreferences().edit(), key, value);
    }

    public T getValueOrDefault(T fallback) {
        T value = getValue();
        // The fallback is used only when the result is still null after the default value is
        // applied. Example: an absent key, no default, and a fallback of true give true.
        return value == null ? fallback : value;
    }

    public PrefValue<T> setDefaultValue(T value) {
        defaultValue = value;
        return this;
    }
}
