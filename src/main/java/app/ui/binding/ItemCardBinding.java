/*
 * View binding for a card item laid out in a LinearLayout: an AspectRatioImageView with title and
 * subtitle MaterialTextViews. Only bind is offered, so the caller inflates the layout and passes
 * in its root. A missing view raises NullPointerException naming its resource, and a root of
 * another type raises ClassCastException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

import com.google.android.material.textview.MaterialTextView;
import com.zenrirex.widget.AspectRatioImageView;

public final class ItemCardBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final AspectRatioImageView ivImage;

    public final MaterialTextView tvSubtitle;

    public final MaterialTextView tvTitle;

    private ItemCardBinding(LinearLayout rootView, AspectRatioImageView ivImage, MaterialTextView tvSubtitle, MaterialTextView tvTitle) {
        this.rootView = rootView;
        this.ivImage = ivImage;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ItemCardBinding bind(View rootView) {
        // Searched in order ivImage, tvSubtitle, tvTitle; id tracks the current search, so a
        // missing tvSubtitle is reported even if tvTitle is missing too.
        int id = R.id.ivImage;

        AspectRatioImageView ivImage = ViewBindings.findChildViewById(rootView, id);
        if (ivImage != null) {
            id = R.id.tvSubtitle;
            MaterialTextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSubtitle != null) {
                id = R.id.tvTitle;
                MaterialTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
                if (tvTitle != null)
                    return new ItemCardBinding((LinearLayout)rootView, ivImage,
                        tvSubtitle, tvTitle);
            }
        }
        // getResourceName converts the failing integer ID into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
