/*
 * Gives typed access to the children of fragment_recycler_view_root: two image views, a list and
 * its refresh wrapper. Construction goes only through bind. bind finds each child by id under the
 * root, casts the root to LinearLayout, and throws a NullPointerException naming the first id it
 * could not find. inflate is a thin wrapper that inflates the layout and then calls bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.R;

/** View binding for fragment_recycler_view_root. */
public final class FragmentRecyclerViewRootBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView btnProfile;
    public final ImageView btnSearch;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Only bind calls this, after every lookup has returned a view, so no field is ever null.
     */
    private FragmentRecyclerViewRootBinding(LinearLayout rootView, ImageView btnProfile, ImageView btnSearch, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
        this.rootView = rootView;
        this.btnProfile = btnProfile;
        this.btnSearch = btnSearch;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentRecyclerViewRootBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating with attaching off and adding the root afterwards places it in parent. The root is
     * still returned, whereas an inflater that attached the view itself would return parent.
     */
    public static FragmentRecyclerViewRootBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_recycler_view_root, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentRecyclerViewRootBinding bind(View rootView) {
        int id;
        // Lookups run in the order btnProfile, btnSearch, recyclerView, swipeRefreshLayout. The
        // first null breaks here to the throw, with id still set to that view.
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

            return new FragmentRecyclerViewRootBinding((LinearLayout) rootView, btnProfile, btnSearch, recyclerView, swipeRefreshLayout);
        }
        // For example, with btnSearch absent, only btnProfile is found, and the message ends in
        // id/btnSearch.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
