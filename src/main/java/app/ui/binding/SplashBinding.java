/*
 * Binds a splash layout made of a RelativeLayout root and one Lottie animation view. inflate
 * builds fragment_splash and binds its root, and bind throws a NullPointerException naming
 * lottieAnimationView when that child is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.AppResources;

import com.airbnb.lottie.LottieAnimationView;

public final class SplashBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LottieAnimationView animationView;

    private SplashBinding(@NonNull RelativeLayout rootView,
            @NonNull LottieAnimationView animationView) {
        this.rootView = rootView;
        this.animationView = animationView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SplashBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = AppResources.Id.lottieAnimationView;
            LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
            if (animationView == null) {
                break missingId;
            }

            return new SplashBinding((RelativeLayout) rootView, animationView);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }

    /**
     * parent is not marked NonNull. It may be null when attachToParent is false, because inflate
     * then builds the view without a parent; if attachToParent is true, addView is called on it.
     */
    @NonNull
    public static SplashBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate's result the layout root, which bind casts to
        // RelativeLayout.
        View root = inflater.inflate(AppResources.Layout.fragment_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
