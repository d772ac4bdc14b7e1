/*
 * Wraps the nav host layout, whose root is a FrameLayout, and holds typed references to its two
 * child views. inflate builds the view tree and passes its root to bind, which finds each child by
 * id and builds the binding through the private constructor, so every instance holds non-null
 * views. Callers reach the tree through getRoot and the public fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

// ViewBinding for app_nav_host_fragment.xml.
public final class AppNavHostBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout hostFragmentContainer;

    @NonNull
    public final FragmentContainerView viewOfflineOverlay;

    private AppNavHostBinding(
        @NonNull FrameLayout rootView,
        @NonNull FrameLayout hostFragmentContainer,
        @NonNull FragmentContainerView viewOfflineOverlay
    ) {
        this.rootView = rootView;
        this.hostFragmentContainer = hostFragmentContainer;
        this.viewOfflineOverlay = viewOfflineOverlay;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppNavHostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Giving the inflater parent with attach false lets it build layout params from parent
        // while still returning the layout's own root rather than parent, which bind needs.
        // Attaching is done separately below.
        View root = inflater.inflate(AppResources.Layout.app_nav_host_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppNavHostBinding bind(@NonNull View rootView) {
        
        int id;
        
        // Lookups run in a fixed order and the first null breaks out of this block, leaving id
        // holding that view's id for the error message below.
        missing: {
        id = AppResources.Id.hostFragmentContainer;
        FrameLayout hostFragmentContainer = ViewBindings.findChildViewById(rootView, id);
        if (hostFragmentContainer == null) {
            break missing;
        }
        
        id = AppResources.Id.viewOfflineOverlay;
        FragmentContainerView viewOfflineOverlay = ViewBindings.findChildViewById(rootView, id);
        if (viewOfflineOverlay == null) {
            break missing;
        }
        
        return new AppNavHostBinding((FrameLayout) rootView, hostFragmentContainer, viewOfflineOverlay);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
