/*
 * Shows the alert settings fragment under a localized title, records START and STOP page events
 * around the activity's life, and asks PermissionManager for permissions when they are missing.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.PermissionManager;
import com.garlavo.smartphone.ufc.android.ui.activity.UFCBaseActivity;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.AlertSettingsFragment;
import com.garlavo.smartphone.ufc.android.util.CommonUtil;

public class AlertSettingActivity extends UFCBaseActivity {

    @Override protected int getLayoutResId() {
        return R.layout.activity_alert_settings;
    }

    @Override public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The same localized key titles both the action bar and the added fragment.
            actionBar.setTitle(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.page.alert.settings"));
        }
        NLTracking.getInstance().track(new NLTrackingPageParams("START", "ALERT SETTINGS"));
        addFragment(new AlertSettingsFragment(),
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.page.alert.settings"));
        // Permissions are requested only when CommonUtil does not skip the check and
        // hasRequiredPermissions returns false; the fragment is already added before the request.
        if (!CommonUtil.shouldSkipPermissionCheck() && !PermissionManager.getDefault().hasRequiredPermissions(this)) {
            PermissionManager.getDefault().requestPermissions(this);
        }
    }

    @Override public void onActivityDestroy() {
        // STOP is sent before super.onActivityDestroy, mirroring START, which is sent after super
        // in onActivityCreate.
        NLTracking.getInstance().track(new NLTrackingPageParams("STOP", "ALERT SETTINGS"));
        super.onActivityDestroy();
    }
}
