package com.zenrirex.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/** The switch of a form's switch row. */
public class LockableSwitch extends SwitchCompat {
    public LockableSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
