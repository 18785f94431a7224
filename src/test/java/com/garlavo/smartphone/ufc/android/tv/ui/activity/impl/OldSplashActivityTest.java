package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.garlavo.engine.application.manager.ApplicationManager;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.MenuManager;
import com.garlavo.smartphone.ufc.android.tv.application.AppApplication;
import com.garlavo.smartphone.ufc.android.tv.application.manager.impl.LaunchManager;
import com.garlavo.test.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendStandIn;

/**
 * The old TV splash opens on the old application and launches against the backend stand-in: the
 * dynamic configuration (a greeting, if it has one, is declined here) and the menu come from it, and the
 * splash then closes.
 */
@RunWith(AppTestRunner.class)
@Config(application = AppApplication.class)
public class OldSplashActivityTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start(0);
        NLConfigurations.putCustomParam("dynamic_configuration_feed", backend.getBaseUrl() + "/config/app.json");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void opensAndLaunchesOnTheStandInsData() throws Exception {
        final List<Integer> results = new ArrayList<>();
        LaunchManager.getDefault().registerOnLaunchCompletedListener(new LaunchManager.OnLaunchCompletedListener() {
            @Override
            public void onLaunchCompleted(int launchResult) {
                results.add(launchResult);
            }
        });

        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        long end = System.currentTimeMillis() + 20000;
        boolean greeted = false;
        while ((results.isEmpty() || !controller.get().isFinishing()) && System.currentTimeMillis() < end) {
            // The splash stays for its minimum time (a delayed mark) on the main looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            AlertDialog greeting = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            if (!greeted && greeting != null && greeting.isShowing()) {
                // A greeting with an upgrade address (when the configuration has one) is declined.
                greeting.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                greeted = true;
            }
            Thread.sleep(10);
        }

        assertEquals(1, results.size());
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, (int) results.get(0));
        assertNotNull(MenuManager.getDefault().getMenu());
        assertTrue(ApplicationManager.getDefault().isApplicationInitialized());
        assertTrue(controller.get().isFinishing());
    }
}
