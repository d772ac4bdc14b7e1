/*
 * Binds a FrameLayout root holding one MaterialButton found under id btn1. bind throws a
 * NullPointerException naming btn1's resource when that child is absent, and otherwise wraps both
 * views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.button.MaterialButton;

public final class SingleButtonBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MaterialButton button;

    private SingleButtonBinding(@NonNull FrameLayout rootView,
            @NonNull MaterialButton button) {
        this.rootView = rootView;
        this.button = button;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SingleButtonBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = AppResources.Id.btn1;
            MaterialButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            // The FrameLayout cast throws ClassCastException for any other root type; getRoot then
            // returns the root without a further cast.
            return new SingleButtonBinding((FrameLayout) rootView, button);
        }
        // id can only hold btn1 here, because the block makes just that one lookup.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
