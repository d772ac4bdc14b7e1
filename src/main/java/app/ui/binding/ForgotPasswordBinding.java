/*
 * View binding for the forgot-password layout. inflate creates the layout without attaching it,
 * adds it to parent only when attachToParent is true, then calls bind. bind finds the cancel and
 * enter buttons, the email EditText and its TextInputLayout in that order. The first one missing
 * aborts with a NullPointerException that names its resource. The root is cast to
 * HideKeyboardFrameLayout.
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

public final class ForgotPasswordBinding implements ViewBinding {
    /**
     * Returned by getRoot with its concrete type, so callers need no cast.
     */
    private final HideKeyboardFrameLayout rootView;

    public final MaterialButton cancelButton;

    public final MaterialButton enterButton;

    public final EditText email;

    public final TextInputLayout emailLayout;

    private ForgotPasswordBinding(HideKeyboardFrameLayout rootView, MaterialButton cancelButton, MaterialButton enterButton, EditText email, TextInputLayout emailLayout) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.enterButton = enterButton;
        this.email = email;
        this.emailLayout = emailLayout;
    }

    @Override
    public HideKeyboardFrameLayout getRoot() {
        return this.rootView;
    }

    public static ForgotPasswordBinding bind(View rootView) {
        // Each step overwrites id before searching, so the failure path below reports the exact
        // view missing. For example, a layout lacking layEmail passes the first three checks and
        // throws naming layEmail.
        int id = R.id.btn_cancel;
        MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
        if (cancelButton != null) {
            id = R.id.btn_enter;
            MaterialButton enterButton = ViewBindings.findChildViewById(rootView, id);
            if (enterButton != null) {
                id = R.id.etEmail;
                EditText email = ViewBindings.findChildViewById(rootView, id);
                if (email != null) {
                    id = R.id.layEmail;
                    TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
                    if (emailLayout != null)
                        return new ForgotPasswordBinding((HideKeyboardFrameLayout)rootView,
                            cancelButton, enterButton, email, emailLayout);
                }
            }
        }
        // Only reached after a null lookup; every successful path returns inside the nested
        // checks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ForgotPasswordBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                boolean attachToParent) {
        // attachToParent true with a null parent fails at addView with NullPointerException.
        View root = inflater.inflate(R.layout.d_fragment_forgot_password, parent, false);
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }
}
