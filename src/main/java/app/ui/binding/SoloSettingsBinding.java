/*
 * Binds the solo settings layout to five child views under a ConstraintLayout root. inflate
 * inflates the layout and passes its root to bind, which finds the app bar, fragment container,
 * logo, toolbar and subtitle by id and constructs the binding only if all exist. The first missing
 * child ends the lookups with a NullPointerException naming its id. It checks the same five ids as
 * SettingsNewAboutBinding but inflates a different layout and exposes the app bar under the field
 * name app_bar.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

// ViewBinding for fragment_solo_settings.xml.
public final class SoloSettingsBinding implements ViewBinding {
    /**
     * Private root, exposed by getRoot; bind casts the passed view to ConstraintLayout before
     * storing it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Named after the id app_bar, unlike the appBar field in the other bindings, so code moving
     * between them must use this name here.
     */
    @NonNull
    public final AppBarLayout app_bar;

    @NonNull
    public final FragmentContainerView fragmentContainerView;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final TextView tvSubtitle;

    /**
     * Arguments arrive in the order bind passes them; keep the two lists aligned when the layout
     * changes.
     */
    private SoloSettingsBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull AppBarLayout app_bar,
        @NonNull FragmentContainerView fragmentContainerView,
        @NonNull ImageView logo,
        @NonNull MaterialToolbar toolbar,
        @NonNull TextView tvSubtitle
    ) {
        this.rootView = rootView;
        this.app_bar = app_bar;
        this.fragmentContainerView = fragmentContainerView;
        this.logo = logo;
        this.toolbar = toolbar;
        this.tvSubtitle = tvSubtitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SoloSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater returns the layout root, not parent; parent only
        // lends layout params.
        View root = inflater.inflate(AppResources.Layout.fragment_solo_settings, parent, false);
        // A true value requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SoloSettingsBinding bind(@NonNull View rootView) {
        
        int id;
        
        // Each lookup sets id first, so a break leaves id naming the child that was not found.
        missing: {
        id = AppResources.Id.app_bar;
        // The local apb_bar carries the view found for id app_bar and is stored in the app_bar
        // field.
        AppBarLayout apb_bar = ViewBindings.findChildViewById(rootView, id);
        if (apb_bar == null) {
            break missing;
        }
        
        id = AppResources.Id.fragmentContainerView;
        FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
        if (fragmentContainerView == null) {
            break missing;
        }
        
        id = AppResources.Id.logo;
        ImageView logo = ViewBindings.findChildViewById(rootView, id);
        if (logo == null) {
            break missing;
        }
        
        id = AppResources.Id.toolbar;
        MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            break missing;
        }
        
        id = AppResources.Id.tvSubtitle;
        TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
        if (tvSubtitle == null) {
            break missing;
        }
        
        // Reached only when all five lookups returned a view; a root that is not a
        // ConstraintLayout makes the cast throw ClassCastException.
        return new SoloSettingsBinding((ConstraintLayout) rootView, apb_bar,
            fragmentContainerView, logo, toolbar, tvSubtitle);
        }
        // Converts the failed id to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
