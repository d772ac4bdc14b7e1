/*
 * Binds an inflated LinearLayout to its image and title children, found by R.id.ivImage and
 * R.id.tvTitle. bind resolves both through view, which throws a NullPointerException naming the
 * missing resource, and then casts each result to its concrete type.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

import com.google.android.material.textview.MaterialTextView;

/**
 * View binding for a layout holding an image and a title.
 */
public final class ImageTitleBinding implements ViewBinding {

    private final LinearLayout root;

    public final ImageView image;
    public final MaterialTextView titleText;

    private ImageTitleBinding(LinearLayout root,
                               ImageView image,
                               MaterialTextView titleText) {
        this.root = root;
        this.image = image;
        this.titleText = titleText;
    }

    public static ImageTitleBinding bind(View root) {
        ImageView image =
                (ImageView) view(root, R.id.ivImage);

        MaterialTextView titleText =
                (MaterialTextView) view(root, R.id.tvTitle);

        return new ImageTitleBinding((LinearLayout) root,
                image, titleText);
    }

    /**
     * Returns an untyped View, so each call site in bind casts explicitly; a child of the wrong
     * class fails there with ClassCastException rather than here.
     */
    private static View view(View root, int id) {
        View v = ViewBindings.findChildViewById(root, id);
        if (v == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " +
                            root.getResources().getResourceName(id));
        }
        return v;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
