/*
 * Shows the language settings screen. It sets the action bar title and adds a
 * LanguageSettingsFragment under the same localized string. It sends START and STOP page-tracking
 * events on create and on stop. On create it also requests the required permissions, unless
 * CommonUtil says to skip the check or they are already granted.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Context;
import android.os.Bundle;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.PermissionManager;
import com.garlavo.smartphone.ufc.android.ui.activity.UFCBaseActivity;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.LanguageSettingsFragment;
import com.garlavo.smartphone.ufc.android.util.CommonUtil;

public class LanguageSettingActivity extends UFCBaseActivity {

    @Override
    public void onCreate3(Bundle savedInstanceState) {
        super.onCreate3(savedInstanceState);
        // An activity may have no action bar, so the title is set only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.menu.language"));
        }

        NLTracking.getInstance().track(new NLTrackingPageParams("START", "LANGUAGE SETTINGS"));
        addFragment(new LanguageSettingsFragment(), ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.menu.language"));
        if (!CommonUtil.shouldSkipPermissionCheck() && !PermissionManager.getDefault().hasRequiredPermissions(this)) {
            PermissionManager.getDefault().requestPermissions(this);
        }
    }

    @Override
    public void onStop8() {
        // The STOP event is sent before the base onStop8 runs.
        NLTracking.getInstance().track(new NLTrackingPageParams("STOP", "LANGUAGE SETTINGS"));
        super.onStop8();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_language_settings;
    }

}
