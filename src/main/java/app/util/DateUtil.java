/*
 * Builds SimpleDateFormat instances and turns date strings into Date by choosing a pattern from
 * the string's shape. parseDate and parseDateUtc share one dispatch order: a trailing Z becomes
 * +00:00, length 24 or 25 uses the zoned ISO pattern, length 10 is a bare date, any remaining T
 * uses ISO without a zone, and the rest is space-separated date-time. They differ only in reading
 * zone-less strings in the default zone or in UTC. Each call creates its own formatter, so none is
 * shared between threads.
 */
package app.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressWarnings("ALL")
public abstract class DateUtil {

    public static SimpleDateFormat createDateTimeFormat() {
       return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    public static SimpleDateFormat createDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    public static SimpleDateFormat createUtcDateTimeFormat() {
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        dt.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dt;
    }

    public static SimpleDateFormat createIsoDateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    }

    public static SimpleDateFormat createIsoZoneFormat() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
    }

    public static Date parseDate(String asString) {
        // Null, empty and the all-zero date text all give null without attempting a parse.
        if (TextUtils.isEmpty(asString) || "0000-00-00".equals(asString)) {
            return null;
        }
        try {
            if (asString.endsWith("Z")) {
                // The regex is anchored to the end, so only a final Z is replaced;
                // 2020-01-02T03:04:05Z becomes 2020-01-02T03:04:05+00:00, 25 characters long.
                asString = asString.replaceAll("Z$", "+00:00");
            }
            // A seconds-precision ISO string is 19 characters; adding a 5-character +hhmm offset
            // gives 24 and a 6-character +hh:mm offset gives 25.
            if (asString.length() == 25 || asString.length() == 24) {
                return DateUtil.createIsoZoneFormat().parse(asString);
            }
            if (asString.length() == 10) {
                // A 10-character string such as 2020-01-02 is read as midnight in the default
                // zone.
                return DateUtil.createDateFormat().parse(asString);
            }
            // Checked after the length tests; DateFormat.parse ignores text after the seconds, so
            // 2020-01-02T03:04:05.123 parses here to the whole second.
            if (asString.contains("T")) {
                return DateUtil.createIsoDateTimeFormat().parse(asString);
            }
            // Everything left, such as 2020-01-02 03:04:05, uses the space-separated pattern in
            // the default zone.
            return DateUtil.createDateTimeFormat().parse(asString);
        } catch (Exception err) {
            // Unparseable text is logged and falls through to null, so callers never receive a
            // ParseException.
            Logger.errorWithThrowable("RBDateTime", err);
        }
        return null;
    }

    public static Date parseDateUtc(String asString) {
        if (TextUtils.isEmpty(asString) || "0000-00-00".equals(asString)) {
            return null;
        }
        try {
            if (asString.endsWith("Z")) {
                asString = asString.replaceAll("Z$", "+00:00");
            }
            // Strings with an explicit offset are parsed exactly as in parseDate, since the offset
            // fixes the instant whatever the formatter's zone.
            if (asString.length() == 25 || asString.length() == 24) {
                return DateUtil.createIsoZoneFormat().parse(asString);
            }
            if (asString.length() == 10) {
                // Same bare-date pattern as createDateFormat but pinned to UTC, so 2020-01-02
                // means midnight UTC.
                SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                dt.setTimeZone(TimeZone.getTimeZone("UTC"));
                return dt.parse(asString);
            }
            if (asString.contains("T")) {
                SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                dt.setTimeZone(TimeZone.getTimeZone("UTC"));
                return dt.parse(asString);
            }
            // UTC counterpart of the space-separated fallback in parseDate.
            return DateUtil.createUtcDateTimeFormat().parse(asString);
        } catch (Exception err) {
            Logger.errorWithThrowable("RBDateTime", err);
        }
        return null;
    }

    /**
     * Parses with parseDate, so zone-less input is read in the default zone before being
     * formatted; gives null for any input parseDate rejects.
     */
    public static String formatDate(String dateString, SimpleDateFormat format) {
        Date d = DateUtil.parseDate(dateString);
        if (d != null) {
            return format.format(d);
        }
        return null;
    }

    /**
     * Mutates the given calendar in place, zeroing the time of day in the calendar's own zone
     * while leaving the date fields alone.
     */
    public static void clearTime(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

}
