package com.garlavo.smartphone.ufc.android.ui.fragment;

/**
 * Base class for fragments that are not topmost.
 *
 * @see BasePrimaryFragment
 */
public abstract class BaseSecondaryFragment extends UFCTrackingPageFragment
{
    /**
     * The layout of this page; subclasses name it here rather than in getLayoutResId.
     */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int getLayoutResId() {
        return getLayoutId();
    }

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
