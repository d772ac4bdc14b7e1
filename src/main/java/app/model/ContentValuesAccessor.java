/*
 * Adapts ContentValues, the row format that the content-resolver insert and update calls take, to
 * the typed reader and writer used by models. Reads go straight to the ContentValues getAs
 * conversions. Booleans are written as the integers 1 and 0. A null value becomes an explicit SQL
 * NULL, except for the "_id" key, which is removed instead.
 */
package app.model;

import app.util.StringUtil;

import android.content.ContentValues;
import android.content.Context;

public class ContentValuesAccessor extends ValueAccessor {
    private final ContentValues values;
    private final Context context;

    public ContentValuesAccessor(ContentValues values, Context context) {
        this.values = values;
        this.context = context;
    }

    @Override
    public Boolean getBoolean(String key) {
        Boolean result = values.getAsBoolean(key);

        // This fallback runs only when getAsBoolean yields no value. The string form then counts
        // as true only when it equals "true", "1" or "Y"; any other non-null string, such as
        // "false" or "0", gives false.
        if (result == null) {
            String value = getString(key);
            if (value != null) {
                result = StringUtil.safeEquals(value, "true") || StringUtil.safeEquals(value, "1") || StringUtil.safeEquals(value, "Y");
            }
        }

        return result;
    }

    @Override
    public Integer getInteger(String key) {
        return values.getAsInteger(key);
    }

    @Override
    public Long getLong(String key) {
        return values.getAsLong(key);
    }

    @Override
    public String getString(String key) {
        return values.getAsString(key);
    }

    @Override
    public void storeBoolean(String key, Boolean value) {
        if (value == null) {
            values.putNull(key);
        } else {
            // Stored as 1 or 0 rather than as a Boolean. A cursor reads 1 back as the string "1",
            // which CursorValues.getBoolean maps to true, and reads 0 back as "0", which maps to
            // false.
            values.put(key, value ? 1 : 0);
        }
    }

    @Override
    public void storeInteger(String key, Integer value) {
        if (value == null) {
            // Only the exact key "_id" is dropped; every other key, including an id column with a
            // different name, gets an explicit putNull.
            if (StringUtil.safeEquals(key, "_id")) {
                // the id column is left out instead of being written as null
                values.remove(key);
            } else {
                values.putNull(key);
            }
        } else {
            values.put(key, value);
        }
    }

    @Override
    public void storeLong(String key, Long value) {
        if (value == null) {
            if (StringUtil.safeEquals(key, "_id")) {
                // the id column is left out instead of being written as null
                values.remove(key);
            } else {
                values.putNull(key);
            }
        } else {
            values.put(key, value);
        }
    }

    @Override
    public void storeString(String key, String value) {
        if (value == null) {
            if (StringUtil.safeEquals(key, "_id")) {
                // the id column is left out instead of being written as null
                values.remove(key);
            } else {
                values.putNull(key);
            }
        } else {
            values.put(key, value);
        }
    }

    /**
     * Returns the live ContentValues that the store methods have filled, ready to pass to an
     * insert or update.
     */
    public ContentValues getValues() {
        return values;
    }
}
