/*
 * Gives typed access to a LinearLayout row holding a SquareImageView and a MaterialTextView. bind
 * looks up ivImage and then tvName, and throws naming the first one that is missing. Otherwise it
 * returns a binding whose fields point at those two views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.textview.MaterialTextView;
import com.zenrirex.widget.SquareImageView;

public final class NameItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final SquareImageView ivImage;

  public final MaterialTextView tvName;

  private NameItemBinding(LinearLayout rootView, SquareImageView ivImage,
      MaterialTextView tvName) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.tvName = tvName;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static NameItemBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = AppResources.Id.ivImage;
      SquareImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      // This runs only once ivImage was found, so a message naming tvName means the image view is
      // present.
      id = AppResources.Id.tvName;
      MaterialTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The LinearLayout cast comes last, so another root type throws ClassCastException only
      // after both lookups succeed.
      return new NameItemBinding((LinearLayout) rootView, ivImage, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
