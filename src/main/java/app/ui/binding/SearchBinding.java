/*
 * Binds the search screen layout, rooted at a ConstraintLayout, to fourteen typed child views.
 * inflate inflates the layout and hands the root to bind; bind looks up every child by id in a
 * fixed order and, only if all are found, passes them to the private constructor in matching
 * order. The first child that is absent ends the lookups and makes bind throw a
 * NullPointerException naming that id. Because each field is final and checked before
 * construction, a SearchBinding's views are never null and never change.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.zenrirex.widget.BoundedLinearLayout;

// ViewBinding for fragment_search.xml.
public final class SearchBinding implements ViewBinding {
    /**
     * Kept private and returned by getRoot; bind casts the passed view to ConstraintLayout before
     * storing it here.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Filled from the view with id app_bar, so the field name and the id name differ.
     */
    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final ImageView emptyStateIcon;

    /**
     * emptyStateMessage and emptyStateTitle share the TextView type, so only the ids in bind keep
     * them apart; swapping those lookups would still compile.
     */
    @NonNull
    public final TextView emptyStateMessage;

    @NonNull
    public final TextView emptyStateTitle;

    @NonNull
    public final MaterialAutoCompleteTextView etSearch;

    /**
     * Filled from the view with id layEmptyState, not an id named emptyStateLayout, so search the
     * layout for layEmptyState when changing this view.
     */
    @NonNull
    public final BoundedLinearLayout emptyStateLayout;

    @NonNull
    public final CircularProgressIndicator pbListLoading;

    /**
     * recyclerView and recyclerViewPills are both RecyclerView; their ids in bind are the only
     * thing telling them apart.
     */
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RecyclerView recyclerViewPills;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final MaterialSwitch switchDownloads;

    @NonNull
    public final TextInputLayout tiSearch;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final MaterialTextView tvSwitchDownloads;

    /**
     * Parameter order has to match the argument order in bind; since several parameters share a
     * type, a mismatch compiles and silently puts views in the wrong fields.
     */
    private SearchBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull AppBarLayout appBar,
        @NonNull ImageView emptyStateIcon,
        @NonNull TextView emptyStateMessage,
        @NonNull TextView emptyStateTitle,
        @NonNull MaterialAutoCompleteTextView etSearch,
        @NonNull BoundedLinearLayout emptyStateLayout,
        @NonNull CircularProgressIndicator pbListLoading,
        @NonNull RecyclerView recyclerView,
        @NonNull RecyclerView recyclerViewPills,
        @NonNull SwipeRefreshLayout swipeRefreshLayout,
        @NonNull MaterialSwitch switchDownloads,
        @NonNull TextInputLayout tiSearch,
        @NonNull MaterialToolbar toolbar,
        @NonNull MaterialTextView tvSwitchDownloads
    ) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.emptyStateIcon = emptyStateIcon;
        this.emptyStateMessage = emptyStateMessage;
        this.emptyStateTitle = emptyStateTitle;
        this.etSearch = etSearch;
        this.emptyStateLayout = emptyStateLayout;
        this.pbListLoading = pbListLoading;
        this.recyclerView = recyclerView;
        this.recyclerViewPills = recyclerViewPills;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.switchDownloads = switchDownloads;
        this.tiSearch = tiSearch;
        this.toolbar = toolbar;
        this.tvSwitchDownloads = tvSwitchDownloads;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the call returns the layout root, while parent still
        // supplies layout params; attaching happens below when asked.
        View root = inflater.inflate(AppResources.Layout.fragment_search, parent, false);
        // A true value with a null parent fails at addView, so callers attaching must pass a
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchBinding bind(@NonNull View rootView) {
        
        // Holds the id of the lookup in progress; after a break it names the first child that was
        // not found.
        int id;
        
        // Fourteen lookups run top to bottom and the first null breaks out, so later ids are never
        // checked once one is missing.
        missing: {
        id = AppResources.Id.app_bar;
        AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
        if (appBarLayout == null) {
            break missing;
        }
        
        id = AppResources.Id.emptyStateIcon;
        ImageView emptyStateIcon = ViewBindings.findChildViewById(rootView, id);
        if (emptyStateIcon == null) {
            break missing;
        }
        
        id = AppResources.Id.emptyStateMessage;
        TextView emptyStateMessage = ViewBindings.findChildViewById(rootView, id);
        if (emptyStateMessage == null) {
            break missing;
        }
        
        id = AppResources.Id.emptyStateTitle;
        TextView emptyStateTitle = ViewBindings.findChildViewById(rootView, id);
        if (emptyStateTitle == null) {
            break missing;
        }
        
        id = AppResources.Id.etSearch;
        MaterialAutoCompleteTextView etSearch = ViewBindings.findChildViewById(rootView, id);
        if (etSearch == null) {
            break missing;
        }
        
        id = AppResources.Id.layEmptyState;
        BoundedLinearLayout layEmptyState = ViewBindings.findChildViewById(rootView, id);
        if (layEmptyState == null) {
            break missing;
        }
        
        id = AppResources.Id.pbListLoading;
        CircularProgressIndicator pbListLoading = ViewBindings.findChildViewById(rootView, id);
        if (pbListLoading == null) {
            break missing;
        }
        
        id = AppResources.Id.recyclerView;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
            break missing;
        }
        
        id = AppResources.Id.recyclerViewPills;
        RecyclerView recyclerViewPills = ViewBindings.findChildViewById(rootView, id);
        if (recyclerViewPills == null) {
            break missing;
        }
        
        id = AppResources.Id.swipeRefreshLayout;
        SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
        if (swipeRefreshLayout == null) {
            break missing;
        }
        
        id = AppResources.Id.switchDownloads;
        MaterialSwitch switchDownloads = ViewBindings.findChildViewById(rootView, id);
        if (switchDownloads == null) {
            break missing;
        }
        
        id = AppResources.Id.tiSearch;
        TextInputLayout tiSearch = ViewBindings.findChildViewById(rootView, id);
        if (tiSearch == null) {
            break missing;
        }
        
        id = AppResources.Id.toolbar;
        MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            break missing;
        }
        
        id = AppResources.Id.tvSwitchDownloads;
        MaterialTextView tvSwitchDownloads = ViewBindings.findChildViewById(rootView, id);
        if (tvSwitchDownloads == null) {
            break missing;
        }
        
        // Reached only when all fourteen lookups succeeded; the cast throws ClassCastException if
        // the root is not a ConstraintLayout.
        return new SearchBinding((ConstraintLayout) rootView, appBarLayout, emptyStateIcon,
            emptyStateMessage, emptyStateTitle, etSearch, layEmptyState, pbListLoading, recyclerView,
            recyclerViewPills, swipeRefreshLayout, switchDownloads, tiSearch, toolbar, tvSwitchDownloads);
        }
        // Converts the failed int id into its resource name so the exception message identifies
        // the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
