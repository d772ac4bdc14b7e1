/*
 * Wraps an inflated LinearLayout and its plain ImageView child found by R.id.ivImage. bind looks
 * the image up once and throws a NullPointerException naming the resource if no child carries that
 * id. It then casts the given view to LinearLayout, so passing a different root type throws
 * ClassCastException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/**
 * View binding for a layout holding a single image.
 */
public final class SimpleImageBinding implements ViewBinding {

    private final LinearLayout root;

    public final ImageView image;

    private SimpleImageBinding(LinearLayout root, ImageView image) {
        this.root = root;
        this.image = image;
    }

    public static SimpleImageBinding bind(View view) {
        ImageView image = (ImageView) ViewBindings.findChildViewById(view, R.id.ivImage);
        if (image == null) {
            String missingId = view.getResources().getResourceName(R.id.ivImage);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        return new SimpleImageBinding((LinearLayout) view, image);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
