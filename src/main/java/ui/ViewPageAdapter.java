package ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager adapter whose page objects are the views themselves. Subclasses supply createView and may
 * hook onDestroyView.
 */
public abstract class ViewPageAdapter extends PagerAdapter {

    public abstract View createView(int position, ViewGroup container);
    protected void onDestroyView(ViewGroup container, int position, View view) {}

    /**
     * Do not need to override this to implement the adapter, see
     * onDestroyView
     * @param container ViewGroup containing the object
     * @param position The position of the view inside of the container
     * @param object The object added to the container
     */
    @Override
    public final void destroyItem(ViewGroup container, int position, @NonNull Object object) {

        final View view = (View) object;
        // The hook runs while the view is still attached to the container.
        onDestroyView(container, position, view);
        container.removeView(view);

    }

    @NonNull
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {

        final View view = createView(position, container);
        // The created view must have no parent, because addView throws otherwise.
        container.addView(view);
        return view;
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A page's key is its view, matching what instantiateItem returns.
        return view.equals(object);
    }
}
