/*
 * Stores a Boolean under one key in a given SharedPreferences. An absent key reads as the default
 * value, and writing null deletes the key.
 */
package rblib.pref;

import android.content.SharedPreferences;

/** A Boolean preference; null removes it. */
public class BooleanPref extends PrefValue<Boolean> {
    public BooleanPref(SharedPreferences prefs, String key) {
        // The lambda serves as the PreferenceSource, so every read and write goes to this one
        // prefs object.
        super(() -> prefs, key);
    }

    @Override
    protected Boolean readPref(SharedPreferences pref, String key, Boolean defaultValue) {
        // The contains check lets an absent key return the default value, which may be null,
        // instead of the false that getBoolean would give.
        return pref.contains(key) ? pref.getBoolean(key, false) : defaultValue;
    }

    @Override
    protected void writePref(SharedPreferences.Editor editor, String key, Boolean value) {
        (value == null ? editor.remove(key) : editor.putBoolean(key, value)).apply();
    }

    /**
     * Overridden only to return BooleanPref, so a chain such as new BooleanPref(p,
     * k).setDefaultValue(true) keeps the subclass type.
     */
    @Override
    public BooleanPref setDefaultValue(Boolean value) {
        super.setDefaultValue(value);
        return this;
    }
}
