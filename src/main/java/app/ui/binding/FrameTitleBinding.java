/*
 * Wraps a view tree whose root is a FrameLayout and exposes its single title text view as a field.
 * bind looks the view up by id once and either returns a finished binding or throws, naming the id
 * that has no view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.textview.MaterialTextView;

public final class FrameTitleBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final MaterialTextView tvTitle;

  private FrameTitleBinding(FrameLayout rootView, MaterialTextView tvTitle) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FrameTitleBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = AppResources.Id.tvTitle;
      MaterialTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FrameTitleBinding((FrameLayout) rootView, tvTitle);
    }
    // Turns the numeric id into its resource name, so the message reads as the layout's id rather
    // than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
