/*
 * Measures normally, then replaces the height with one derived from the measured width and the
 * stored ratio.
 */
package com.zenrirex.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView whose height follows its width by a set ratio. */
public class AspectRatioImageView extends AppCompatImageView {
    private int ratioWidth;
    private int ratioHeight;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int width, int height, boolean relayout) {
        ratioWidth = width;
        ratioHeight = height;
        // Without relayout, the new ratio waits for the next measure pass.
        if (relayout) requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratioWidth > 0 && ratioHeight > 0) {
            int width = getMeasuredWidth();
            // Integer division truncates: width 1080 at 16:9 gives 1080 * 9 / 16 = 607. A ratio
            // side of 0 or less keeps super's size.
            setMeasuredDimension(width, width * ratioHeight / ratioWidth);
        }
    }
}
