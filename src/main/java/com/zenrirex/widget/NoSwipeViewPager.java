/*
 * Turns off all touch paging, so the ViewPager changes pages only when code sets the current item.
 */
package com.zenrirex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager that pages only through code, never by swiping. */
public class NoSwipeViewPager extends ViewPager {
    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never takes touches from children, so they keep working normally.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Ignores touches that reach the pager itself, so a drag cannot move it.
        return false;
    }
}
