/*
 * Ties tracking and time-zone listening to tab selection. Selecting the tab registers this as a
 * DateManager listener and starts tracking, while unselecting the tab or destroying its view
 * undoes both.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment;

import com.garlavo.engine.application.manager.DateManager;

public abstract class BaseTabTrackingFragment extends BaseTabFragment implements DateManager.OnTimeZoneChangedListener
{

    @Override
    public void onTabSelected()
    {
        super.onTabSelected();
        DateManager.getDefault().registerTimeZoneChangedListener(this);
        super.startTracking();
    }

    @Override
    public void onTabUnselected()
    {
        super.onTabUnselected();
        DateManager.getDefault().unregisterTimeZoneChangedListener(this);
        super.stopTracking();
    }

    @Override
    public void onDestroyView()
    {
        DateManager.getDefault().unregisterTimeZoneChangedListener(this);
        // The view may be destroyed while the tab is still selected. Tracking is stopped only in
        // that case, through super, because the overrides below do nothing.
        if (isTabSelected()) {
            super.stopTracking();
        }
        super.onDestroyView();
    }

    // 覆写这2个方法的目的是为了压制动作的发生
    @Override
    protected void startTracking()
    {

    }

    @Override
    protected void stopTracking()
    {

    }

}
