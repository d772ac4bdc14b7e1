/*
 * Binds a LinearLayout root that holds a play button and a shuffle button. It looks up btnPlay and
 * then btnShuffle, and throws with the name of whichever is missing first. A successful bind
 * yields two non-null button fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.button.MaterialButton;

public final class PlayShuffleBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final MaterialButton btnPlay;

  public final MaterialButton btnShuffle;

  private PlayShuffleBinding(LinearLayout rootView, MaterialButton btnPlay,
      MaterialButton btnShuffle) {
    this.rootView = rootView;
    this.btnPlay = btnPlay;
    this.btnShuffle = btnShuffle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView has to be a LinearLayout. On success, the cast throws ClassCastException for any
   * other root type.
   */
  public static PlayShuffleBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = AppResources.Id.btnPlay;
      MaterialButton btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      // Checked only after btnPlay was found, so when both buttons are absent the message names
      // btnPlay.
      id = AppResources.Id.btnShuffle;
      MaterialButton btnShuffle = ViewBindings.findChildViewById(rootView, id);
      if (btnShuffle == null) {
        break missingId;
      }

      return new PlayShuffleBinding((LinearLayout) rootView, btnPlay, btnShuffle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
