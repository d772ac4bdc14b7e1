/*
 * Gives typed access to the views of a layout rooted in a ConstraintLayout: four buttons, two
 * images, a button row and three text views. bind walks the ids in a fixed order and stops at the
 * first one that finds no view. Otherwise it hands every found view to the private constructor, so
 * a returned binding never holds a null field. Callers supply an already inflated root; nothing
 * here inflates a layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * Each public field is final and assigned once in the private constructor. It keeps pointing at
 * the view found when bind ran.
 */
public final class LatestEpisodeBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MaterialButton btnLatestEpisode;

  public final MaterialButton btnReadMore;

  public final MaterialButton btnSubscribe;

  public final MaterialButton btnSubscribed;

  public final ImageView ivGradient;

  public final ImageView ivImage;

  public final LinearLayout layoutButtons;

  public final MaterialTextView tvDescription;

  public final MaterialTextView tvSubtitle;

  public final MaterialTextView tvTitle;

  private LatestEpisodeBinding(ConstraintLayout rootView,
      MaterialButton btnLatestEpisode, MaterialButton btnReadMore,
      MaterialButton btnSubscribe, MaterialButton btnSubscribed,
      ImageView ivGradient, ImageView ivImage,
      LinearLayout layoutButtons, MaterialTextView tvDescription,
      MaterialTextView tvSubtitle, MaterialTextView tvTitle) {
    this.rootView = rootView;
    this.btnLatestEpisode = btnLatestEpisode;
    this.btnReadMore = btnReadMore;
    this.btnSubscribe = btnSubscribe;
    this.btnSubscribed = btnSubscribed;
    this.ivGradient = ivGradient;
    this.ivImage = ivImage;
    this.layoutButtons = layoutButtons;
    this.tvDescription = tvDescription;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers can use layout-specific
   * methods without a cast.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Precondition: rootView is the root of the expected layout and is a ConstraintLayout. The final
   * cast throws ClassCastException otherwise, but only after all ten lookups succeed.
   */
  public static LatestEpisodeBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The order of lookups decides which id is reported. If both btnReadMore and tvTitle are
      // absent, the block is left at btnReadMore and tvTitle is never searched.
      id = AppResources.Id.btnLatestEpisode;
      MaterialButton btnLatestEpisode = ViewBindings.findChildViewById(rootView, id);
      if (btnLatestEpisode == null) {
        break missingId;
      }

      id = AppResources.Id.btnReadMore;
      MaterialButton btnReadMore = ViewBindings.findChildViewById(rootView, id);
      if (btnReadMore == null) {
        break missingId;
      }

      id = AppResources.Id.btnSubscribe;
      MaterialButton btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = AppResources.Id.btnSubscribed;
      MaterialButton btnSubscribed = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribed == null) {
        break missingId;
      }

      id = AppResources.Id.ivGradient;
      ImageView ivGradient = ViewBindings.findChildViewById(rootView, id);
      if (ivGradient == null) {
        break missingId;
      }

      id = AppResources.Id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = AppResources.Id.layoutButtons;
      LinearLayout layoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtons == null) {
        break missingId;
      }

      id = AppResources.Id.tvDescription;
      MaterialTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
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

      // Reached only when all ten lookups found a view, so no field of the result is null.
      return new LatestEpisodeBinding((ConstraintLayout) rootView, btnLatestEpisode, btnReadMore,
          btnSubscribe, btnSubscribed, ivGradient, ivImage, layoutButtons, tvDescription,
          tvSubtitle, tvTitle);
    }
    // id still holds the value set just before the failed lookup, and getResourceName maps it back
    // to its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
