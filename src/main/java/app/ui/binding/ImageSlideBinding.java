/*
 * Binds a slide made of a gesture image view and a circular loading indicator under a FrameLayout
 * root. inflate creates the item_image_slide layout and passes its root to bind, which resolves
 * both ids and reports the first missing one as a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.zenrirex.gesture.GestureImageView;

public final class ImageSlideBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final GestureImageView imageView;

    @NonNull
    public final CircularProgressIndicator loadingIndicator;

    private ImageSlideBinding(@NonNull FrameLayout rootView,
            @NonNull GestureImageView imageView,
            @NonNull CircularProgressIndicator loadingIndicator) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.loadingIndicator = loadingIndicator;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageSlideBinding bind(@NonNull View rootView) {
        int id;
        // The gesture image is resolved before the indicator, so when both are missing the message
        // names imageView.
        missingId: {
            id = AppResources.Id.imageView;
            GestureImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = AppResources.Id.pbImageLoading;
            CircularProgressIndicator loadingIndicator = ViewBindings.findChildViewById(rootView, id);
            if (loadingIndicator == null) {
                break missingId;
            }

            return new ImageSlideBinding((FrameLayout) rootView, imageView, loadingIndicator);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }

    @NonNull
    public static ImageSlideBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false makes inflate return the slide's own root instead of
        // parent, which bind needs to find the children and cast the root. The parent still
        // supplies the layout params.
        View root = inflater.inflate(AppResources.Layout.item_image_slide, parent, false);
        // When attachToParent is false the root stays detached, and the caller is left to add it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
