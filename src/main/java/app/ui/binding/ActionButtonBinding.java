/*
 * Gives typed access to the single required MaterialButton inside a FrameLayout root, so callers
 * use a field instead of looking the button up again.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.button.MaterialButton;

public final class ActionButtonBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final MaterialButton btn1;

  private ActionButtonBinding(FrameLayout rootView, MaterialButton btn1) {
    this.rootView = rootView;
    this.btn1 = btn1;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Finds btn1 under the given root. If it is missing, it throws with the resource name of the id.
   * The root is cast to FrameLayout only after the button has been found.
   */
  public static ActionButtonBinding bind(View rootView) {
    int id = AppResources.Id.btn1;
    MaterialButton btn1 = ViewBindings.findChildViewById(rootView, id);
    if (btn1 == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    return new ActionButtonBinding((FrameLayout) rootView, btn1);
  }
}
