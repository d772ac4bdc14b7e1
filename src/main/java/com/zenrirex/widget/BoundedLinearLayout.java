/*
 * Reads a width cap and a height cap from attributes and narrows each incoming measure spec to its
 * cap before LinearLayout measures.
 */
package com.zenrirex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.res.R;

/** A LinearLayout no larger than app:bounded_width by app:bounded_height. */
public class BoundedLinearLayout extends LinearLayout {
    private final int boundedWidth;
    private final int boundedHeight;

    public BoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {R.attr.bounded_width, R.attr.bounded_height});
        // A missing attribute gives 0, which bound treats as no cap.
        boundedWidth = a.getDimensionPixelSize(0, 0);
        boundedHeight = a.getDimensionPixelSize(1, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(bound(widthMeasureSpec, boundedWidth), bound(heightMeasureSpec, boundedHeight));
    }

    private static int bound(int spec, int max) {
        if (max <= 0 || MeasureSpec.getSize(spec) <= max) return spec;
        // A spec larger than its cap gets the cap as its size and keeps its mode, except that
        // UNSPECIFIED becomes AT_MOST so the children are held to the cap. For example, AT_MOST
        // 1200 with a cap of 800 becomes AT_MOST 800.
        return MeasureSpec.makeMeasureSpec(max, MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.AT_MOST : MeasureSpec.getMode(spec));
    }
}
