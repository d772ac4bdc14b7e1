/*
 * Null-tolerant conversion and lookup helpers covering string joining, pixel density, the
 * clipboard, Bundle and List access, loose boolean parsing and equality. Most helpers answer a
 * null input with a default, zero or false rather than throwing; the join helpers return null for
 * a null input.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("ALL")
public abstract class StringUtil {

    /**
     * Each item is cast to String, and a delimiter is added only once the builder already has
     * text, so leading empty items lose their delimiter: "", "a", "b" joined by "," gives "a,b",
     * while a null item adds the text "null".
     */
    public static String joinIterable(Iterable list, String delim) {
        if (list == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        Iterator e = list.iterator();
        while (e.hasNext()) {
            String position = (String)e.next();
            if (sb.length() > 0) {
                sb.append(delim);
            }
            sb.append(position );
        }
        return sb.toString();
    }

    /**
     * Same joining rule as joinIterable; an empty array gives an empty string.
     */
    public static String joinArray(String[] list, String delim) {
        if (list == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String position : list) {
            if (sb.length() > 0) {
                sb.append(delim);
            }
            sb.append(position );
        }
        return sb.toString();
    }

    public static int dpToPx(float dp, Context context){
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 is
        // 26.25, plus 0.5 is 26.75, giving 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is fixed; only its content varies.
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
    }

    public static int sizeOf(Collection obj) {
        return (obj == null ? 0 : obj.size());
    }
    public static int lengthOf(Object[] obj) {
        return (obj == null ? 0 : obj.length);
    }

    /**
     * Unchecked cast: a mismatched T surfaces as ClassCastException at the caller's assignment,
     * not inside this method.
     */
    public static <T> T getBundleValue(Bundle args, String key) {
        return (T) StringUtil.getBundleValueOrDefault(args, key, null);
    }

    /**
     * A missing key and a stored null both give the default, as do a null Bundle or key.
     */
    public static Object getBundleValueOrDefault(Bundle args, String key, Object defaultValue) {
        if (args == null || key == null) {
            return defaultValue;
        }
        try {
            Object value = args.get(key);
            if (value == null) {
                return defaultValue;
            }
            return value;
        } catch (ClassCastException err) {
            Logger.errorWithThrowable("Util", err);
        }
        return defaultValue;
    }


    public static <T> T getListItem(List<T> list, Integer index) {
        return (T) StringUtil.getListItemOrDefault(list, index, null);
    }

    public static Object getListItemOrDefault(List list, Integer index, Object defaultValue) {
        // A null or out-of-range index gives the default, for example index 3 on a three-item
        // list.
        if (list == null || index == null || index < 0 || index >= list.size()) {
            return defaultValue;
        }
        Object value = list.get(index);
        // A stored null is also replaced by the default, so null alone cannot tell a null item
        // from a missing one.
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    /**
     * Integers count as true only when exactly 1, so 2 gives false; Long and other types fall
     * through to false.
     */
    public static boolean toBoolean(Object value) {
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean)value;
        }
        if (value instanceof Integer) {
            return ((Integer)value == 1);
        }
        if (value instanceof String) {
            return StringUtil.isTrueString((String)value);
        }
        // everything else (arrays and such) will be false...
        return false;
    }

    /**
     * Accepts Y, 1, true or yes in any letter case; surrounding spaces make the answer false.
     */
    public static boolean isTrueString(String s) {
        if (s == null) {
            return false;
        }
        if (s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("1") || s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes")) {
            return true;
        }
        return false;
    }

    public static boolean safeEquals(Object lhs, Object rhs) {
        return StringUtil.equalsWithNullDefault(lhs, rhs, false);
    }

    /**
     * Two nulls give nullDefault, one null gives false, and otherwise equals decides; safeEquals
     * therefore treats two nulls as unequal.
     */
    public static boolean equalsWithNullDefault(Object lhs, Object rhs, boolean nullDefault) {
        if (lhs == null && rhs == null) {
            return nullDefault;
        }
        return (lhs != null && rhs != null && lhs.equals(rhs));
    }
}
