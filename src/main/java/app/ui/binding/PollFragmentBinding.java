/*
 * View binding for the poll screen: a RelativeLayout holding a CircularProgressIndicator and a
 * NoSwipeViewPager. inflate builds d_fragment_poll without attaching it, attaches it on request,
 * then binds. bind checks the indicator first, then the pager, and throws NullPointerException
 * naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.zenrirex.widget.NoSwipeViewPager;

public final class PollFragmentBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final CircularProgressIndicator pbListLoading;

    public final NoSwipeViewPager viewPager;

    private PollFragmentBinding(RelativeLayout rootView, CircularProgressIndicator pbListLoading, NoSwipeViewPager viewPager) {
        this.rootView = rootView;
        this.pbListLoading = pbListLoading;
        this.viewPager = viewPager;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static PollFragmentBinding bind(View rootView) {
        // If both views are missing, only pbListLoading is named, since the pager is never
        // searched.
        int id = R.id.pbListLoading;
        CircularProgressIndicator pbListLoading = ViewBindings.findChildViewById(rootView, id);
        if (pbListLoading != null) {
            id = R.id.viewPager;
            NoSwipeViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager != null)
                return new PollFragmentBinding((RelativeLayout)rootView, pbListLoading,
                    viewPager);
        }
        // id names the lookup that returned null; getResourceName renders it as a resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static PollFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                              boolean attachToParent) {
        // Inflating with attach set to false still takes layout parameters from parent; addView
        // attaches only when attachToParent is true and needs a non-null parent.
        View root = inflater.inflate(R.layout.d_fragment_poll, parent, false);
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }
}
