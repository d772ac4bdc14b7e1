/*
 * Adapts an org.json JSONObject to the typed reader and writer. Reads treat a missing key and a
 * JSON null the same way and return null for both. Integer and long reads log the error and return
 * null when the value cannot be converted. Writes go straight to put, and any exception goes to
 * the logger instead of being thrown.
 */
package app.model;

import app.util.Logger;
import app.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonValues extends ValueAccessor {
    private final JSONObject json;

    public JsonValues(JSONObject json) {
        this.json = json;
    }

    @Override
    public Boolean getBoolean(String key) {
        Boolean result;

        // isNull is true both for an absent key and for a JSON null, so either case yields null
        // here.
        if (json.isNull(key)) {
            result = null;
        } else {
            // The value is read as text first. A JSON true or the string "true" gives "true", and
            // 1 or "1" gives "1"; both count as true, as does "Y". Any other text gives false.
            String value = getString(key);
            if (value != null) {
                result = StringUtil.safeEquals(value, "true") || StringUtil.safeEquals(value, "1") || StringUtil.safeEquals(value, "Y");
            } else {
                result = null;
            }
            if (result == null) { // No string, trying direct boolean value
                try {
                    result = json.getBoolean(key);
                } catch (JSONException e) {
                    Logger.printThrowable(e);
                }
            }
            // Once the key holds a non-null value, this method never returns null: a value that
            // cannot be turned into a boolean ends up as false.
            if (result == null) { // Defaulting
                result = false;
            }
        }

        return result;
    }

    @Override
    public Integer getInteger(String key) {
        Integer result;

        if (json.isNull(key)) {
            result = null;
        } else {
            try {
                // getInt also converts numeric strings, so "42" reads as 42. A non-numeric string
                // throws, which is logged and turned into null.
                result = json.getInt(key);
            } catch (JSONException e) {
                result = null;
                Logger.printThrowable(e);
            }
        }

        return result;
    }

    @Override
    public Long getLong(String key) {
        Long result;

        if (json.isNull(key)) {
            result = null;
        } else {
            try {
                result = json.getLong(key);
            } catch (JSONException e) {
                result = null;
                Logger.printThrowable(e);
            }
        }

        return result;
    }

    @Override
    public String getString(String key) {
        String result;

        if (json.isNull(key)) {
            result = null;
        } else {
            // optString renders non-string values as text, so the number 5 comes back as "5".
            result = json.optString(key);
        }

        return result;
    }

    @Override
    public void storeBoolean(String key, Boolean value) {
        try {
            // The boxed argument selects put(String, Object), and org.json removes the key when
            // that value is null. A stored null therefore reads back as null.
            json.put(key, value);
        } catch (Exception e) {
            Logger.reportThrowable(e, true);
        }
    }

    @Override
    public void storeInteger(String key, Integer value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            Logger.reportThrowable(e, true);
        }
    }

    @Override
    public void storeLong(String key, Long value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            Logger.reportThrowable(e, true);
        }
    }

    @Override
    public void storeString(String key, String value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            Logger.reportThrowable(e, true);
        }
    }

    public JSONObject getJson() {
        return json;
    }
}
