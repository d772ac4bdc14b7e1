/*
 * Wraps the content_layout_round layout: an image with title and subtitle texts. inflate produces
 * the views and hands the root to bind, which looks up the three children by id and keeps them
 * beside the LinearLayout root. If any child is missing, bind throws instead of returning a
 * partial binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.R;

/** View binding for content_layout_round. */
public final class RoundBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView image;
    public final TextView subtitle;
    public final TextView title;

    private RoundBinding(LinearLayout rootView, ImageView image, TextView subtitle, TextView title) {
        this.rootView = rootView;
        this.image = image;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static RoundBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RoundBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is given only for layout params; it is attached separately, and only when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.content_layout_round, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RoundBinding bind(View rootView) {
        int id;
        // Each step sets id before its lookup, so a break carries the first missing id to the
        // throw below.
        missingId: {
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast fails.
            return new RoundBinding((LinearLayout) rootView, image, subtitle, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
