/*
 * Gives typed access to a FrameLayout-rooted item made of a ConstraintLayout, an ImageView and a
 * MaterialTextView. bind checks the three views in order and throws with the name of the first
 * missing id. Only then does it cast the root and construct the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.textview.MaterialTextView;

public final class RemovableItemBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ConstraintLayout constraintLayout;

  public final ImageView ivRemove;

  public final MaterialTextView tvTitle;

  private RemovableItemBinding(FrameLayout rootView,
      ConstraintLayout constraintLayout, ImageView ivRemove,
      MaterialTextView tvTitle) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.ivRemove = ivRemove;
    this.tvTitle = tvTitle;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static RemovableItemBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // With constraintLayout and tvTitle both missing, the break here fires first, so the error
      // names constraintLayout.
      id = AppResources.Id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = AppResources.Id.ivRemove;
      ImageView ivRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivRemove == null) {
        break missingId;
      }

      id = AppResources.Id.tvTitle;
      MaterialTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after all three lookups, so a root that is not a FrameLayout throws
      // ClassCastException here.
      return new RemovableItemBinding((FrameLayout) rootView, constraintLayout, ivRemove, tvTitle);
    }
    // Reached only through a break, so id still holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
