package com.zenrirex.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.slider.Slider;

/** A Slider that clamps the values it is given to its range instead of throwing. */
public class SafeSlider extends Slider {
    public SafeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setValue(float value) {
        super.setValue(Math.max(getValueFrom(), Math.min(getValueTo(), value)));
    }
}
