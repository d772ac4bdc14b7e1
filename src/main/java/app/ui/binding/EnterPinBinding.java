/*
 * Binds the fragment_enter_pin layout: a RelativeLayout root with an app bar, a toolbar, a
 * SquareImageView and a PinView. inflate builds the view tree and then calls bind. bind looks up
 * each of the four views and fails on the first missing one, naming it. Callers then reach the
 * views through the public fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.chaos.view.PinView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.zenrirex.widget.SquareImageView;

public final class EnterPinBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final AppBarLayout appBar;

  public final SquareImageView ivImage;

  public final PinView pinView;

  public final MaterialToolbar toolbar;

  private EnterPinBinding(RelativeLayout rootView, AppBarLayout appBar,
      SquareImageView ivImage, PinView pinView,
      MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.ivImage = ivImage;
    this.pinView = pinView;
    this.toolbar = toolbar;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static EnterPinBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false, so the parent only supplies layout params;
    // attaching is done separately below. parent must be non-null when attachToParent is true, or
    // addView throws NullPointerException.
    View root = inflater.inflate(AppResources.Layout.fragment_enter_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a failed lookup throws after the view is already attached to
    // parent.
    return bind(root);
  }

  public static EnterPinBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      // The id constant is app_bar while the field is appBar. The checks run app_bar, ivImage,
      // pinView, then toolbar, and the first one that returns null is reported.
      id = AppResources.Id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = AppResources.Id.ivImage;
      SquareImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = AppResources.Id.pinView;
      PinView pinView = ViewBindings.findChildViewById(rootView, id);
      if (pinView == null) {
        break missingId;
      }

      id = AppResources.Id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new EnterPinBinding((RelativeLayout) rootView, appBar, ivImage, pinView, toolbar);
    }
    // id still holds the failed lookup's id here, because each break leaves the label block before
    // id is reassigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
