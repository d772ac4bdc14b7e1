/*
 * Gives typed access to a MaterialCardView root holding two SquareImageView children and a title
 * text view. bind checks each child in a fixed order and builds the binding only when every one is
 * found. getRoot returns the same card object that the card field holds.
 */
package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.zenrirex.widget.SquareImageView;

public final class CardItemBinding implements ViewBinding {
  private final MaterialCardView rootView;

  /**
   * This is the same object as rootView, because the root itself is the card; the constructor
   * receives it twice.
   */
  public final MaterialCardView card;

  public final SquareImageView ivBackground;

  public final SquareImageView ivIcon;

  public final MaterialTextView tvTitle;

  private CardItemBinding(MaterialCardView rootView, MaterialCardView card,
      SquareImageView ivBackground, SquareImageView ivIcon,
      MaterialTextView tvTitle) {
    this.rootView = rootView;
    this.card = card;
    this.ivBackground = ivBackground;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  public static CardItemBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // The cast comes first, so a root of any other type fails with ClassCastException before any
      // child is searched.
      MaterialCardView card = (MaterialCardView) rootView;

      id = AppResources.Id.ivBackground;
      SquareImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        // A break here skips the remaining lookups, so the error names ivBackground even if later
        // views are also missing.
        break missingId;
      }

      id = AppResources.Id.ivIcon;
      SquareImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = AppResources.Id.tvTitle;
      MaterialTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is passed twice because card and rootView refer to the same view.
      return new CardItemBinding(card, card, ivBackground, ivIcon, tvTitle);
    }
    // This line is reached only through a break, so id still holds the id of the first view whose
    // lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
