/*
 * Passes any focus the layout receives on to the child whose id is read from the constraintFocusId
 * attribute in the app's own namespace, and falls back to the normal child search otherwise.
 */
package com.zenrirex.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/** A ConstraintLayout that hands the focus it receives to the child named by app:constraintFocusId. */
public class PassFocusConstraintLayout extends ConstraintLayout {
    private final int focusId;

    public PassFocusConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 0 means no child was named, whether the attributes are missing or the attribute is
        // unset.
        focusId = attrs == null ? 0
                : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "constraintFocusId", 0);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View target = focusId == 0 ? null : findViewById(focusId);
        // requestFocus returns false when the target cannot take focus, for example when it is
        // hidden or not focusable; the default search then picks a child instead.
        if (target != null && target.requestFocus(direction, previouslyFocusedRect)) return true;
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
