package ui;

import androidx.annotation.Nullable;

import com.google.android.material.slider.Slider;

public abstract class SliderUtils {

    /**
     * Slider rejects values outside its range. Null becomes 0, then the value is clamped, so 7.5
     * on a 0–5 slider sets 5.
     */
    public static void setFloatValue(Slider slider, @Nullable Float value) {

        float number = value == null ? 0f : value.floatValue();
        number = Math.min(number, slider.getValueTo());
        number = Math.max(number, slider.getValueFrom());
        slider.setValue(Math.max(Math.min(number, slider.getValueTo()), slider.getValueFrom()));
    }

    public static void setLongValue(Slider slider, @Nullable Long value) {

        // Null becomes 0, so a 1–10 slider is set to 1.
        long number = value == null ? 0L : value.longValue();

        // Clamp values to valid range of slider
        slider.setValue(Math.max(Math.min(number, slider.getValueTo()), slider.getValueFrom()));
    }


    public static void setMinValue(Slider slider, @Nullable Long max) {
        // We should never have negative minimum values
        long minValue = max == null || max < 0L ? 0L : max;
        slider.setValueFrom(minValue);
    }

    public static void setMaxValue(Slider slider, @Nullable Long max) {
        // We should always have a non 0 max value for sliders
        long maxValue = max == null || max < 1L ? 1L : max;
        slider.setValueTo(maxValue);
    }
}
