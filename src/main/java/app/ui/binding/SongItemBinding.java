/*
 * Gives typed access to a LinearLayout-rooted row with two MaterialCardViews, an ImageView, a
 * LinearLayout, a RadioButton and three MaterialTextViews. bind looks up all eight views in a
 * fixed order under the root and stops at the first missing one, throwing with its resource name.
 * Otherwise it casts the root and passes every view to the private constructor, and getRoot
 * returns that same root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class SongItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * cardViewImage and cardViewMain are two distinct lookups by different ids, and both are
   * required.
   */
  public final MaterialCardView cardViewImage;

  public final MaterialCardView cardViewMain;

  public final ImageView ivImage;

  public final LinearLayout laySongInfo;

  public final RadioButton radioButton;

  public final MaterialTextView tvDate;

  public final MaterialTextView tvSubtitle;

  public final MaterialTextView tvTitle;

  /**
   * The constructor is private and bind is its only caller, so each argument has already passed
   * its null check.
   */
  private SongItemBinding(LinearLayout rootView,
      MaterialCardView cardViewImage, MaterialCardView cardViewMain,
      ImageView ivImage, LinearLayout laySongInfo,
      RadioButton radioButton, MaterialTextView tvDate,
      MaterialTextView tvSubtitle, MaterialTextView tvTitle) {
    this.rootView = rootView;
    this.cardViewImage = cardViewImage;
    this.cardViewMain = cardViewMain;
    this.ivImage = ivImage;
    this.laySongInfo = laySongInfo;
    this.radioButton = radioButton;
    this.tvDate = tvDate;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SongItemBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // Checks run in field order: cardViewImage, cardViewMain, ivImage, laySongInfo, radioButton,
      // tvDate, tvSubtitle, tvTitle. The first null decides the reported id.
      id = AppResources.Id.cardViewImage;
      MaterialCardView cardViewImage = ViewBindings.findChildViewById(rootView, id);
      if (cardViewImage == null) {
        break missingId;
      }

      id = AppResources.Id.cardViewMain;
      MaterialCardView cardViewMain = ViewBindings.findChildViewById(rootView, id);
      if (cardViewMain == null) {
        break missingId;
      }

      id = AppResources.Id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = AppResources.Id.laySongInfo;
      LinearLayout laySongInfo = ViewBindings.findChildViewById(rootView, id);
      if (laySongInfo == null) {
        break missingId;
      }

      // For example, if radioButton and tvTitle are both absent, the break here fires first and
      // the message names radioButton.
      id = AppResources.Id.radioButton;
      RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = AppResources.Id.tvDate;
      MaterialTextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = AppResources.Id.tvSubtitle;
      MaterialTextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = AppResources.Id.tvTitle;
      MaterialTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast follows all eight lookups, so a root that is not a LinearLayout throws
      // ClassCastException only after every view was found.
      return new SongItemBinding((LinearLayout) rootView, cardViewImage, cardViewMain, ivImage,
          laySongInfo, radioButton, tvDate, tvSubtitle, tvTitle);
    }
    // id is never reassigned after a failed check, so it names the view that broke out of the
    // block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
