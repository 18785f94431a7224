package com.garlavo.smartphone.ufc.android.ui.fragment;

/**
 * Base class for fragments that are not topmost.
 *
 * @see BasePrimaryFragment
 */
public abstract class BaseSecondaryFragment extends UFCTrackingPageFragment
{

}
