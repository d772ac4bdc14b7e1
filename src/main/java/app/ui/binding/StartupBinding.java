/*
 * Wraps the activity_startup layout. inflate creates the views and passes the root to bind. bind
 * finds two fragment containers, one for the splash and one for startup, plus an included loading
 * overlay, which it wraps in its own LoadingOverlayBinding. The startup binding holds these next
 * to the ConstraintLayout root, and bind throws if any of the three ids is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.R;

/** View binding for activity_startup. */
public final class StartupBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final FragmentContainerView fragmentContainerViewSplash;
    public final FragmentContainerView fragmentContainerViewStartup;
    /**
     * This field holds a nested binding for the included overlay, not a plain view, so its child
     * views are reached through it.
     */
    public final LoadingOverlayBinding viewLoadingOverlay;

    private StartupBinding(ConstraintLayout rootView, FragmentContainerView fragmentContainerViewSplash, FragmentContainerView fragmentContainerViewStartup, LoadingOverlayBinding viewLoadingOverlay) {
        this.rootView = rootView;
        this.fragmentContainerViewSplash = fragmentContainerViewSplash;
        this.fragmentContainerViewStartup = fragmentContainerViewStartup;
        this.viewLoadingOverlay = viewLoadingOverlay;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static StartupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static StartupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent gives layout params only; adding the root to it waits on attachToParent.
        View root = inflater.inflate(R.layout.activity_startup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static StartupBinding bind(View rootView) {
        int id;
        // id is set before each lookup, so a break leaves the id of the first view not found.
        missingId: {
            id = R.id.fragmentContainerViewSplash;
            FragmentContainerView fragmentContainerViewSplash = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainerViewSplash == null) {
                break missingId;
            }

            id = R.id.fragmentContainerViewStartup;
            FragmentContainerView fragmentContainerViewStartup = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainerViewStartup == null) {
                break missingId;
            }

            id = R.id.viewLoadingOverlay;
            // The included layout is first found as a plain View under the id of the include, then
            // handed to LoadingOverlayBinding.bind. A missing include is therefore reported under
            // viewLoadingOverlay's own id.
            View viewLoadingOverlayView = ViewBindings.findChildViewById(rootView, id);
            if (viewLoadingOverlayView == null) {
                break missingId;
            }
            LoadingOverlayBinding viewLoadingOverlay = LoadingOverlayBinding.bind(viewLoadingOverlayView);

            // The root must be a ConstraintLayout, or this cast throws.
            return new StartupBinding((ConstraintLayout) rootView, fragmentContainerViewSplash, fragmentContainerViewStartup, viewLoadingOverlay);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
