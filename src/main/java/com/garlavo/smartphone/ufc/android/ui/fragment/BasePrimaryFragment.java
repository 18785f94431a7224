package com.garlavo.smartphone.ufc.android.ui.fragment;

/**
 * Base class for topmost fragments.
 *
 * @see BaseSecondaryFragment
 */
public abstract class BasePrimaryFragment extends UFCTrackingPageFragment
{
    /**
     * The title shown for this page, or null for none.
     */
    protected String getTitle() {
        return null;
    }

    /**
     * @return true when this page consumed the back key
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Told that the main navigation moved to the given section; does nothing by default.
     */
    public void onNavigationChanged(int position) {
    }


}
