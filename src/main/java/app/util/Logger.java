/*
 * Static logging front end over android.util.Log with a numeric threshold, a crash-reporter hook
 * and a queue for messages logged before init. When debugMode is on, every message also goes to
 * CrashlyticsHelper.log. Before init, each message is queued in pendingLogs whatever its level;
 * after init it reaches Log only if the configured level is at least the message's code. init
 * stores the tag prefix, level and debug flag, then replays queued entries that pass the
 * threshold. The throwable helpers print stack traces only when the level is ERROR or above.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressWarnings("ALL")
public abstract class Logger {

    /**
     * Codes are compared numerically: a message passes when level is at least its code. DEBUG is 3
     * and INFO is 4, so a threshold of 3 passes debug and drops info, and 5 passes everything.
     */
    private static final int NONE = 0;
    private static final int ERROR = 1;
    private static final int WARN = 2;
    private static final int INFO = 4;
    private static final int DEBUG = 3;
    private static final int VERBOSE = 5;

    /**
     * Gates every CrashlyticsHelper call; set only by init.
     */
    private static boolean debugMode;

    /**
     * NONE until init, so before then the throwable helpers print no stack trace.
     */
    private static int level = NONE;
    /**
     * False until init; while false, log queues messages instead of writing them.
     */
    private static boolean enabled = false;
    /**
     * Prefix joined to each message tag with ": "; log sets it to a placeholder while disabled,
     * and init replaces it with the caller's tag.
     */
    private static String tag;
    /**
     * Created by the first pre-init message and replayed by init through flushPending.
     */
    private static ArrayList pendingLogs;

    public static void debug(String tag, String msg) {
        Logger.log(tag, msg, DEBUG);
    }

    public static void verbose(String tag, String msg) {
        Logger.log(tag, msg, VERBOSE);
    }

    public static void warn(String msg) {
        Logger.warnTagged("", msg);
    }

    public static void warnTagged(String tag, String msg) {
        Logger.log(tag, msg, WARN);
    }

    public static void error(String msg) {
        Logger.errorTagged("", msg);
    }

    public static void errorTagged(String tag, String msg) {
        Logger.log(tag, msg, ERROR);
    }

    /**
     * The stack trace goes to standard error rather than through Log, and only when the threshold
     * is ERROR or above; a null throwable just logs the message.
     */
    public static void errorWithThrowable(String tag, String error, Throwable err) {
        Logger.errorTagged(tag, error);
        if (level >= ERROR && err != null) {
            err.printStackTrace();
        }
    }

    /**
     * Like errorWithThrowable, but when debugMode is on a fatal error is also handed to
     * CrashlyticsHelper.reportError; non-fatal ones are only logged.
     */
    public static void errorWithReport(String tag, String error, Throwable err, boolean fatal) {
        Logger.errorTagged(tag, error);
        if (Logger.debugMode && fatal) {
            CrashlyticsHelper.reportError(null, err);
        }
        if (level >= ERROR && err != null) {
            err.printStackTrace();
        }
    }

    public static void errorWithThrowable(String error, Throwable err) {
        Logger.errorWithThrowable("", error, err);
    }

    public static void errorWithReport(String error, Throwable err, boolean fatal) {
        Logger.errorWithReport("", error, err, fatal);
    }

    public static void printThrowable(Throwable err) {
        if (level >= ERROR && err != null) {
            err.printStackTrace();
        }
    }

    public static void reportThrowable(Throwable err, boolean fatal) {
        if (Logger.debugMode && fatal) {
            CrashlyticsHelper.reportError(null, err);
        }
        if (level >= ERROR && err != null) {
            err.printStackTrace();
        }
    }

    public static int getLevel() {
        return level;
    }

    /**
     * Nothing reaches Log until this runs. With a level of NONE (0) the queued messages are not
     * replayed, and the crash reporter is initialised only in debug mode.
     */
    public static void init(Context context, String tag, int level, boolean debugMode) {
        Logger.debugMode = debugMode;
        if (debugMode) {
            CrashlyticsHelper.init(context);
        }
        Logger.tag = tag;
        Logger.level = level;
        Logger.enabled = true;
        if (level > NONE) {
            Logger.flushPending(Logger.pendingLogs);
        }
    }

    private static void log(String tag, String message, int logLevel) {
        // Unmatched codes keep this text; the letter is used only in the crash log line.
        String levelAsStr = "NONE";
        switch (logLevel) {
            case VERBOSE:
                levelAsStr = "V";
                break;
            case INFO:
                levelAsStr = "I";
                break;
            case DEBUG:
                levelAsStr = "D";
                break;
            case WARN:
                levelAsStr = "W";
                break;
            case ERROR:
                levelAsStr = "E";
                break;
        }

        if (Logger.debugMode) {
            // The crash log receives every message regardless of threshold, for example "RBLog-D :
            // Net : loaded".
            CrashlyticsHelper.log("RBLog-" + levelAsStr + " : " + tag + " : " + message);
        }

        // before init everything is queued; afterwards only messages within the configured level
        if (!Logger.enabled || Logger.level >= logLevel) {
            // Queued entries bake this placeholder into their stored tag, for example
            // "[PENDING_LOG]: Net[Api.java: 42]".
            if (!Logger.enabled) {
                Logger.tag = "[PENDING_LOG]";
            }
            // Appends the call site, so tag Net becomes something like Net[Api.java: 42].
            tag += Logger.callerLocation();
            // An empty message becomes [NULL] so Log always receives text.
            message = TextUtils.isEmpty(message) ? "[NULL]" : message;
            tag = TextUtils.isEmpty(tag) ? "[NULL]" : tag;
            tag = Logger.tag + ": " + tag;
            if (Logger.enabled) {
                switch (logLevel) {
                    case VERBOSE:
                        Log.v(tag, message);
                        break;
                    case INFO:
                        Log.i(tag, message);
                        break;
                    case DEBUG:
                        Log.d(tag, message);
                        break;
                    case WARN:
                        Log.w(tag, message);
                        break;
                    case ERROR:
                        Log.e(tag, message);
                        break;
                }
            } else {
                if (Logger.pendingLogs == null) {
                    Logger.pendingLogs = new ArrayList();
                }
                // Level and message are kept raw so flushPending can filter by the threshold that
                // init sets later.
                PendingLog p = new PendingLog(logLevel, tag, message);
                Logger.pendingLogs.add(p);
            }
        }
    }

    /**
     * Replays queued entries in insertion order, skipping any whose code is above the new
     * threshold. Each stored tag already carries the placeholder and call site, so the final tag
     * reads like "App: [PENDING_LOG]: Net[Api.java: 42]".
     */
    private static void flushPending(ArrayList plist) {
        if (plist != null) {
            Iterator<PendingLog> e = plist.iterator();
            while (e.hasNext()) {
                PendingLog p = (PendingLog)e.next();
                if (Logger.level < PendingLog.getLevel(p)) {
                    continue;
                }
                switch (PendingLog.getLevel(p)) {
                    case VERBOSE:
                        Log.v(Logger.tag + ": " + PendingLog.getTag(p), PendingLog.getMessage(p));
                        break;
                    case INFO:
                        Log.i(Logger.tag + ": " + PendingLog.getTag(p), PendingLog.getMessage(p));
                        break;
                    case DEBUG:
                        Log.d(Logger.tag + ": " + PendingLog.getTag(p), PendingLog.getMessage(p));
                        break;
                    case WARN:
                        Log.w(Logger.tag + ": " + PendingLog.getTag(p), PendingLog.getMessage(p));
                        break;
                    case ERROR:
                        Log.e(Logger.tag + ": " + PendingLog.getTag(p), PendingLog.getMessage(p));
                        break;
                }
            }
        }
    }

    /**
     * Immutable record of one pre-init message, read by flushPending through its static accessors.
     */
    private static class PendingLog {
        public PendingLog(int level, String tag, String message) {
            this.level = level;
            this.tag = tag;
            this.message = message;
        }

        private final int level;
        private final String tag;
        private final String message;

        static int getLevel(PendingLog p) {
            return p.level;
        }

        static String getMessage(PendingLog p) {
            return p.message;
        }

        static String getTag(PendingLog p) {
            return p.tag;
        }
    }


    // file and line of the calling code, taken from the current stack
    private static String callerLocation() {
        try {
            StackTraceElement[] st = Thread.currentThread().getStackTrace();
            StackTraceElement caller = null;
            // Uses a fixed depth of 5 into the stack array; a shorter stack falls back to its last
            // frame, and an empty one to placeholder text.
            if (StringUtil.lengthOf(st) > 5) {
                caller = st[5];
            } else if (StringUtil.lengthOf(st) > 0) {
                caller = st[StringUtil.lengthOf(st) - 1];
            }
            if (caller != null) {
                return "[" + caller.getFileName() + ": " + caller.getLineNumber() + "]";
            } else {
                return "[error evaluating stack length]";
            }
        } catch (Exception err) {
            // Any exception while reading the stack gives placeholder text, so logging itself
            // never throws from here.
            return "[error evaluating stack]";
        }
    }
}
