package com.zenrirex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout that appears only when it is still meant to be shown after a short delay. */
public class DelayedShowRelativeLayout extends RelativeLayout {
    private static final long DELAY_MS = 300;
    private final Runnable show = () -> super.setVisibility(VISIBLE);

    public DelayedShowRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVisibility(int visibility) {
        removeCallbacks(show);
        if (visibility == VISIBLE && getVisibility() != VISIBLE) {
            postDelayed(show, DELAY_MS);
        } else {
            super.setVisibility(visibility);
        }
    }
}
