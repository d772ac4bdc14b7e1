package com.zenrirex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** A FrameLayout that hides the keyboard when a touch lands outside the focused field. */
public class HideKeyboardFrameLayout extends FrameLayout {
    public HideKeyboardFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        HideKeyboardConstraintLayoutNew.hideOnOutsideTouch(this, ev);
        return super.onInterceptTouchEvent(ev);
    }
}
