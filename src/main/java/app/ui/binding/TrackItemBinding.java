/*
 * Gives typed access to a LinearLayout-rooted row: a MaterialCardView, an ImageView, a
 * LinearLayout, a plain TextView and two AutoResizeTextViews. bind searches for the six views in
 * order under the root and throws with the name of the first one not found. Otherwise it casts the
 * root and hands all six views to the private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.card.MaterialCardView;
import com.zenrirex.widget.AutoResizeTextView;

public final class TrackItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final MaterialCardView cardViewImage;

  public final ImageView ivImage;

  public final LinearLayout laySongInfo;

  public final TextView tvIndex;

  /**
   * This field is typed as AutoResizeTextView, while tvIndex stays a plain TextView. If a view
   * with this id has another type, the assignment in bind throws ClassCastException.
   */
  public final AutoResizeTextView tvSubtitle;

  public final AutoResizeTextView tvTitle;

  /**
   * The constructor is private and bind is its only caller, so every field it stores is non-null.
   */
  private TrackItemBinding(LinearLayout rootView,
      MaterialCardView cardViewImage, ImageView ivImage,
      LinearLayout laySongInfo, TextView tvIndex,
      AutoResizeTextView tvSubtitle, AutoResizeTextView tvTitle) {
    this.rootView = rootView;
    this.cardViewImage = cardViewImage;
    this.ivImage = ivImage;
    this.laySongInfo = laySongInfo;
    this.tvIndex = tvIndex;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TrackItemBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // For example, if cardViewImage is missing, the method breaks here and reports
      // cardViewImage, whatever the state of the other five views.
      id = AppResources.Id.cardViewImage;
      MaterialCardView cardViewImage = ViewBindings.findChildViewById(rootView, id);
      if (cardViewImage == null) {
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

      id = AppResources.Id.tvIndex;
      TextView tvIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvIndex == null) {
        break missingId;
      }

      id = AppResources.Id.tvSubtitle;
      AutoResizeTextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      // tvTitle is the last check, so reaching it means the five earlier views were all found.
      id = AppResources.Id.tvTitle;
      AutoResizeTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after the six lookups, so a non-LinearLayout root throws
      // ClassCastException here.
      return new TrackItemBinding((LinearLayout) rootView, cardViewImage, ivImage, laySongInfo,
          tvIndex, tvSubtitle, tvTitle);
    }
    // id still holds the failing lookup's id, because each break exits before the next assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
