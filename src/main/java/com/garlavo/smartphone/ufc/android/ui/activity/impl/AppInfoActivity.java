/*
 * Shows the app info fragment with a localized title and tracks START and STOP page events; on
 * non-phone devices it stays open on outside touches and builds its options menu through super
 * only on phones.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.os.Bundle;
import android.view.Menu;

import com.kahuna.sdk.Kahuna;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.ui.fragment.AppInfoFragment;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.activity.UFCBaseActivity;

public class AppInfoActivity extends UFCBaseActivity {
    @Override protected int getLayoutResId() {
        return R.layout.activity_app_info;
    }

    @Override public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        NLTracking.getInstance().track(new NLTrackingPageParams("START", "APPINFO"));
        // The fragment's second argument is Kahuna.m().l() when Kahuna.m() is non-null, else null;
        // the first argument is always null.
        addFragment(AppInfoFragment.newInstance(null, Kahuna.m() == null ? null : Kahuna.m().l()),
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.appinfotitle"));
        // When DeviceManager.getDefault().isPhone() is false, outside touches do not close the screen.
        if (!DeviceManager.getDefault().isPhone()) {
            setFinishOnTouchOutside(false);
        }
    }

    @Override public void onActivityDestroy() {
        // STOP is tracked before super.onActivityDestroy, the reverse of START, which follows
        // super in onActivityCreate.
        NLTracking.getInstance().track(new NLTrackingPageParams("STOP", "APPINFO"));
        super.onActivityDestroy();
    }

    /**
     * When DeviceManager.getDefault().isPhone() is false, super is skipped, so no inherited menu items appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (DeviceManager.getDefault().isPhone()) {
            return super.onCreateOptionsMenu(menu);
        } else {
            // Returning true keeps the menu enabled even though nothing is added to it here.
            return true;
        }
    }
}
