/*
 * Binds four required children of fragment_recycler_view to final fields: a list, its
 * pull-to-refresh wrapper, a toolbar and an empty-state text. inflate only inflates the layout and
 * attaches it if asked. bind looks the children up in declaration order and builds the binding
 * only if all four exist. Otherwise it throws for the first missing id. The root is cast to
 * LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.R;
import com.google.android.material.appbar.MaterialToolbar;

/** View binding for fragment_recycler_view. */
public final class FragmentRecyclerViewBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final MaterialToolbar toolbar;
    public final TextView tvEmptyState;

    private FragmentRecyclerViewBinding(LinearLayout rootView, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, MaterialToolbar toolbar, TextView tvEmptyState) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toolbar = toolbar;
        this.tvEmptyState = tvEmptyState;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentRecyclerViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is always inflated detached, with parent used only for layout params. Attaching
     * is done by hand afterwards, which needs a non-null parent.
     */
    public static FragmentRecyclerViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_recycler_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentRecyclerViewBinding bind(View rootView) {
        int id;
        // A failed lookup breaks out here with id left at the missing view, so the throw below
        // reports that view and not a later one.
        missingId: {
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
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

            // A root that is not a LinearLayout makes this cast throw a ClassCastException instead
            // of the missing-view error.
            return new FragmentRecyclerViewBinding((LinearLayout) rootView, recyclerView, swipeRefreshLayout, toolbar, tvEmptyState);
        }
        // For example, with tvEmptyState absent, the first three lookups pass and the message ends
        // in id/tvEmptyState.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
