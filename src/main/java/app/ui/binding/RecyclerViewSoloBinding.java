/*
 * Wraps the fragment_recycler_view_solo layout. inflate builds the views from the layout and
 * passes the root to bind. bind looks up six views by id: the list, its refresh wrapper, the
 * toolbar, the background image, and the empty-state and subtitle texts. It returns a binding
 * holding them as final fields next to the FrameLayout root. If any one is missing, no binding is
 * made and bind throws, naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.R;
import com.google.android.material.appbar.MaterialToolbar;

/** View binding for fragment_recycler_view_solo. */
public final class RecyclerViewSoloBinding implements ViewBinding {
    private final FrameLayout rootView;

    /**
     * These fields are set once in the private constructor, which only bind calls, and point at
     * the views of a single inflation.
     */
    public final RecyclerView recyclerView;
    public final ImageView soloBg;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final MaterialToolbar toolbar;
    public final TextView tvEmptyState;
    public final TextView tvSubtitle;

    private RecyclerViewSoloBinding(FrameLayout rootView, RecyclerView recyclerView, ImageView soloBg, SwipeRefreshLayout swipeRefreshLayout, MaterialToolbar toolbar, TextView tvEmptyState, TextView tvSubtitle) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.soloBg = soloBg;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toolbar = toolbar;
        this.tvEmptyState = tvEmptyState;
        this.tvSubtitle = tvSubtitle;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static RecyclerViewSoloBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RecyclerViewSoloBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is passed with attach false so that it can supply layout params; the root is
        // added to parent below only when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_recycler_view_solo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RecyclerViewSoloBinding bind(View rootView) {
        int id;
        // id is overwritten before every lookup, so a break out of this labelled block keeps the
        // id that failed. The lookups run in a fixed order, and the first miss ends the search.
        missingId: {
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.soloBg;
            ImageView soloBg = ViewBindings.findChildViewById(rootView, id);
            if (soloBg == null) {
                break missingId;
            }

            id = R.id.swipeRefreshLayout;
            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tvEmptyState;
            TextView tvEmptyState = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyState == null) {
                break missingId;
            }

            id = R.id.tvSubtitle;
            TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSubtitle == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or the cast throws ClassCastException.
            return new RecyclerViewSoloBinding((FrameLayout) rootView, recyclerView, soloBg, swipeRefreshLayout, toolbar, tvEmptyState, tvSubtitle);
        }
        // The missing id is resolved to its resource name, so the NullPointerException message
        // names the view rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
