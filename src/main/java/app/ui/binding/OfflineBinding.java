/*
 * Wraps the fragment_offline layout. inflate turns the layout into views and hands its root to
 * bind, which looks up the library button and the profile and search icons and keeps them as final
 * fields beside the root. A binding is built only when all three views are found; otherwise bind
 * throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.R;
import com.google.android.material.button.MaterialButton;

/** View binding for fragment_offline. */
public final class OfflineBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final MaterialButton btnGoToLibrary;
    public final ImageView btnProfile;
    public final ImageView btnSearch;

    private OfflineBinding(LinearLayout rootView, MaterialButton btnGoToLibrary, ImageView btnProfile, ImageView btnSearch) {
        this.rootView = rootView;
        this.btnGoToLibrary = btnGoToLibrary;
        this.btnProfile = btnProfile;
        this.btnSearch = btnSearch;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static OfflineBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static OfflineBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater gets parent but attach false, so parent can supply layout params; attaching
        // is then done only under this method's own flag.
        View root = inflater.inflate(R.layout.fragment_offline, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static OfflineBinding bind(View rootView) {
        int id;
        // Each lookup stores its id before searching, so breaking out of this block leaves id on
        // the first view not found, and the message below names that view.
        missingId: {
            id = R.id.btnGoToLibrary;
            MaterialButton btnGoToLibrary = ViewBindings.findChildViewById(rootView, id);
            if (btnGoToLibrary == null) {
                break missingId;
            }

            id = R.id.btnProfile;
            ImageView btnProfile = ViewBindings.findChildViewById(rootView, id);
            if (btnProfile == null) {
                break missingId;
            }

            id = R.id.btnSearch;
            ImageView btnSearch = ViewBindings.findChildViewById(rootView, id);
            if (btnSearch == null) {
                break missingId;
            }

            // rootView must be a LinearLayout, or this cast throws ClassCastException.
            return new OfflineBinding((LinearLayout) rootView, btnGoToLibrary, btnProfile, btnSearch);
        }
        // getResourceName turns the numeric id into its readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
