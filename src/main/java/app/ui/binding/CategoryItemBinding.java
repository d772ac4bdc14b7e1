/*
 * Gives typed access to the views of a FrameLayout-rooted item: a ConstraintLayout, two
 * ImageViews, a LinearLayout and three MaterialTextViews. bind looks up each one by id in a fixed
 * order and stops at the first that is missing, throwing with its resource name. Otherwise it
 * casts the root and hands all the views to the private constructor. getRoot returns the same
 * FrameLayout that was passed to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.textview.MaterialTextView;

public final class CategoryItemBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ConstraintLayout constraintLayout;

  public final ImageView ivChevron;

  public final ImageView ivIcon;

  public final LinearLayout layTitle;

  public final MaterialTextView tvCount;

  public final MaterialTextView tvSubtitle;

  public final MaterialTextView tvTitle;

  /**
   * The constructor is private, so bind is the only way to create an instance, and every argument
   * has already passed its null check.
   */
  private CategoryItemBinding(FrameLayout rootView,
      ConstraintLayout constraintLayout, ImageView ivChevron,
      ImageView ivIcon, LinearLayout layTitle,
      MaterialTextView tvCount, MaterialTextView tvSubtitle,
      MaterialTextView tvTitle) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.ivChevron = ivChevron;
    this.ivIcon = ivIcon;
    this.layTitle = layTitle;
    this.tvCount = tvCount;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static CategoryItemBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // The lookup order decides which id is reported. If both ivIcon and tvCount are missing,
      // ivIcon is named, because its check breaks first.
      id = AppResources.Id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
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

      id = AppResources.Id.layTitle;
      LinearLayout layTitle = ViewBindings.findChildViewById(rootView, id);
      if (layTitle == null) {
        break missingId;
      }

      id = AppResources.Id.tvCount;
      MaterialTextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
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

      // The FrameLayout cast comes only after all seven lookups succeed. A root of another type
      // therefore throws ClassCastException rather than the missing-view error.
      return new CategoryItemBinding((FrameLayout) rootView, constraintLayout, ivChevron, ivIcon,
          layTitle, tvCount, tvSubtitle, tvTitle);
    }
    // Only a break reaches this line, so id still names the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
