/*
 * Binds a settings row of one switch and two text views to an already inflated layout whose root
 * is a PassFocusConstraintLayout. bind looks up each child by resource id and stops at the first
 * one not found, throwing with that id's resource name. Otherwise it hands every view to the
 * private constructor, so an instance holds all of them non-null, and getRoot returns the root
 * with its concrete type.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textview.MaterialTextView;
import com.zenrirex.widget.PassFocusConstraintLayout;

public final class AutoplaySettingBinding implements ViewBinding {
    @NonNull
    private final PassFocusConstraintLayout rootView;

    @NonNull
    public final MaterialSwitch autoplaySwitch;

    @NonNull
    public final MaterialTextView subtitleView;

    @NonNull
    public final MaterialTextView titleView;

    private AutoplaySettingBinding(@NonNull PassFocusConstraintLayout rootView,
            @NonNull MaterialSwitch autoplaySwitch,
            @NonNull MaterialTextView subtitleView, @NonNull MaterialTextView titleView) {
        this.rootView = rootView;
        this.autoplaySwitch = autoplaySwitch;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public PassFocusConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AutoplaySettingBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any failed lookup jump straight to the throw below while id keeps
        // the last id tried. If tvSubtitle is absent, id still equals AppResources.Id.tvSubtitle
        // and tvTitle is never looked up.
        missingId: {
            id = AppResources.Id.btnAutoplay;
            MaterialSwitch autoplaySwitch = ViewBindings.findChildViewById(rootView, id);
            if (autoplaySwitch == null) {
                break missingId;
            }

            id = AppResources.Id.tvSubtitle;
            MaterialTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            id = AppResources.Id.tvTitle;
            MaterialTextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root passed in is not a
            // PassFocusConstraintLayout.
            return new AutoplaySettingBinding((PassFocusConstraintLayout) rootView, autoplaySwitch,
                    subtitleView, titleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
