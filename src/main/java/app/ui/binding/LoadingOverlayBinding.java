/*
 * Resolves the four child views of the loading overlay layout under a ConstraintLayout root: the
 * DelayedShowRelativeLayout container, a circular progress indicator and two text views. bind
 * fetches each by id through view, which throws a NullPointerException naming the first missing
 * resource, and builds the binding only after all four are found. Callers reach the views through
 * the public final fields and the root through getRoot.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/**
 * View binding for the loading overlay.
 */
public final class LoadingOverlayBinding implements ViewBinding {

    private final ConstraintLayout root;

    /**
     * The overlay container is a child found by R.id.loadingOverlay, not the ConstraintLayout root
     * itself, so it is a separate object from the one getRoot returns.
     */
    public final com.zenrirex.widget.DelayedShowRelativeLayout loadingOverlay;
    public final com.google.android.material.progressindicator.CircularProgressIndicator progressIndicator;
    public final android.widget.TextView messageText;
    public final android.widget.TextView subtitleText;

    private LoadingOverlayBinding(
            ConstraintLayout root,
            com.zenrirex.widget.DelayedShowRelativeLayout loadingOverlay,
            com.google.android.material.progressindicator.CircularProgressIndicator progressIndicator,
            android.widget.TextView messageText,
            android.widget.TextView subtitleText) {

        this.root = root;
        this.loadingOverlay = loadingOverlay;
        this.progressIndicator = progressIndicator;
        this.messageText = messageText;
        this.subtitleText = subtitleText;
    }

    public static LoadingOverlayBinding bind(View root) {
        com.zenrirex.widget.DelayedShowRelativeLayout loadingOverlay =
                view(root, R.id.loadingOverlay);

        com.google.android.material.progressindicator.CircularProgressIndicator progressIndicator =
                view(root, R.id.progressBarForegroundActivity);

        android.widget.TextView messageText =
                view(root, R.id.tvLoadingMessage);

        android.widget.TextView subtitleText =
                view(root, R.id.tvLoadingSubtitle);

        return new LoadingOverlayBinding(
                (ConstraintLayout) root,
                loadingOverlay,
                progressIndicator,
                messageText,
                subtitleText
        );
    }

    /**
     * T is inferred from the variable each result is assigned to in bind. The cast is unchecked
     * under erasure, so a mismatched view type surfaces as ClassCastException at that assignment.
     */
    private static <T extends View> T view(View root, int id) {
        View v = ViewBindings.findChildViewById(root, id);
        if (v == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " +
                            root.getResources().getResourceName(id));
        }
        //noinspection unchecked
        return (T) v;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
