/*
 * Binds the rewind title page, inflated from R.layout.page_rewind_title, to typed fields for its
 * scroll indicator, two buttons, logo and three auto-resizing text views. Callers either bind an
 * already inflated ConstraintLayout or use inflate, which builds the view and then delegates to
 * bind. Each of the seven ids is required, and view throws a NullPointerException naming the first
 * one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

import com.google.android.material.button.MaterialButton;
import com.zenrirex.widget.AutoResizeTextView;

/**
 * View binding for the rewind title screen.
 * Provides typed access to the views in page_rewind_title.xml.
 */
public final class RewindTitleBinding implements ViewBinding {

    private final ConstraintLayout root;

    public final AutoResizeTextView firstText;
    public final ImageView logo;

    public final AutoResizeTextView thirdText;

    public final AutoResizeTextView rewindTitleText;

    public final com.google.android.material.button.MaterialButton shareButton;
    public final com.google.android.material.button.MaterialButton doneButton;
    public final ImageView scrollIndicator;

    /**
     * Parameters arrive in a different order from the field declarations. bind passes them in this
     * constructor order, so adding a view means matching both lists by position.
     */
    private RewindTitleBinding(
            ConstraintLayout root,
            ImageView scrollIndicator,
            MaterialButton doneButton,
            MaterialButton shareButton,
            ImageView logo,
            AutoResizeTextView firstText,
            AutoResizeTextView thirdText,
            AutoResizeTextView rewindTitleText) {

        this.root = root;
        this.scrollIndicator = scrollIndicator;
        this.doneButton = doneButton;
        this.shareButton = shareButton;
        this.logo = logo;
        this.firstText = firstText;
        this.thirdText = thirdText;
        this.rewindTitleText = rewindTitleText;
    }

    public static RewindTitleBinding bind(View root) {
        ImageView scrollIndicator = view(root, R.id.bouncingScrollIndicator);
        MaterialButton doneButton = view(root, R.id.btnDone);
        MaterialButton shareButton = view(root, R.id.btnShare);
        ImageView logo = view(root, R.id.ivLogo);
        AutoResizeTextView firstText = view(root, R.id.tv1);
        AutoResizeTextView thirdText = view(root, R.id.tv3);
        AutoResizeTextView rewindTitleText = view(root, R.id.tvRewindTitle);

        return new RewindTitleBinding(
                (ConstraintLayout) root,
                scrollIndicator,
                doneButton,
                shareButton,
                logo,
                firstText,
                thirdText,
                rewindTitleText
        );
    }

    /**
     * Inflating with attachToParent false still lets the parent supply layout parameters for the
     * root. The view is then added by hand, so the returned binding always wraps the inflated root
     * rather than the parent. parent must be non-null when attachToParent is true, because addView
     * is called on it.
     */
    public static RewindTitleBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {

        View root = inflater.inflate(
                R.layout.page_rewind_title,
                parent,
                false
        );

        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    /**
     * The unchecked cast leaves type checking to the assignment in bind, where a wrong widget
     * class throws ClassCastException.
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
