/*
 * Decides where the app opens and then closes itself. If the launch manager needs a launch, it
 * starts the splash screen with the launch target from its own intent; otherwise it starts the
 * main activity. In both cases the incoming deep link data is copied over first.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Intent;
import android.os.Bundle;

import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.engine.ui.activity.CommonActivity;
import com.garlavo.smartphone.ufc.android.util.DeepLinkUtil;

public class LaunchDispatcherActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dispatchLaunch();
        // Finishing right after starting the target keeps this activity off the back stack.
        finish();
    }

    private void dispatchLaunch() {
        Intent intent;
        if (LaunchManager.getDefault().needLaunch()) {
            intent = SplashActivity.newIntent(this, getLaunchTarget());
        } else {
            intent = new Intent(this, MainActivity.class);
        }

        // copy the deep link data of the launching intent onto the target intent
        DeepLinkUtil.copyData(getIntent(), intent);
        startActivity(intent);
    }

    private Intent getLaunchTarget() {
        // Null when the extra is absent.
        return getIntent().getParcelableExtra("com.garlavo.framework.intent.extra.LAUNCH_TARGET");
    }

}
