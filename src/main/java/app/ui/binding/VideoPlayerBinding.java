/*
 * Wraps the activity_video_player layout. inflate creates the views and passes the root to bind,
 * which finds the media3 PlayerView by id. It returns a binding holding that view and the
 * FrameLayout root, or throws a NullPointerException naming the id when the view is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.R;

/** View binding for activity_video_player. */
public final class VideoPlayerBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final PlayerView playerView;

    private VideoPlayerBinding(FrameLayout rootView, PlayerView playerView) {
        this.rootView = rootView;
        this.playerView = playerView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static VideoPlayerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static VideoPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only lends layout params; it is attached below when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_video_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VideoPlayerBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.playerView;
            PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
            if (playerView == null) {
                break missingId;
            }

            // A root that is not a FrameLayout makes this cast throw ClassCastException.
            return new VideoPlayerBinding((FrameLayout) rootView, playerView);
        }
        // The id still holds playerView's, the only lookup, and is turned into its resource name
        // here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
