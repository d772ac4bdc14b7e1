/*
 * Binds a shimmer-wrapped list section under a ShimmerFrameLayout root: a view-all button, a
 * NestedScrollView, a RecyclerView and an auto-resizing title. bind looks up four child ids in
 * order and throws with the resource name of the first one missing. The root itself doubles as
 * shimmerLayout.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.zenrirex.widget.AutoResizeTextView;

public final class ShimmerListBinding implements ViewBinding {
    @NonNull
    private final ShimmerFrameLayout rootView;

    @NonNull
    public final MaterialButton viewAllButton;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * This is the same object as rootView, exposed as a public field alongside getRoot.
     */
    @NonNull
    public final ShimmerFrameLayout shimmerLayout;

    @NonNull
    public final AutoResizeTextView titleView;

    private ShimmerListBinding(@NonNull ShimmerFrameLayout rootView,
            @NonNull MaterialButton viewAllButton,
            @NonNull NestedScrollView scrollView, @NonNull RecyclerView recyclerView,
            @NonNull ShimmerFrameLayout shimmerLayout,
            @NonNull AutoResizeTextView titleView) {
        this.rootView = rootView;
        this.viewAllButton = viewAllButton;
        this.scrollView = scrollView;
        this.recyclerView = recyclerView;
        this.shimmerLayout = shimmerLayout;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public ShimmerFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShimmerListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The lookup order is btnViewAll, nestedScrollView, recyclerView, tvTitle. When
            // nestedScrollView is missing, id holds its value and the last two lookups are
            // skipped.
            id = AppResources.Id.btnViewAll;
            MaterialButton viewAllButton = ViewBindings.findChildViewById(rootView, id);
            if (viewAllButton == null) {
                break missingId;
            }

            id = AppResources.Id.nestedScrollView;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // recyclerView is resolved from rootView, not from scrollView, so it only has to exist
            // somewhere beneath the root.
            id = AppResources.Id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // No id lookup happens here because the root is the shimmer layout. The cast runs
            // between the recyclerView and tvTitle lookups, so a root of another type throws
            // ClassCastException before tvTitle is checked.
            ShimmerFrameLayout shimmerLayout = (ShimmerFrameLayout) rootView;

            id = AppResources.Id.tvTitle;
            AutoResizeTextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            return new ShimmerListBinding((ShimmerFrameLayout) rootView, viewAllButton, scrollView,
                    recyclerView, shimmerLayout, titleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
