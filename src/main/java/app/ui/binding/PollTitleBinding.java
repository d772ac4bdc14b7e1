/*
 * Inflates and binds a page layout rooted in a ConstraintLayout. The layout holds an app bar, a
 * toolbar, two buttons in a bottom row, three images, a spacer and an auto-resizing title. inflate
 * builds the view tree and passes its root straight to bind. bind resolves ten ids in a fixed
 * order and either returns a binding with every field set or throws, naming the first id it could
 * not find. Callers that already have the inflated root can call bind directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.zenrirex.widget.AutoResizeTextView;

public final class PollTitleBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final AppBarLayout appBar;

  public final MaterialButton btnPrimary;

  public final MaterialButton btnSecondary;

  public final ImageView ivGradientBg;

  public final ImageView ivLogo;

  public final ImageView ivMic;

  public final LinearLayout layBottomButtons;

  public final Space spaceBottom;

  public final MaterialToolbar toolbar;

  public final AutoResizeTextView tvTitle;

  private PollTitleBinding(ConstraintLayout rootView, AppBarLayout appBar,
      MaterialButton btnPrimary, MaterialButton btnSecondary,
      ImageView ivGradientBg, ImageView ivLogo, ImageView ivMic,
      LinearLayout layBottomButtons, Space spaceBottom,
      MaterialToolbar toolbar, AutoResizeTextView tvTitle) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnPrimary = btnPrimary;
    this.btnSecondary = btnSecondary;
    this.ivGradientBg = ivGradientBg;
    this.ivLogo = ivLogo;
    this.ivMic = ivMic;
    this.layBottomButtons = layBottomButtons;
    this.spaceBottom = spaceBottom;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent decides whether the new root is added to parent. parent is still passed to the
   * inflater either way, so the root's layout params are generated from it.
   */
  public static PollTitleBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes inflate return the layout's own root rather than
    // parent, which is the view bind needs. The addView below then attaches it when asked.
    View root = inflater.inflate(AppResources.Layout.page_poll_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view surfaces here as the NullPointerException from bind, after the root may
    // already have been added to parent.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout. The cast runs only after all ten lookups succeed, so a
   * missing view is reported before a wrong root type.
   */
  public static PollTitleBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = AppResources.Id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = AppResources.Id.btnPrimary;
      MaterialButton btnPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimary == null) {
        break missingId;
      }

      id = AppResources.Id.btnSeconday;
      MaterialButton btnSecondary = ViewBindings.findChildViewById(rootView, id);
      if (btnSecondary == null) {
        break missingId;
      }

      id = AppResources.Id.ivGradientBg;
      ImageView ivGradientBg = ViewBindings.findChildViewById(rootView, id);
      if (ivGradientBg == null) {
        break missingId;
      }

      id = AppResources.Id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = AppResources.Id.ivMic;
      ImageView ivMic = ViewBindings.findChildViewById(rootView, id);
      if (ivMic == null) {
        break missingId;
      }

      id = AppResources.Id.layBottomButtons;
      LinearLayout layBottomButtons = ViewBindings.findChildViewById(rootView, id);
      if (layBottomButtons == null) {
        break missingId;
      }

      id = AppResources.Id.spaceBottom;
      Space spaceBottom = ViewBindings.findChildViewById(rootView, id);
      if (spaceBottom == null) {
        break missingId;
      }

      id = AppResources.Id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = AppResources.Id.tvTitle;
      // tvTitle is looked up last, so it is reported only when every earlier view was found.
      AutoResizeTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new PollTitleBinding((ConstraintLayout) rootView, appBar, btnPrimary, btnSecondary,
          ivGradientBg, ivLogo, ivMic, layBottomButtons, spaceBottom, toolbar, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
