/*
 * Wraps an inflated LinearLayout root together with the AspectRatioImageView found under
 * R.id.ivImage, giving callers typed access to that image. bind performs the lookup once and
 * throws a NullPointerException carrying the resource name when the image is absent. getRoot hands
 * back the same root that was passed in.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

import com.zenrirex.widget.AspectRatioImageView;

/**
 * View binding for a layout holding a single aspect-ratio image.
 */
public final class AspectImageBinding implements ViewBinding {

    private final LinearLayout root;

    public final AspectRatioImageView image;

    private AspectImageBinding(LinearLayout root, AspectRatioImageView image) {
        this.root = root;
        this.image = image;
    }

    public static AspectImageBinding bind(View view) {
        AspectRatioImageView image = (AspectRatioImageView) ViewBindings.findChildViewById(view, R.id.ivImage);
        if (image == null) {
            String missingId = view.getResources().getResourceName(R.id.ivImage);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        return new AspectImageBinding((LinearLayout) view, image);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
