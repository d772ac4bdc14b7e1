/*
 * Binds a welcome layout of a login button and a welcome text under a RelativeLayout root. inflate
 * builds fragment_welcome, adds it to parent if asked, then binds it. bind resolves btnLogin
 * before tvWelcome and throws a NullPointerException naming the first one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class WelcomeBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final MaterialButton loginButton;

    @NonNull
    public final MaterialTextView welcomeText;

    private WelcomeBinding(@NonNull RelativeLayout rootView,
            @NonNull MaterialButton loginButton,
            @NonNull MaterialTextView welcomeText) {
        this.rootView = rootView;
        this.loginButton = loginButton;
        this.welcomeText = welcomeText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WelcomeBinding bind(@NonNull View rootView) {
        int id;
        // If only tvWelcome is missing, loginButton is found, id moves on to tvWelcome, and the
        // message names that resource.
        missingId: {
            id = AppResources.Id.btnLogin;
            MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
            if (loginButton == null) {
                break missingId;
            }

            id = AppResources.Id.tvWelcome;
            MaterialTextView welcomeText = ViewBindings.findChildViewById(rootView, id);
            if (welcomeText == null) {
                break missingId;
            }

            return new WelcomeBinding((RelativeLayout) rootView, loginButton, welcomeText);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }

    /**
     * parent may be null only when attachToParent is false, since addView is called on it
     * otherwise.
     */
    @NonNull
    public static WelcomeBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // false makes inflate return the welcome root itself, which bind needs both for the child
        // lookups and for the RelativeLayout cast.
        View root = inflater.inflate(AppResources.Layout.fragment_welcome, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
