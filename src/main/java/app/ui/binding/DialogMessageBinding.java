/*
 * View binding for a message dialog with one MaterialButton and one TextView. inflate uses the
 * d_fragment_after_standard_migration layout. bind resolves the button, then the message, and
 * throws NullPointerException with the resource name of the first one missing. The root is cast to
 * HideKeyboardFrameLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

import com.google.android.material.button.MaterialButton;
import com.zenrirex.widget.HideKeyboardFrameLayout;

public final class DialogMessageBinding implements ViewBinding {
    private final HideKeyboardFrameLayout rootView;

    public final MaterialButton button;

    public final TextView message;

    private DialogMessageBinding(HideKeyboardFrameLayout rootView, MaterialButton button, TextView message) {
        this.rootView = rootView;
        this.button = button;
        this.message = message;
    }

    @Override
    public HideKeyboardFrameLayout getRoot() {
        return this.rootView;
    }

    public static DialogMessageBinding bind(View rootView) {
        // Lookup order sets the error: if both views are missing, only btn_enter is reported,
        // because the message is never searched.
        int id = R.id.btn_enter;
        MaterialButton button = ViewBindings.findChildViewById(rootView, id);
        if (button != null) {
            id = R.id.tvMessage;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message != null)
                return new DialogMessageBinding((HideKeyboardFrameLayout)rootView,
                    button, message);
        }
        // id still names the lookup that failed, since it is set before each search.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static DialogMessageBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                               boolean attachToParent) {
        // The layout is inflated against parent for its layout parameters but not attached, so
        // attachment happens only through the addView call below.
        View root = inflater.inflate(R.layout.d_fragment_after_standard_migration, parent, false);
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }
}
