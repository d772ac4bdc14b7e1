/*
 * Null-tolerant helpers for LiveData and RxJava disposables: reading a LiveData value with a
 * fallback, testing it for a true Boolean, and disposing without letting an exception escape.
 */
package app.rx;

import app.util.Logger;

import androidx.lifecycle.LiveData;

import io.reactivex.rxjava3.disposables.Disposable;

@SuppressWarnings("ALL")
public abstract class RxUtil {

    public static Object getLiveValueOr(LiveData data, Object defaultVal) {
        // A null LiveData and a LiveData holding null both give the default.
        return (data == null ? defaultVal : (data.getValue() == null ? defaultVal : data.getValue()));
    }

    public static boolean isLiveTrue(LiveData data) {
        Boolean value = (Boolean)RxUtil.getLiveValueOr(data, null);
        // Null and false both give false; only a stored Boolean true gives true.
        return !(value == null || !value);
    }

    public static void dispose(Disposable observer) {
        try {
            if (observer != null) {
                observer.dispose();
            }
        } catch (Exception err) {
            // Any failure while disposing is logged and swallowed, so callers can dispose during
            // teardown without a try block.
            Logger.errorWithThrowable("RxUtil", "Error disposing", err);
        }
    }

}
