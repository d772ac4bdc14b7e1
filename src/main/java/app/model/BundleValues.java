/*
 * Adapts an Android Bundle to the typed key/value reader and writer, so model code can use it like
 * the cursor, ContentValues and JSON adapters. Each read checks containsKey first, so an absent
 * key gives null. Each write of null removes the key, so "missing" and "null" stay the same thing
 * across a write-then-read round trip.
 */
package app.model;

import android.os.Bundle;

public class BundleValues extends ValueAccessor {
    private final Bundle bundle;

    public BundleValues(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public Boolean getBoolean(String key) {
        Boolean result;

        // Bundle.getBoolean would give false for a missing key, so this presence check is what
        // lets callers tell "unset" apart from "false".
        if (bundle.containsKey(key)) {
            result = bundle.getBoolean(key);
        } else {
            result = null;
        }

        return result;
    }

    @Override
    public Integer getInteger(String key) {
        Integer result;

        if (bundle.containsKey(key)) {
            result = bundle.getInt(key);
        } else {
            result = null;
        }

        return result;
    }

    @Override
    public Long getLong(String key) {
        Long result;

        if (bundle.containsKey(key)) {
            result = bundle.getLong(key);
        } else {
            result = null;
        }

        return result;
    }

    @Override
    public String getString(String key) {
        String result;

        if (bundle.containsKey(key)) {
            result = bundle.getString(key);
        } else {
            result = null;
        }

        return result;
    }

    @Override
    public void storeBoolean(String key, Boolean value) {
        // The key is removed rather than set to null, so a later getBoolean finds no key and
        // returns null.
        if (value == null) {
            bundle.remove(key);
        } else {
            bundle.putBoolean(key, value);
        }
    }

    @Override
    public void storeInteger(String key, Integer value) {
        if (value == null) {
            bundle.remove(key);
        } else {
            bundle.putInt(key, value);
        }
    }

    @Override
    public void storeLong(String key, Long value) {
        if (value == null) {
            bundle.remove(key);
        } else {
            bundle.putLong(key, value);
        }
    }

    @Override
    public void storeString(String key, String value) {
        if (value == null) {
            bundle.remove(key);
        } else {
            bundle.putString(key, value);
        }
    }

    /**
     * Returns the wrapped Bundle itself, so everything stored through this adapter is already in
     * it.
     */
    public Bundle getBundle() {
        return bundle;
    }

}
