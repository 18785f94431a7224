package com.garlavo.smartphone.ufc.android.ui.fragment;

/**
 * Base class for fragments that are not topmost.
 *
 * @see BasePrimaryFragment
 */
public abstract class BaseSecondaryFragment extends UFCTrackingPageFragment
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


}
