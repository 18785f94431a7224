package com.garlavo.smartphone.ufc.android.ui.fragment;

import com.garlavo.engine.application.manager.DateManager;

import java.util.TimeZone;

/**
 * A page inside a tabbed pager. It counts as selected while it is the pager's visible page and is
 * resumed; onTabSelected/onTabUnselected follow that state.
 */
public abstract class BaseTabFragment extends BaseSecondaryFragment {

    private boolean tabSelected;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateTabSelection();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTabSelection();
    }

    @Override
    public void onPause() {
        if (tabSelected) {
            onTabUnselected();
        }
        super.onPause();
    }

    private void updateTabSelection() {
        boolean selected = isResumed() && getUserVisibleHint();
        if (selected && !tabSelected) {
            onTabSelected();
        } else if (!selected && tabSelected) {
            onTabUnselected();
        }
    }

    public void onTabSelected() {
        tabSelected = true;
        onPageSelected();
    }

    public void onTabUnselected() {
        tabSelected = false;
    }

    public boolean isTabSelected() {
        return tabSelected;
    }

    /**
     * Called each time this page becomes the selected one.
     */
    protected void onPageSelected() {
    }

    /**
     * The time zone listener's call (for pages that register one): goes to onDateUpdated.
     */
    public void onTimeZoneChanged(DateManager manager, TimeZone parseTimeZone, TimeZone outputTimeZone) {
        onDateUpdated(manager, parseTimeZone, outputTimeZone);
    }

    /**
     * Dates shown by the page follow the new time zone; by default through onTimeZoneChanged().
     */
    public void onDateUpdated(DateManager manager, TimeZone oldTimeZone, TimeZone currentTimeZone) {
        onTimeZoneChanged();
    }

    public void onTimeZoneChanged() {
    }

    /** The tab's key, tracked as the page's name; pages give it under either name. */
    @Override
    protected String getTrackingName() {
        return getTabName();
    }

    protected String getTabName() {
        return getTabKey();
    }

    protected String getTabKey() {
        return getPageKey();
    }

    protected String getPageKey() {
        return null;
    }

    /** Hooks of pages that bind their content while selected and reload or release it. */
    protected void bindTab() {
    }

    protected void unbindTab() {
    }

    protected void refreshContent() {
    }

    protected void releaseContent() {
    }

    @Override
    protected void trackPageView() {
        startTracking();
    }

    @Override
    protected void trackPageExit() {
        stopTracking();
    }

    protected void startTracking() {
        super.trackPageView();
    }

    protected void stopTracking() {
        super.trackPageExit();
    }
}
