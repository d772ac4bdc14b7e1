/*
 * Binds the settings layout to five child views under a ConstraintLayout root, one of them a
 * RecyclerView. inflate inflates the layout and passes its root to bind, which looks up the app
 * bar, logo, list, toolbar and subtitle by id and constructs the binding only when every one is
 * found. The first missing child makes bind throw a NullPointerException naming its id, so callers
 * can use the final fields without null checks.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

// ViewBinding for fragment_settings_new.xml.
public final class SettingsNewBinding implements ViewBinding {
    /**
     * Private root, handed out by getRoot and cast to ConstraintLayout in bind.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Filled from the view whose id is app_bar.
     */
    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final TextView tvSubtitle;

    /**
     * Parameters must be passed in this order; bind is the only caller because the constructor is
     * private.
     */
    private SettingsNewBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull AppBarLayout appBar,
        @NonNull ImageView logo,
        @NonNull RecyclerView recyclerView,
        @NonNull MaterialToolbar toolbar,
        @NonNull TextView tvSubtitle
    ) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.logo = logo;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.tvSubtitle = tvSubtitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root rather than parent; parent
        // only supplies layout params.
        View root = inflater.inflate(AppResources.Layout.fragment_settings_new, parent, false);
        // parent must be non-null when this is true, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsNewBinding bind(@NonNull View rootView) {
        
        int id;
        
        // Five lookups run in order; the first null breaks out with id still set to that lookup's
        // id.
        missing: {
        id = AppResources.Id.app_bar;
        AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
        if (appBar == null) {
            break missing;
        }
        
        id = AppResources.Id.logo;
        ImageView logo = ViewBindings.findChildViewById(rootView, id);
        if (logo == null) {
            break missing;
        }
        
        id = AppResources.Id.recyclerView;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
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
        
        // Reached only when all five lookups succeeded; the cast throws ClassCastException if the
        // root is not a ConstraintLayout.
        return new SettingsNewBinding((ConstraintLayout) rootView, appBar, logo, recyclerView,
            toolbar, tvSubtitle);
        }
        // Turns the int id into its resource name so the exception names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
