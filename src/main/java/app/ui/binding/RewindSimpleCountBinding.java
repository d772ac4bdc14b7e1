/*
 * Inflates and binds a page layout whose ConstraintLayout root holds a scroll indicator image and
 * three auto-resizing text views. inflate passes the new root to bind. bind looks up four ids in
 * order and either returns a binding whose fields are all non-null or throws, naming the first id
 * it could not find.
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

import com.zenrirex.widget.AutoResizeTextView;

public final class RewindSimpleCountBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView bouncingScrollIndicator;

  public final AutoResizeTextView tv1;

  public final AutoResizeTextView tv2;

  public final AutoResizeTextView tv3;

  private RewindSimpleCountBinding(ConstraintLayout rootView,
      ImageView bouncingScrollIndicator, AutoResizeTextView tv1,
      AutoResizeTextView tv2, AutoResizeTextView tv3) {
    this.rootView = rootView;
    this.bouncingScrollIndicator = bouncingScrollIndicator;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching, so the returned view is the layout root, which bind needs. It then
   * adds the root to parent only when attachToParent is true.
   */
  public static RewindSimpleCountBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.Layout.page_rewind_simple_count, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The cast to ConstraintLayout runs after every lookup, and a root of another type throws
   * ClassCastException there.
   */
  public static RewindSimpleCountBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = AppResources.Id.bouncingScrollIndicator;
      ImageView bouncingScrollIndicator = ViewBindings.findChildViewById(rootView, id);
      if (bouncingScrollIndicator == null) {
        break missingId;
      }

      id = AppResources.Id.tv1;
      AutoResizeTextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = AppResources.Id.tv2;
      AutoResizeTextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      // This is the last lookup. When several views are absent, the message names the earliest in
      // this order, for example tv1 before tv3.
      id = AppResources.Id.tv3;
      AutoResizeTextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      return new RewindSimpleCountBinding((ConstraintLayout) rootView, bouncingScrollIndicator, tv1,
          tv2, tv3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
