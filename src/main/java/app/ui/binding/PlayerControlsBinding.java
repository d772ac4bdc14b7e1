/*
 * Gives typed access to the repeat and shuffle buttons and the two title text views inside an
 * inflated ConstraintLayout. bind resolves R.id.btnRepeat, R.id.btnShuffle, R.id.tvFromTheAlbum
 * and R.id.tvTitle in that order through view. A missing id throws a NullPointerException naming
 * the first absent resource before any binding is created.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

import com.google.android.material.textview.MaterialTextView;

/**
 * View binding for the player controls (repeat, shuffle and title texts).
 * Bind this with the inflated view: PlayerControlsBinding.bind(inflatedView)
 */
public final class PlayerControlsBinding implements ViewBinding {

    private final ConstraintLayout root;

    public final ImageButton repeatButton;
    public final ImageButton shuffleButton;
    public final TextView fromAlbumText;
    public final MaterialTextView titleText;

    private PlayerControlsBinding(ConstraintLayout root,
                                   ImageButton repeatButton,
                                   ImageButton shuffleButton,
                                   TextView fromAlbumText,
                                   MaterialTextView titleText) {
        this.root = root;
        this.repeatButton = repeatButton;
        this.shuffleButton = shuffleButton;
        this.fromAlbumText = fromAlbumText;
        this.titleText = titleText;
    }

    /** Binds to an inflated root view. */
    public static PlayerControlsBinding bind(View root) {
        ImageButton repeatButton = view(root, R.id.btnRepeat);
        ImageButton shuffleButton = view(root, R.id.btnShuffle);
        TextView fromAlbumText = view(root, R.id.tvFromTheAlbum);
        MaterialTextView titleText = view(root, R.id.tvTitle);
        // The root passed in must be the ConstraintLayout itself, or this cast throws
        // ClassCastException. The four views were looked up beneath that root.
        return new PlayerControlsBinding((ConstraintLayout) root, repeatButton, shuffleButton,
                fromAlbumText, titleText);
    }

    /**
     * The generic return type lets each line in bind assign without a cast, and the type check
     * happens at that assignment instead.
     */
    private static <T extends View> T view(View root, int id) {
        View v = ViewBindings.findChildViewById(root, id);
        if (v == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        //noinspection unchecked
        return (T) v;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
