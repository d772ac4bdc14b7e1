/*
 * Hides the soft keyboard when a touch begins outside the focused text field.
 * onInterceptTouchEvent runs the check on each touch that passes through the layout, then returns
 * the usual interception result, so children still receive the touch. hideOnOutsideTouch is static
 * so that HideKeyboardFrameLayout can share it.
 */
package com.zenrirex.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

/** A ConstraintLayout that hides the keyboard when a touch lands outside the focused field. */
public class HideKeyboardConstraintLayoutNew extends ConstraintLayout {
    public HideKeyboardConstraintLayoutNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        hideOnOutsideTouch(this, ev);
        return super.onInterceptTouchEvent(ev);
    }

    static void hideOnOutsideTouch(ViewGroup group, MotionEvent ev) {
        View focused = group.findFocus();
        // Only the first touch of a gesture counts, and only when the focused view inside the
        // group is an EditText or a subclass of it.
        if (ev.getAction() != MotionEvent.ACTION_DOWN || !(focused instanceof EditText)) return;
        Rect bounds = new Rect();
        focused.getGlobalVisibleRect(bounds);
        // The raw touch point is tested against the field's visible rectangle. For example, a
        // field at (0,100)-(400,180) and a touch at (200,300) go on to hide the keyboard, while a
        // touch at (200,150) returns here.
        if (bounds.contains((int) ev.getRawX(), (int) ev.getRawY())) return;
        focused.clearFocus();
        InputMethodManager imm = (InputMethodManager) group.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }
}
