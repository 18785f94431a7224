/*
 * Adapts a cast video controller screen: it wraps the base context with Calligraphy so views
 * inflate through that wrapper, locks the orientation by device type once the superclass has
 * created the screen, and gives the toolbar a back navigation icon.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;

import com.garlavo.android.chromecast.ui.activity.NLCastVideoControllerActivity;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.smartphone.ufc.android.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CastVideoControllerActivity extends NLCastVideoControllerActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenOrientation();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_action_bar_navigation_back);
    }

    /**
     * Phones are fixed to portrait and every other device to landscape; the method is protected,
     * so a subclass can replace the rule.
     */
    protected void setScreenOrientation() {
        if (DeviceManager.getDefault().isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
