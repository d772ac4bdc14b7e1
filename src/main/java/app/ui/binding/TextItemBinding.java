/*
 * View binding for a FrameLayout item holding one MaterialTextView. Only bind is offered: it finds
 * tvText by ID, casts the root to FrameLayout and throws NullPointerException with the resource
 * name when tvText is missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

import com.google.android.material.textview.MaterialTextView;

public final class TextItemBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final MaterialTextView tvText;

    private TextItemBinding(FrameLayout rootView, MaterialTextView tvText) {
        this.rootView = rootView;
        this.tvText = tvText;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static TextItemBinding bind(View rootView) {
        // With a single lookup, the only ID the error message can name is tvText.
        int id = R.id.tvText;
        MaterialTextView tvText = ViewBindings.findChildViewById(rootView, id);
        if (tvText != null)
            return new TextItemBinding((FrameLayout)rootView, tvText);
        // The ID is turned into a resource name so the message shows which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
