/*
 * Binds the views of fragment_recycler_view_endless to typed fields. inflate builds the layout,
 * and bind looks up each required child by id in a fixed order, then passes them all to the
 * private constructor. A binding is built only when every lookup succeeds. At the first absent id,
 * bind throws a NullPointerException naming that id. The root must be a CoordinatorLayout, because
 * bind casts it without a check.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/** View binding for fragment_recycler_view_endless. */
public final class EndlessRecyclerViewBinding implements ViewBinding {
    /**
     * Returned by getRoot. This is the view passed to bind, not one of the looked-up children.
     */
    private final CoordinatorLayout rootView;

    /**
     * Set once by the constructor after bind has checked each view for null. incFastScroller holds
     * the nested binding for an included layout, not a view.
     */
    public final MaterialButton btnLayout;
    public final MaterialButton btnSort;
    public final MaterialCardView cardViewSearch;
    public final TextView emptyState;
    public final EditText etSearch;
    public final FastScrollerBinding incFastScroller;
    public final RecyclerView recyclerView;
    public final FrameLayout skeletonFrame;
    public final FrameLayout stickyFrameLayout;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final MaterialToolbar toolbar;

    /**
     * Private, so bind is the only way to build one. The arguments are stored without further
     * checks.
     */
    private EndlessRecyclerViewBinding(CoordinatorLayout rootView, MaterialButton btnLayout, MaterialButton btnSort, MaterialCardView cardViewSearch, TextView emptyState, EditText etSearch, FastScrollerBinding incFastScroller, RecyclerView recyclerView, FrameLayout skeletonFrame, FrameLayout stickyFrameLayout, SwipeRefreshLayout swipeRefreshLayout, MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.btnLayout = btnLayout;
        this.btnSort = btnSort;
        this.cardViewSearch = cardViewSearch;
        this.emptyState = emptyState;
        this.etSearch = etSearch;
        this.incFastScroller = incFastScroller;
        this.recyclerView = recyclerView;
        this.skeletonFrame = skeletonFrame;
        this.stickyFrameLayout = stickyFrameLayout;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toolbar = toolbar;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and stays
     * detached.
     */
    public static EndlessRecyclerViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater gets parent only for layout params and always inflates detached. The root is
     * then added by hand when attachToParent is true, which fails at addView if parent is null.
     */
    public static EndlessRecyclerViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_recycler_view_endless, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EndlessRecyclerViewBinding bind(View rootView) {
        int id;
        // Each failed lookup breaks out of this block and skips the return. id still holds the
        // identifier that was not found, and the code after the block turns it into the error
        // message.
        missingId: {
            id = R.id.btnLayout;
            // findChildViewById returns the view typed to the local variable, so a view of another
            // type with this id would throw a ClassCastException here.
            MaterialButton btnLayout = ViewBindings.findChildViewById(rootView, id);
            if (btnLayout == null) {
                break missingId;
            }

            id = R.id.btnSort;
            MaterialButton btnSort = ViewBindings.findChildViewById(rootView, id);
            if (btnSort == null) {
                break missingId;
            }

            id = R.id.cardViewSearch;
            MaterialCardView cardViewSearch = ViewBindings.findChildViewById(rootView, id);
            if (cardViewSearch == null) {
                break missingId;
            }

            id = R.id.emptyState;
            TextView emptyState = ViewBindings.findChildViewById(rootView, id);
            if (emptyState == null) {
                break missingId;
            }

            id = R.id.etSearch;
            EditText etSearch = ViewBindings.findChildViewById(rootView, id);
            if (etSearch == null) {
                break missingId;
            }

            id = R.id.incFastScroller;
            // The include is found as a plain View and only then passed to
            // FastScrollerBinding.bind. A missing include is therefore reported under the
            // incFastScroller id.
            View incFastScrollerView = ViewBindings.findChildViewById(rootView, id);
            if (incFastScrollerView == null) {
                break missingId;
            }
            FastScrollerBinding incFastScroller = FastScrollerBinding.bind(incFastScrollerView);

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.skeletonFrame;
            FrameLayout skeletonFrame = ViewBindings.findChildViewById(rootView, id);
            if (skeletonFrame == null) {
                break missingId;
            }

            id = R.id.stickyFrameLayout;
            FrameLayout stickyFrameLayout = ViewBindings.findChildViewById(rootView, id);
            if (stickyFrameLayout == null) {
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

            // Reached only when every lookup succeeded. A root of any other type makes this cast
            // throw a ClassCastException.
            return new EndlessRecyclerViewBinding((CoordinatorLayout) rootView, btnLayout, btnSort, cardViewSearch, emptyState, etSearch, incFastScroller, recyclerView, skeletonFrame, stickyFrameLayout, swipeRefreshLayout, toolbar);
        }
        // getResourceName turns the numeric id into its full resource name. For example, with
        // etSearch absent, the first four lookups pass and the message ends in id/etSearch.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
