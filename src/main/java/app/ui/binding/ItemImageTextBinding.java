/*
 * View binding for an item in a ConstraintLayout with an icon ImageView, an image ImageView and
 * title and subtitle MaterialTextViews. There is no inflate method; bind works on an already
 * inflated root. Its four nested lookups stop at the first missing view, whose resource name goes
 * into a NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

import com.google.android.material.textview.MaterialTextView;

public final class ItemImageTextBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView ivIcon;

    public final ImageView ivImage;

    public final MaterialTextView tvSubtitle;

    public final MaterialTextView tvTitle;

    private ItemImageTextBinding(ConstraintLayout rootView, ImageView ivIcon, ImageView ivImage, MaterialTextView tvSubtitle, MaterialTextView tvTitle) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.ivImage = ivImage;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ItemImageTextBinding bind(View rootView) {
        // id is reassigned before each of the four lookups, so when one returns null the message
        // names that view, e.g. ivImage when only the icon is found.
        int id = R.id.ivIcon;
        ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
        if (ivIcon != null) {
            id = R.id.ivImage;
            ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
            if (ivImage != null) {
                id = R.id.tvSubtitle;
                MaterialTextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
                if (tvSubtitle != null) {
                    id = R.id.tvTitle;
                    MaterialTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
                    if (tvTitle != null)
                        return new ItemImageTextBinding((ConstraintLayout)rootView,
                                ivIcon, ivImage, tvSubtitle, tvTitle);
                }
            }
        }
        // Reached only if a lookup failed; the root cast happens only on success, so a missing
        // view is reported before any ClassCastException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
