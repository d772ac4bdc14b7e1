/*
 * Binds a selection page under a ConstraintLayout root. It holds an app bar with a toolbar, a
 * RecyclerView list, a scroll indicator image, a gradient background image, a row of primary and
 * secondary buttons, and a title. inflate creates page_poll_select and calls bind on the inflated
 * root. bind resolves nine ids in a fixed order, stops at the first missing one and throws with
 * its resource name, and otherwise passes every view to the private constructor, after which the
 * public final fields give direct, unchanging access to each view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class PollSelectBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final ImageView scrollIndicator;

    @NonNull
    public final MaterialButton primaryButton;

    @NonNull
    public final MaterialButton secondaryButton;

    @NonNull
    public final ImageView gradientBackground;

    @NonNull
    public final LinearLayout bottomButtons;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final MaterialTextView titleView;

    /**
     * Arguments follow the same order as the fields and as the new call in bind. Reordering either
     * side would silently swap views of the same type, such as the two buttons or the two images.
     */
    private PollSelectBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppBarLayout appBar,
            @NonNull ImageView scrollIndicator, @NonNull MaterialButton primaryButton,
            @NonNull MaterialButton secondaryButton,
            @NonNull ImageView gradientBackground,
            @NonNull LinearLayout bottomButtons, @NonNull RecyclerView recyclerView,
            @NonNull MaterialToolbar toolbar, @NonNull MaterialTextView titleView) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.scrollIndicator = scrollIndicator;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.gradientBackground = gradientBackground;
        this.bottomButtons = bottomButtons;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PollSelectBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup writes id first. If ivGradientBg is missing, the four earlier lookups have
        // succeeded and id holds AppResources.Id.ivGradientBg, so layBottomButtons, recyclerView,
        // toolbar and tvTitle are skipped.
        missingId: {
            id = AppResources.Id.appBar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = AppResources.Id.bouncingScrollIndicator;
            ImageView scrollIndicator = ViewBindings.findChildViewById(rootView, id);
            if (scrollIndicator == null) {
                break missingId;
            }

            id = AppResources.Id.btnPrimary;
            MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = AppResources.Id.btnSeconday;
            MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            id = AppResources.Id.ivGradientBg;
            ImageView gradientBackground = ViewBindings.findChildViewById(rootView, id);
            if (gradientBackground == null) {
                break missingId;
            }

            id = AppResources.Id.layBottomButtons;
            LinearLayout bottomButtons = ViewBindings.findChildViewById(rootView, id);
            if (bottomButtons == null) {
                break missingId;
            }

            id = AppResources.Id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = AppResources.Id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = AppResources.Id.tvTitle;
            MaterialTextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a ConstraintLayout, even after
            // all nine children have been found.
            return new PollSelectBinding((ConstraintLayout) rootView, appBar, scrollIndicator,
                    primaryButton, secondaryButton, gradientBackground, bottomButtons, recyclerView,
                    toolbar, titleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static PollSelectBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the page root rather than parent. parent
        // still provides the layout params, and addView attaches the root only when requested.
        View root = inflater.inflate(AppResources.Layout.page_poll_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so if an id is missing the exception is thrown while the
        // root is already in parent.
        return bind(root);
    }
}
