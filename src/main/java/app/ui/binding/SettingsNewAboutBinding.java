/*
 * Binds the about screen layout to five child views under a ConstraintLayout root. inflate
 * inflates the layout and hands its root to bind; bind finds the app bar, fragment container,
 * logo, toolbar and subtitle by id in that order and only then calls the private constructor. If
 * any child is absent, bind throws a NullPointerException naming the first missing id, so a
 * returned binding never holds a null view. It looks up the same five ids as SoloSettingsBinding
 * but inflates a different layout.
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

// ViewBinding for fragment_settings_new_about.xml.
public final class SettingsNewAboutBinding implements ViewBinding {
    /**
     * Private root, returned through getRoot; bind casts the passed view to ConstraintLayout
     * before it lands here.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Filled from the view whose id is app_bar.
     */
    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final FragmentContainerView fragmentContainerView;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final TextView tvSubtitle;

    /**
     * Arguments arrive in the order bind passes them; keep the two lists aligned when adding or
     * removing a view.
     */
    private SettingsNewAboutBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull AppBarLayout appBar,
        @NonNull FragmentContainerView fragmentContainerView,
        @NonNull ImageView logo,
        @NonNull MaterialToolbar toolbar,
        @NonNull TextView tvSubtitle
    ) {
        this.rootView = rootView;
        this.appBar = appBar;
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
    public static SettingsNewAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater returns the layout's own root because attachToRoot is false; parent only
        // lends layout params.
        View root = inflater.inflate(AppResources.Layout.fragment_settings_new_about, parent, false);
        // A true value requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsNewAboutBinding bind(@NonNull View rootView) {
        
        // Survives the labeled block so the error below can name the lookup that failed.
        int id;
        
        missing: {
        id = AppResources.Id.app_bar;
        AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
        if (appBar == null) {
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
        return new SettingsNewAboutBinding((ConstraintLayout) rootView, appBar,
            fragmentContainerView, logo, toolbar, tvSubtitle);
        }
        // Resolves the int id to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
