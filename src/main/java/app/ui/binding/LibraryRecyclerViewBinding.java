/*
 * Wires ten required children of fragment_recycler_view_library into final fields. They are two
 * image views, a tab strip, an empty-state group with its icon and text, and two lists, each with
 * its own refresh wrapper. bind finds them in declaration order below the root and builds the
 * binding only when all ten exist. At the first missing one, it throws a NullPointerException with
 * that view's resource name. inflate inflates the layout detached, attaches it if asked, and
 * passes it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.R;
import com.google.android.material.tabs.TabLayout;

/** View binding for fragment_recycler_view_library. */
public final class LibraryRecyclerViewBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * The two RecyclerView and SwipeRefreshLayout pairs are separate fields, one set ending in
     * Podcasts. Callers pick a pair by name, and bind requires both pairs to be present.
     */
    public final ImageView btnProfile;
    public final ImageView btnSearch;
    public final ImageView ivEmptyStateIcon;
    public final LinearLayout layoutEmptyState;
    public final RecyclerView recyclerView;
    public final RecyclerView recyclerViewPodcasts;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final SwipeRefreshLayout swipeRefreshLayoutPodcasts;
    public final TabLayout tabs;
    public final TextView tvEmptyState;

    /**
     * Private and called only from bind, which has already checked every argument for null.
     */
    private LibraryRecyclerViewBinding(LinearLayout rootView, ImageView btnProfile, ImageView btnSearch, ImageView ivEmptyStateIcon, LinearLayout layoutEmptyState, RecyclerView recyclerView, RecyclerView recyclerViewPodcasts, SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout swipeRefreshLayoutPodcasts, TabLayout tabs, TextView tvEmptyState) {
        this.rootView = rootView;
        this.btnProfile = btnProfile;
        this.btnSearch = btnSearch;
        this.ivEmptyStateIcon = ivEmptyStateIcon;
        this.layoutEmptyState = layoutEmptyState;
        this.recyclerView = recyclerView;
        this.recyclerViewPodcasts = recyclerViewPodcasts;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.swipeRefreshLayoutPodcasts = swipeRefreshLayoutPodcasts;
        this.tabs = tabs;
        this.tvEmptyState = tvEmptyState;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LibraryRecyclerViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation always passes false for attaching, so the inflater returns the layout root rather
     * than parent. When attachToParent is true, the root is added by hand, and parent must be
     * non-null.
     */
    public static LibraryRecyclerViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_recycler_view_library, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LibraryRecyclerViewBinding bind(View rootView) {
        int id;
        // The labeled block lets each null check jump straight to the throw below. id is written
        // before each lookup, so after a break it names the view that was absent.
        missingId: {
            id = R.id.btnProfile;
            ImageView btnProfile = ViewBindings.findChildViewById(rootView, id);
            if (btnProfile == null) {
                break missingId;
            }

            id = R.id.btnSearch;
            ImageView btnSearch = ViewBindings.findChildViewById(rootView, id);
            if (btnSearch == null) {
                break missingId;
            }

            id = R.id.ivEmptyStateIcon;
            ImageView ivEmptyStateIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivEmptyStateIcon == null) {
                break missingId;
            }

            id = R.id.layoutEmptyState;
            // layoutEmptyState is typed as a LinearLayout, the same type as the root. A child of
            // another type with this id would fail at this assignment with a ClassCastException.
            LinearLayout layoutEmptyState = ViewBindings.findChildViewById(rootView, id);
            if (layoutEmptyState == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.recyclerViewPodcasts;
            RecyclerView recyclerViewPodcasts = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewPodcasts == null) {
                break missingId;
            }

            id = R.id.swipeRefreshLayout;
            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            id = R.id.swipeRefreshLayoutPodcasts;
            SwipeRefreshLayout swipeRefreshLayoutPodcasts = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayoutPodcasts == null) {
                break missingId;
            }

            id = R.id.tabs;
            TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
            if (tabs == null) {
                break missingId;
            }

            id = R.id.tvEmptyState;
            TextView tvEmptyState = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyState == null) {
                break missingId;
            }

            // Reached only with all ten children found. The cast of the root to LinearLayout is
            // not checked beforehand.
            return new LibraryRecyclerViewBinding((LinearLayout) rootView, btnProfile, btnSearch, ivEmptyStateIcon, layoutEmptyState, recyclerView, recyclerViewPodcasts, swipeRefreshLayout, swipeRefreshLayoutPodcasts, tabs, tvEmptyState);
        }
        // For example, a layout lacking recyclerViewPodcasts passes the first five lookups, and
        // the message ends in id/recyclerViewPodcasts.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
