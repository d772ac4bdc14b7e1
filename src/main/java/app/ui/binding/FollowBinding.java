/*
 * Binds a follow screen under a RelativeLayout root: follow, following and shuffle-play buttons, a
 * gradient image and a main image, a frame holding a nested latest-release card, a button row and
 * a title. bind checks eight child ids directly and passes the included card to
 * CardItemBinding2.bind, so latestRelease is a nested binding rather than a view. Lookups run in a
 * fixed order and the first missing id is reported in a NullPointerException. A complete set goes
 * to the private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class FollowBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final MaterialButton followButton;

    @NonNull
    public final MaterialButton followingButton;

    @NonNull
    public final MaterialButton shufflePlayButton;

    /**
     * This holds a binding object rather than a View; it is built by passing the view found under
     * incLatestRelease to CardItemBinding2.bind.
     */
    @NonNull
    public final CardItemBinding2 latestRelease;

    @NonNull
    public final ImageView gradientView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final FrameLayout latestReleaseFrame;

    @NonNull
    public final LinearLayout buttonLayout;

    @NonNull
    public final MaterialTextView titleView;

    private FollowBinding(@NonNull RelativeLayout rootView,
            @NonNull MaterialButton followButton,
            @NonNull MaterialButton followingButton,
            @NonNull MaterialButton shufflePlayButton,
            @NonNull CardItemBinding2 latestRelease, @NonNull ImageView gradientView,
            @NonNull ImageView imageView, @NonNull FrameLayout latestReleaseFrame,
            @NonNull LinearLayout buttonLayout, @NonNull MaterialTextView titleView) {
        this.rootView = rootView;
        this.followButton = followButton;
        this.followingButton = followingButton;
        this.shufflePlayButton = shufflePlayButton;
        this.latestRelease = latestRelease;
        this.gradientView = gradientView;
        this.imageView = imageView;
        this.latestReleaseFrame = latestReleaseFrame;
        this.buttonLayout = buttonLayout;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FollowBinding bind(@NonNull View rootView) {
        int id;
        // If btnFollowing is absent, followButton has already been found and id equals
        // AppResources.Id.btnFollowing. Neither the shuffle-play lookup nor the nested card
        // binding then runs.
        missingId: {
            id = AppResources.Id.btnFollow;
            MaterialButton followButton = ViewBindings.findChildViewById(rootView, id);
            if (followButton == null) {
                break missingId;
            }

            id = AppResources.Id.btnFollowing;
            MaterialButton followingButton = ViewBindings.findChildViewById(rootView, id);
            if (followingButton == null) {
                break missingId;
            }

            id = AppResources.Id.btnShufflePlay;
            MaterialButton shufflePlayButton = ViewBindings.findChildViewById(rootView, id);
            if (shufflePlayButton == null) {
                break missingId;
            }

            // The include is first found as a plain View, so its absence is reported like any
            // other missing id, with id still set to incLatestRelease.
            id = AppResources.Id.incLatestRelease;
            View latestRelease = ViewBindings.findChildViewById(rootView, id);
            if (latestRelease == null) {
                break missingId;
            }
            // The nested bind runs before ivGradient and the later ids are checked. Anything it
            // throws therefore leaves this method first, without the missingId message built here.
            CardItemBinding2 binding_latestRelease = CardItemBinding2.bind(latestRelease);

            id = AppResources.Id.ivGradient;
            ImageView gradientView = ViewBindings.findChildViewById(rootView, id);
            if (gradientView == null) {
                break missingId;
            }

            id = AppResources.Id.ivImage;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = AppResources.Id.latestReleaseFrame;
            FrameLayout latestReleaseFrame = ViewBindings.findChildViewById(rootView, id);
            if (latestReleaseFrame == null) {
                break missingId;
            }

            id = AppResources.Id.layoutButtons;
            LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
            if (buttonLayout == null) {
                break missingId;
            }

            id = AppResources.Id.tvTitle;
            MaterialTextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // The root cast to RelativeLayout throws ClassCastException for any other root type.
            // Every other argument is non-null because each was checked above.
            return new FollowBinding((RelativeLayout) rootView, followButton, followingButton,
                    shufflePlayButton, binding_latestRelease, gradientView, imageView,
                    latestReleaseFrame, buttonLayout, titleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
