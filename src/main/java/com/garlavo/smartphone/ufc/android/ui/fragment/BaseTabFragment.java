package com.garlavo.smartphone.ufc.android.ui.fragment;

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
