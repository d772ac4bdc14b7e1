/*
 * Binds the web view screen layout to eight child views under a ConstraintLayout root. Either
 * inflate overload inflates the layout and hands its root to bind, which looks up each child by id
 * in a fixed order and builds the binding only when every lookup succeeds. The first missing child
 * makes bind throw a NullPointerException naming that id, so a returned binding never holds null
 * views. Unlike the other bindings here, it also offers a one-argument inflate that uses no
 * parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;

// ViewBinding for activity_webview.xml.
public final class WebViewBinding implements ViewBinding {
    /**
     * Private root returned by getRoot; bind casts the passed view to ConstraintLayout before
     * storing it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Filled from the view whose id is app_bar.
     */
    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final CircularProgressIndicator pbListLoading;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * tvEmptyState and tvSubtitle share the TextView type, so only their ids in bind keep them
     * apart; swapping those lookups would still compile.
     */
    @NonNull
    public final TextView tvEmptyState;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final WebView webView;

    /**
     * Parameter order must match the argument order in bind; several parameters share a type, so a
     * mismatch compiles and puts views in the wrong fields.
     */
    private WebViewBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull AppBarLayout appBar,
        @NonNull ImageView logo,
        @NonNull CircularProgressIndicator pbListLoading,
        @NonNull SwipeRefreshLayout swipeRefreshLayout,
        @NonNull MaterialToolbar toolbar,
        @NonNull TextView tvEmptyState,
        @NonNull TextView tvSubtitle,
        @NonNull WebView webView
    ) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.logo = logo;
        this.pbListLoading = pbListLoading;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toolbar = toolbar;
        this.tvEmptyState = tvEmptyState;
        this.tvSubtitle = tvSubtitle;
        this.webView = webView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WebViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no parent to build layout params from, and nothing
        // is attached; the caller must add the root to a container or set it as content.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the layout root, which bind needs,
        // rather than parent.
        View root = inflater.inflate(AppResources.Layout.activity_webview, parent, false);
        // A true value requires a non-null parent because addView is called on it; the
        // one-argument overload always passes false here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WebViewBinding bind(@NonNull View rootView) {
        
        // Declared outside the labeled block so that after a break it still holds the id that was
        // not found.
        int id;
        
        // Eight lookups run top to bottom; the first null breaks out and later ids are never
        // checked.
        missing: {
        id = AppResources.Id.app_bar;
        AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
        if (appBar == null) {
            break missing;
        }
        
        id = AppResources.Id.logo;
        ImageView logo = ViewBindings.findChildViewById(rootView, id);
        if (logo == null) {
            break missing;
        }
        
        id = AppResources.Id.pbListLoading;
        CircularProgressIndicator pbListLoading = ViewBindings.findChildViewById(rootView, id);
        if (pbListLoading == null) {
            break missing;
        }
        
        id = AppResources.Id.swipeRefreshLayout;
        SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
        if (swipeRefreshLayout == null) {
            break missing;
        }
        
        id = AppResources.Id.toolbar;
        MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            break missing;
        }
        
        id = AppResources.Id.tvEmptyState;
        TextView tvEmptyState = ViewBindings.findChildViewById(rootView, id);
        if (tvEmptyState == null) {
            break missing;
        }
        
        id = AppResources.Id.tvSubtitle;
        TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
        if (tvSubtitle == null) {
            break missing;
        }
        
        id = AppResources.Id.webView;
        WebView webView = ViewBindings.findChildViewById(rootView, id);
        if (webView == null) {
            break missing;
        }
        
        // Reached only when all eight lookups found a view; the cast throws ClassCastException if
        // the root is not a ConstraintLayout.
        return new WebViewBinding((ConstraintLayout) rootView, appBar, logo, pbListLoading,
            swipeRefreshLayout, toolbar, tvEmptyState, tvSubtitle, webView);
        }
        // Turns the failed int id into its resource name so the exception identifies the missing
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
