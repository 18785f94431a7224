package com.garlavo.smartphone.ufc.android.ui.fragment;

/**
 * Base class for topmost fragments.
 *
 * @see BaseSecondaryFragment
 */
public abstract class BasePrimaryFragment extends UFCTrackingPageFragment
{

}
