/*
 * Read-only adapter over the current row of a database Cursor; the caller must move the cursor
 * onto a row before reading. Each getter looks its column up by name and returns null when that
 * column is absent from the result or holds SQL NULL.
 */
package app.model;

import app.util.StringUtil;

import android.content.Context;
import android.database.Cursor;

public class CursorValues extends ValueReader {
    private final Cursor cursor;
    private final Context context;

    public CursorValues(Cursor cursor, Context context) {
        this.cursor = cursor;
        this.context = context;
    }

    @Override
    public Boolean getBoolean(String key) {
        Boolean result;

        String value = getString(key);
        // Booleans are read as text. A column written as 1 reads as "1" and gives true, 0 reads as
        // "0" and gives false, and NULL stays null.
        if (value != null) {
            result = StringUtil.safeEquals(value, "true") || StringUtil.safeEquals(value, "1") || StringUtil.safeEquals(value, "Y");
        } else {
            result = null;
        }

        return result;
    }

    @Override
    public Integer getInteger(String key) {
        Integer result;

        int columnIndex = cursor.getColumnIndex(key);
        // getColumnIndex returns -1 when the query did not return a column with this name.
        if (columnIndex != -1) {
            // This isNull check is what makes SQL NULL come back as null instead of as a number.
            if (!cursor.isNull(columnIndex)) {
                result = cursor.getInt(columnIndex);
            } else {
                result = null;
            }
        } else {
            result = null;
        }

        return result;
    }

    @Override
    public Long getLong(String key) {
        Long result;

        int columnIndex = cursor.getColumnIndex(key);
        if (columnIndex != -1) {
            if (!cursor.isNull(columnIndex)) {
                result = cursor.getLong(columnIndex);
            } else {
                result = null;
            }
        } else {
            result = null;
        }

        return result;
    }

    @Override
    public String getString(String key) {
        String result;

        int columnIndex = cursor.getColumnIndex(key);
        if (columnIndex != -1) {
            result = cursor.getString(columnIndex); // Can be NULL
        } else {
            result = null;
        }

        return result;
    }
}
