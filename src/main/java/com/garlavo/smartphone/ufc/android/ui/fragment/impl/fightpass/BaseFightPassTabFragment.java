package com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass;

import android.os.Bundle;
import android.view.View;

import com.garlavo.engine.application.manager.DateManager;

/**
 * refreshContent and releaseContent are no-ops here. The base behaviour runs only where it is
 * called explicitly through super.
 */
public abstract class BaseFightPassTabFragment extends BaseFightPassItemFragment implements DateManager.OnTimeZoneChangedListener {

    @Override
    public void onTimeZoneChanged() {
        super.onTimeZoneChanged();
        // Calls the base refresh directly, skipping the no-op override in this class.
        super.refreshContent();
    }

    @Override
    public void onTabSelected() {
        super.onTabSelected();
        // Selecting the tab runs the base refresh, not the no-op override.
        super.refreshContent();
    }

    @Override
    protected void refreshContent() {
        //NO-OP
    }

    @Override
    protected void releaseContent() {
        //NO-OP
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DateManager.getDefault().registerTimeZoneChangedListener(this);
    }

    /**
     * The pages load their content in onTimeZoneChanged; registering for time-zone notices gives
     * none, so the first load runs here, once the page's views are set up.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onTimeZoneChanged();
    }

    @Override
    public void onDestroyView() {
        // Content is only released if this tab is selected when the view is destroyed.
        if (isTabSelected()) {
            super.releaseContent();
        }

        // Matches the registration in onViewCreated, so the listener goes away together with the
        // view.
        DateManager.getDefault().unregisterTimeZoneChangedListener(this);
        super.onDestroyView();
    }
}
