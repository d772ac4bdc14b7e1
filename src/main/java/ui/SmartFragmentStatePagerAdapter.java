/*
 * Extends FragmentStatePagerAdapter to remember which fragment is live at each position, between
 * instantiateItem and destroyItem. getFragment can then return the fragment currently attached at
 * a position, and getItem reuses a tracked fragment before asking the subclass to create one.
 * Errors while restoring saved state are logged instead of thrown.
 */
package ui;

import app.util.Logger;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Holds only fragments currently instantiated by the pager, keyed by position. Entries are
     * added in instantiateItem and removed in destroyItem.
     */
    private SparseArrayCompat<Fragment> fragments = new SparseArrayCompat();

    public SmartFragmentStatePagerAdapter(FragmentManager fm) {
        // With this behavior only the current page's fragment reaches the resumed state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    protected abstract Fragment createFragment(int position);

    /**
     * Returns null for a position that is not currently instantiated.
     */
    public final Fragment getFragment(final int position) {
        return fragments.get(position);
    }

    @NonNull
    @Override
    public final Fragment instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment;
        Logger.debug(TAG, "instantiateItem: " + position);
        fragment = (Fragment) super.instantiateItem(container, position);
        // Records whatever fragment the parent returns, whether it was reused or newly created, so
        // getFragment sees the one actually attached.
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Logger.debug(TAG, "destroyItem: " + position);
        // The entry is removed before the parent destroys the fragment, so getFragment never
        // returns a fragment that is being torn down.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    private static final String TAG = "SmartFragmentStatePagerAdapter";

    @Override
    public final Fragment getItem(int position) {

        Fragment fragment = getFragment(position);
        if(fragment != null) {
            return fragment;
        }

        Logger.debug(TAG, "createNew: " + position);
        // Subclasses create fragments only here. A fragment made this way is recorded once
        // instantiateItem receives it from the parent.
        fragment = createFragment(position);
        return fragment;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try {
            // A failure while restoring is logged, and the pager continues without the saved
            // fragment state.
            super.restoreState(state, loader);
        } catch (Exception e) {
            Logger.printThrowable(e);
        }
    }
}
