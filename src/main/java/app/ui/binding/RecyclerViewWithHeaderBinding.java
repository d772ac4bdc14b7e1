/*
 * Wraps the fragment_recycler_view_with_header layout. inflate creates the views and passes the
 * root to bind. bind finds the app bar, the more and up buttons, the list, its refresh wrapper and
 * the title text, and keeps each as a final field beside the LinearLayout root. A binding exists
 * only if all six are found; the first one missing stops bind with an exception that carries its
 * resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.R;
import com.google.android.material.appbar.AppBarLayout;

/** View binding for fragment_recycler_view_with_header. */
public final class RecyclerViewWithHeaderBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Fields are public and final: callers reach the views directly, and each binding keeps the
     * views of the one layout it was built from.
     */
    public final AppBarLayout appBar;
    public final ImageButton btnMore;
    public final ImageButton btnUp;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final TextView tvTitle;

    private RecyclerViewWithHeaderBinding(LinearLayout rootView, AppBarLayout appBar, ImageButton btnMore, ImageButton btnUp, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, TextView tvTitle) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.btnMore = btnMore;
        this.btnUp = btnUp;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.tvTitle = tvTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static RecyclerViewWithHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RecyclerViewWithHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attach is always false here; parent lends only layout params, and adding to it happens
        // on the next line if asked.
        View root = inflater.inflate(R.layout.fragment_recycler_view_with_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RecyclerViewWithHeaderBinding bind(View rootView) {
        int id;
        // Breaking out of this labelled block skips the constructor call and falls through to the
        // throw. id still holds the id that was looked up last, which is the one that failed.
        missingId: {
            id = R.id.appBar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.btnMore;
            ImageButton btnMore = ViewBindings.findChildViewById(rootView, id);
            if (btnMore == null) {
                break missingId;
            }

            id = R.id.btnUp;
            ImageButton btnUp = ViewBindings.findChildViewById(rootView, id);
            if (btnUp == null) {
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

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // A root that is not a LinearLayout makes this cast throw ClassCastException.
            return new RecyclerViewWithHeaderBinding((LinearLayout) rootView, appBar, btnMore, btnUp, recyclerView, swipeRefreshLayout, tvTitle);
        }
        // The numeric id is mapped back to its resource name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
