/*
 * Inflates and binds a page layout whose ConstraintLayout root holds a scroll indicator image, a
 * card around a square album-art image, and three auto-resizing text views named tv1, tv3 and tv4.
 * inflate creates the tree and passes its root to bind. bind looks up six ids in order and either
 * returns a binding with every field non-null or throws, naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.card.MaterialCardView;
import com.zenrirex.widget.AutoResizeTextView;
import com.zenrirex.widget.SquareImageView;

public final class RewindLargeTileBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView bouncingScrollIndicator;

  public final MaterialCardView cardViewAlbumArt;

  public final SquareImageView ivAlbumArt;

  public final AutoResizeTextView tv1;

  public final AutoResizeTextView tv3;

  public final AutoResizeTextView tv4;

  private RewindLargeTileBinding(ConstraintLayout rootView,
      ImageView bouncingScrollIndicator, MaterialCardView cardViewAlbumArt,
      SquareImageView ivAlbumArt, AutoResizeTextView tv1,
      AutoResizeTextView tv3, AutoResizeTextView tv4) {
    this.rootView = rootView;
    this.bouncingScrollIndicator = bouncingScrollIndicator;
    this.cardViewAlbumArt = cardViewAlbumArt;
    this.ivAlbumArt = ivAlbumArt;
    this.tv1 = tv1;
    this.tv3 = tv3;
    this.tv4 = tv4;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater gets parent for layout params but attachToParent false, so it returns the new
   * root itself. When attachToParent is true, the root is then added to parent by hand.
   */
  public static RewindLargeTileBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.Layout.page_rewind_large_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a ConstraintLayout root. The cast throws ClassCastException for other roots, but only
   * once all six views were found.
   */
  public static RewindLargeTileBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = AppResources.Id.bouncingScrollIndicator;
      ImageView bouncingScrollIndicator = ViewBindings.findChildViewById(rootView, id);
      if (bouncingScrollIndicator == null) {
        break missingId;
      }

      id = AppResources.Id.cardViewAlbumArt;
      MaterialCardView cardViewAlbumArt = ViewBindings.findChildViewById(rootView, id);
      if (cardViewAlbumArt == null) {
        break missingId;
      }

      // ivAlbumArt is searched from rootView, not from inside cardViewAlbumArt, so it is found
      // wherever it sits below the root.
      id = AppResources.Id.ivAlbumArt;
      SquareImageView ivAlbumArt = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbumArt == null) {
        break missingId;
      }

      id = AppResources.Id.tv1;
      AutoResizeTextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = AppResources.Id.tv3;
      AutoResizeTextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      id = AppResources.Id.tv4;
      AutoResizeTextView tv4 = ViewBindings.findChildViewById(rootView, id);
      if (tv4 == null) {
        break missingId;
      }

      return new RewindLargeTileBinding((ConstraintLayout) rootView, bouncingScrollIndicator,
          cardViewAlbumArt, ivAlbumArt, tv1, tv3, tv4);
    }
    // id holds the last id tried, which is the one whose lookup returned null. getResourceName
    // turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
