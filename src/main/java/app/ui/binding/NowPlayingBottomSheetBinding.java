/*
 * bind resolves the fragment container and then the bottom-sheet LinearLayout under a
 * CoordinatorLayout root, and throws a NullPointerException naming the first id not found. The
 * instance keeps both children and the root, and getRoot returns the root as a CoordinatorLayout
 * so callers need no cast. The class only binds: the caller inflates the layout and passes its
 * root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

/**
 * ViewBinding for the layout holding the now playing fragment container and its bottom sheet.
 */
public final class NowPlayingBottomSheetBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final LinearLayout bottomSheet;

    private NowPlayingBottomSheetBinding(@NonNull CoordinatorLayout rootView,
            @NonNull FragmentContainerView fragmentContainer,
            @NonNull LinearLayout bottomSheet) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.bottomSheet = bottomSheet;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NowPlayingBottomSheetBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // fragmentContainerNowPlaying is checked first. If it is absent, layoutBottomSheet is
            // never looked up and the message names the container.
            id = AppResources.Id.fragmentContainerNowPlaying;
            FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = AppResources.Id.layoutBottomSheet;
            LinearLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
            if (bottomSheet == null) {
                break missingId;
            }

            // The cast fails with ClassCastException when the root is not a CoordinatorLayout.
            return new NowPlayingBottomSheetBinding((CoordinatorLayout) rootView, fragmentContainer,
                    bottomSheet);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
