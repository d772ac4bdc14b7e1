/*
 * Binds the fragment_login layout: a RelativeLayout root holding an app bar and toolbar, two
 * TextInputLayout wrappers with their TextInputEditText fields, and two MaterialButtons. inflate
 * creates the tree and calls bind. bind looks up all eight views in a fixed order and throws on
 * the first missing one, naming it; otherwise it casts the root and builds the binding. The fields
 * are final and set once, so a binding always refers to the tree it was bound to.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class LoginBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final AppBarLayout appBar;

  public final MaterialButton btnForgotPassword;

  public final MaterialButton btnLogin;

  /**
   * Each edit text and its TextInputLayout wrapper are separate fields with separate lookups, and
   * each must be present under the root for bind to succeed.
   */
  public final TextInputEditText etEmail;

  public final TextInputEditText etPassword;

  public final TextInputLayout tiEmail;

  public final TextInputLayout tiPassword;

  public final MaterialToolbar toolbar;

  private LoginBinding(RelativeLayout rootView, AppBarLayout appBar,
      MaterialButton btnForgotPassword, MaterialButton btnLogin,
      TextInputEditText etEmail, TextInputEditText etPassword,
      TextInputLayout tiEmail, TextInputLayout tiPassword,
      MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnForgotPassword = btnForgotPassword;
    this.btnLogin = btnLogin;
    this.etEmail = etEmail;
    this.etPassword = etPassword;
    this.tiEmail = tiEmail;
    this.tiPassword = tiPassword;
    this.toolbar = toolbar;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static LoginBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated unattached and then added to parent only when attachToParent is true. A
    // null parent with attachToParent true fails at addView with NullPointerException.
    View root = inflater.inflate(AppResources.Layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing view throws even though the tree was already
    // added to parent.
    return bind(root);
  }

  public static LoginBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // This order fixes which id the error reports. With btnLogin and etEmail both absent, the
      // message names btnLogin.
      id = AppResources.Id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = AppResources.Id.btnForgotPassword;
      MaterialButton btnForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnForgotPassword == null) {
        break missingId;
      }

      id = AppResources.Id.btnLogin;
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = AppResources.Id.etEmail;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = AppResources.Id.etPassword;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = AppResources.Id.tiEmail;
      TextInputLayout tiEmail = ViewBindings.findChildViewById(rootView, id);
      if (tiEmail == null) {
        break missingId;
      }

      id = AppResources.Id.tiPassword;
      TextInputLayout tiPassword = ViewBindings.findChildViewById(rootView, id);
      if (tiPassword == null) {
        break missingId;
      }

      id = AppResources.Id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The RelativeLayout cast follows the eight lookups, so a wrong root type shows up as
      // ClassCastException only when all the views were found.
      return new LoginBinding((RelativeLayout) rootView, appBar, btnForgotPassword, btnLogin,
          etEmail, etPassword, tiEmail, tiPassword, toolbar);
    }
    // Reached only by a break; id holds the id of the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
