/*
 * Gives typed access to a ConstraintLayout-rooted row with three ImageViews and two
 * MaterialTextViews. bind searches for the five views in order under the root and throws with the
 * name of the first id that is not found. Otherwise it casts the root and passes everything to the
 * private constructor, and getRoot later returns that root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.textview.MaterialTextView;

public final class MenuItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView ivBg;

  public final ImageView ivChevron;

  public final ImageView ivIcon;

  public final MaterialTextView tvSubtitle;

  public final MaterialTextView tvTitle;

  /**
   * The constructor is private and bind is its only caller, so each field it stores has already
   * passed its null check.
   */
  private MenuItemBinding(ConstraintLayout rootView, ImageView ivBg,
      ImageView ivChevron, ImageView ivIcon,
      MaterialTextView tvSubtitle, MaterialTextView tvTitle) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.ivChevron = ivChevron;
    this.ivIcon = ivIcon;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static MenuItemBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // If ivBg is missing, the method stops here and reports ivBg, even when ivChevron and later
      // views are also absent.
      id = AppResources.Id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = AppResources.Id.ivChevron;
      ImageView ivChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivChevron == null) {
        break missingId;
      }

      id = AppResources.Id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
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

      // The cast to ConstraintLayout happens after every lookup, so any other root type throws
      // ClassCastException at this point.
      return new MenuItemBinding((ConstraintLayout) rootView, ivBg, ivChevron, ivIcon, tvSubtitle,
          tvTitle);
    }
    // id was last set by the failing step, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
