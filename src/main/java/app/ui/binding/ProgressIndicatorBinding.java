/*
 * Wraps a layout whose root is itself a CircularProgressIndicator, so there are no children to
 * look up. inflate creates inc_progress_indicator and bind casts its root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.res.AppResources;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ProgressIndicatorBinding implements ViewBinding {
    @NonNull
    private final CircularProgressIndicator rootView;

    /**
     * This refers to the same object as rootView, because bind passes the one cast view for both.
     */
    @NonNull
    public final CircularProgressIndicator indicator;

    private ProgressIndicatorBinding(@NonNull CircularProgressIndicator rootView,
            @NonNull CircularProgressIndicator indicator) {
        this.rootView = rootView;
        this.indicator = indicator;
    }

    @Override
    @NonNull
    public CircularProgressIndicator getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgressIndicatorBinding bind(@NonNull View rootView) {
        // The explicit check gives a NullPointerException with the message rootView, because the
        // cast below would let null through unchanged.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        CircularProgressIndicator indicator = (CircularProgressIndicator) rootView;

        return new ProgressIndicatorBinding((CircularProgressIndicator) rootView, indicator);
    }

    @NonNull
    public static ProgressIndicatorBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view the indicator itself, which the cast in bind
        // requires.
        View root = inflater.inflate(AppResources.Layout.inc_progress_indicator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
