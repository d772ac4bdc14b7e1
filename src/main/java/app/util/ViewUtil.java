/*
 * Android view helpers for measuring the window, showing and hiding the soft keyboard, recognising
 * an editor-action Enter, reading the isTablet resource flag and toggling visibility with
 * null-tolerant views. The keyboard-hiding helpers swallow any exception, and showKeyboard defers
 * its work with View.post so it runs later on the view's message queue rather than during the
 * call.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowMetrics;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrirex.rblibv2.R;

@SuppressWarnings("ALL")
public abstract class ViewUtil {

    public static Point getScreenSize(Activity activity) {
        // From API 30 the size comes from the current window bounds; older versions fill the point
        // from the default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            Point size = new Point();
            Rect bounds = windowMetrics.getBounds();
            size.x = bounds.width();
            size.y = bounds.height();
            return size;
        }
        Display d = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        d.getSize(size);
        return size;
    }


    public static void hideKeyboard(Activity activity) {
        try {
            View view = activity.getCurrentFocus(); // gets current focus
            // With no focused view there is no window token to target, so nothing happens.
            if (view != null) {
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // hides keyboard
                }
            }
        } catch (Exception errIgnore) {

        }
    }

    public static void hideKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // isActive limits hiding to times when the input method is serving this view.
            if (imm != null && imm.isActive(view)) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // hides keyboard
            }
        } catch (Exception errIgnore) {

        }
    }

    public static boolean isEnterKey(int actionId, KeyEvent event) {
        if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
            // don't process the up event
            return false;
        }
        // Done, Send, Search and Go count on their own; IME_NULL counts only when it carries an
        // Enter key-down event, so a null event with IME_NULL gives false.
        return (actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_GO
                || (actionId == EditorInfo.IME_NULL && event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
        );
    }

    public static boolean isTablet(Context context) {
        // A null context gives false; otherwise the answer is the isTablet bool resource, which
        // resource qualifiers can vary by configuration.
        return (context != null && context.getResources().getBoolean(R.bool.isTablet));
    }

    public static void setTextOrHide(TextView v, String asString) {
        if (v == null) {
            return;
        }
        // The text is set even when empty; an empty or null string then hides the view with GONE
        // so it takes no layout space.
        v.setText(asString);
        if (TextUtils.isEmpty(asString)) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
    }

    public static void setVisibleOrGone(View v, boolean visible) {
        // A null view is ignored; false uses GONE rather than INVISIBLE, so the space is released.
        if (v != null) v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void showKeyboard(Context context, EditText editText, boolean selectAll) {
        editText.post(new Runnable() {
            @Override
            public void run() {
                // Focus is requested before showSoftInput so the input method targets this editor.
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
                if (selectAll) {
                    // Runs after the keyboard request, so typed text replaces the whole existing
                    // content.
                    editText.selectAll();
                }
            }
        });
    }

}
