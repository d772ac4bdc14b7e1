/*
 * View binding for the rewind screen with three MaterialButtons, a LottieAnimationView, a
 * CircularProgressIndicator and a ViewPager under a ConstraintLayout root. bind searches them one
 * by one inside a labelled block. Each failure breaks out with id set to the missing view, so the
 * code after the block only runs on failure. inflate builds d_fragment_rewind unattached, adds it
 * to parent on request and then binds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import app.res.R;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class RewindFragmentBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MaterialButton btnBack;

  public final MaterialButton btnClose;

  public final MaterialButton btnSound;

  public final LottieAnimationView lottieAnimationView;

  public final CircularProgressIndicator pbListLoading;

  public final ViewPager viewPager;

  private RewindFragmentBinding(ConstraintLayout rootView, MaterialButton btnBack, MaterialButton btnClose, MaterialButton btnSound, LottieAnimationView lottieAnimationView, CircularProgressIndicator pbListLoading, ViewPager viewPager) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClose = btnClose;
    this.btnSound = btnSound;
    this.lottieAnimationView = lottieAnimationView;
    this.pbListLoading = pbListLoading;
    this.viewPager = viewPager;
  }

  @Override
  public ConstraintLayout getRoot() {
    return this.rootView;
  }

  public static RewindFragmentBinding bind(View rootView) {
    int id;
    // The labelled block replaces deep nesting: each null lookup breaks out to the error path with
    // id still naming the view just searched.
    missingId: {
      id = R.id.btnBack;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        // For example, if btnBack is missing the loop of searches stops here and the message names
        // btnBack; later views are never looked up.
        break missingId;
      }

      id = R.id.btnClose;
      MaterialButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnSound;
      MaterialButton btnSound = ViewBindings.findChildViewById(rootView, id);
      if (btnSound == null) {
        break missingId;
      }

      id = R.id.lottieAnimationView;
      LottieAnimationView lottieAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimationView == null) {
        break missingId;
      }

      id = R.id.pbListLoading;
      CircularProgressIndicator pbListLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbListLoading == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Only reached when all six lookups succeeded; the root is cast to ConstraintLayout here and
      // throws ClassCastException if it is not one.
      return new RewindFragmentBinding((ConstraintLayout) rootView, btnBack, btnClose, btnSound,
          lottieAnimationView, pbListLoading, viewPager);
    }
    // Runs only after a break, so id always names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static RewindFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent supplies layout parameters but the view is not attached until addView, which happens
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.d_fragment_rewind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
