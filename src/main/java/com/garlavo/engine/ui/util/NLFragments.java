package com.garlavo.engine.ui.util;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garlavo.engine.ui.activity.CommonActivityAware;
import com.garlavo.engine.ui.fragment.BaseFragmentAware;

/**
 * Static helpers only; the private constructor blocks instantiation.
 */
public class NLFragments {

    private NLFragments() {
    }

    /**
     * A convenience method on the basis of {@link BaseFragmentAware#isBackHandled()}
     * for determining whether a {@link Fragment} has been handled press back or not.
     *
     * @param fm          The FragmentManager for interacting.
     * @param containerId The container id of the Fragment.
     * @return True if press back has been handled, otherwise false.
     * @see BaseFragmentAware#isBackHandled()
     */
    public static boolean isFragmentBackHandled(FragmentManager fm, int containerId) {
        Fragment fragment = fm.findFragmentById(containerId);
        // False when the container holds no fragment or the fragment does not implement
        // BaseFragmentAware.
        return fragment instanceof BaseFragmentAware && ((BaseFragmentAware) fragment).isBackHandled();
    }

    /**
     * Looks for a provider of the given class, first among the parent fragments,
     * then among the hosting activity and its parents.
     */
    public static <T> T findProvider(Fragment fragment, Class<T> cls) {
        // A null fragment yields null. The fragment itself is never asked; the search starts at
        // its parent, and the nearest provider wins.
        if (fragment != null) {
            Fragment parent = fragment.getParentFragment();
            while (parent != null) {
                if (parent instanceof BaseFragmentAware) {
                    T provider = ((BaseFragmentAware) parent).findByClass(cls);
                    if (provider != null) {
                        return provider;
                    }
                }
                parent = parent.getParentFragment();
            }

            Activity activity = fragment.getActivity();
            while (activity != null) {
                if (activity instanceof CommonActivityAware) {
                    T provider = ((CommonActivityAware) activity).findByClass(cls);
                    if (provider != null) {
                        return provider;
                    }
                }
                // Activity.getParent is non-null only for embedded child activities, so this walk
                // ends at the top-level activity.
                activity = activity.getParent();
            }
        }

        return null;
    }

    /** The top entry of the back stack when it has the name (any top entry for a null name), else null. */
    public static FragmentManager.BackStackEntry getLastBackStackEntry(FragmentManager fm, String name) {
        int count = fm.getBackStackEntryCount();
        if (count == 0) {
            return null;
        }
        FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(count - 1);
        return name == null || name.equals(entry.getName()) ? entry : null;
    }
}
