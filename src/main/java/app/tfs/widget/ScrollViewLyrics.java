package app.tfs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The scroll view around the lyrics lines of the now-playing screen. */
public class ScrollViewLyrics extends ScrollView {
    public ScrollViewLyrics(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
