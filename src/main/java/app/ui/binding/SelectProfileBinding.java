/*
 * Binds the profile selection layout, rooted at a RelativeLayout, to three child views. inflate
 * inflates the layout and passes its root to bind, which finds the app bar, list and toolbar by id
 * and constructs the binding only when all three exist. A missing child makes bind throw a
 * NullPointerException naming that id instead of returning a binding with null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

// ViewBinding for fragment_select_profile.xml.
public final class SelectProfileBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Filled from the view whose id is app_bar.
     */
    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final MaterialToolbar toolbar;

    private SelectProfileBinding(
        @NonNull RelativeLayout rootView,
        @NonNull AppBarLayout appBar,
        @NonNull RecyclerView recyclerView,
        @NonNull MaterialToolbar toolbar
    ) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here so the inflater returns the layout root that bind expects;
        // parent, if given, only supplies layout params.
        View root = inflater.inflate(AppResources.Layout.fragment_select_profile, parent, false);
        // parent must be non-null when this is true, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectProfileBinding bind(@NonNull View rootView) {
        
        int id;
        
        // id is updated before each lookup, so a break leaves it set to the child that was not
        // found.
        missing: {
        id = AppResources.Id.app_bar;
        AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
        if (appBar == null) {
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
        
        // The cast throws ClassCastException if the root view is not a RelativeLayout.
        return new SelectProfileBinding((RelativeLayout) rootView, appBar, recyclerView, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
