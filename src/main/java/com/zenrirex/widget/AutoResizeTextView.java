package com.zenrirex.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.TextViewCompat;

import com.google.android.material.textview.MaterialTextView;

/** A TextView that shrinks its text to fit its bounds. */
public class AutoResizeTextView extends MaterialTextView {
    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }
}
