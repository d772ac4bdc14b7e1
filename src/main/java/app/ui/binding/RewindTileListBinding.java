/*
 * Inflates and binds a page layout whose ConstraintLayout root holds a scroll indicator image, a
 * ScrollView, a LinearRecyclerView and an auto-resizing text view. inflate creates the tree and
 * passes its root to bind. bind looks up four ids in order and either returns a binding with all
 * fields set or throws, naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.zenrirex.widget.AutoResizeTextView;
import com.zenrirex.widget.LinearRecyclerView;

public final class RewindTileListBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView bouncingScrollIndicator;

  public final LinearRecyclerView recyclerView;

  public final ScrollView scrollView;

  public final AutoResizeTextView tv1;

  private RewindTileListBinding(ConstraintLayout rootView,
      ImageView bouncingScrollIndicator, LinearRecyclerView recyclerView,
      ScrollView scrollView, AutoResizeTextView tv1) {
    this.rootView = rootView;
    this.bouncingScrollIndicator = bouncingScrollIndicator;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.tv1 = tv1;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with attachToParent false returns the layout root itself for bind. The root is added
   * to parent afterwards only when attachToParent is true.
   */
  public static RewindTileListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.Layout.page_rewind_tile_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView has to be a ConstraintLayout, and that cast runs only after all four views were
   * found.
   */
  public static RewindTileListBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = AppResources.Id.bouncingScrollIndicator;
      ImageView bouncingScrollIndicator = ViewBindings.findChildViewById(rootView, id);
      if (bouncingScrollIndicator == null) {
        break missingId;
      }

      id = AppResources.Id.recyclerView;
      LinearRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // scrollView is looked up after recyclerView, so when both are absent the message names
      // recyclerView.
      id = AppResources.Id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = AppResources.Id.tv1;
      AutoResizeTextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      return new RewindTileListBinding((ConstraintLayout) rootView, bouncingScrollIndicator,
          recyclerView, scrollView, tv1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
