/*
 * View binding for the create-playlist layout. inflate builds the layout unattached, adds it to
 * parent when asked, and passes the root to bind. bind looks up two MaterialButtons, an EditText
 * and a TextInputLayout by ID and exposes them as final fields. It stops at the first view it
 * cannot find and throws NullPointerException naming that view's resource. The root must be a
 * HideKeyboardFrameLayout, or the cast throws ClassCastException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.zenrirex.widget.HideKeyboardFrameLayout;

public final class CreatePlaylistBinding implements ViewBinding {
    /**
     * Typed root that getRoot returns in place of ViewBinding's plain View.
     */
    private final HideKeyboardFrameLayout rootView;

    public final MaterialButton cancelButton;

    public final MaterialButton enterButton;

    public final EditText playlistName;

    public final TextInputLayout playlistLayout;

    private CreatePlaylistBinding(HideKeyboardFrameLayout rootView, MaterialButton cancelButton, MaterialButton enterButton, EditText playlistName, TextInputLayout playlistLayout) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.enterButton = enterButton;
        this.playlistName = playlistName;
        this.playlistLayout = playlistLayout;
    }

    @Override
    public HideKeyboardFrameLayout getRoot() {
        return this.rootView;
    }

    public static CreatePlaylistBinding bind(View rootView) {
        // id always holds the ID being looked up, so after a failed lookup it still names that
        // view. For example, a missing etPlaylistName leaves id at R.id.etPlaylistName for the
        // message.
        int id = R.id.btn_cancel;
        MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
        if (cancelButton != null) {
            id = R.id.btn_enter;
            MaterialButton enterButton = ViewBindings.findChildViewById(rootView, id);
            if (enterButton != null) {
                id = R.id.etPlaylistName;
                EditText playlistName = ViewBindings.findChildViewById(rootView, id);
                if (playlistName != null) {
                    id = R.id.layPlaylistName;
                    TextInputLayout playlistLayout = ViewBindings.findChildViewById(rootView, id);
                    if (playlistLayout != null)
                        return new CreatePlaylistBinding((HideKeyboardFrameLayout)rootView,
                            cancelButton, enterButton, playlistName, playlistLayout);
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the integer ID into a
        // readable resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static CreatePlaylistBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                boolean attachToParent) {
        // Passing false lets parent supply layout parameters without attaching; addView then
        // attaches only on request, and parent must be non-null in that case.
        View root = inflater.inflate(R.layout.d_fragment_create_playlist, parent, false);
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }
}
