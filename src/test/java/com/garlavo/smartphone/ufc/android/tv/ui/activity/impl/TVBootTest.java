package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.smartphone.ufc.android.tv.application.TVApplication;
import com.garlavo.test.AppTestRunner;
import com.garlavo.test.Screens;
import com.garlavo.test.ShadowSoLoader;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.squareup.leakcanary.internal.LeakCanaryInternals;

import standin.backend.BackendStandIn;

/**
 * The TV start against the backend stand-in: the Leanback launcher entry runs the boot (dynamic
 * configuration, localization, menu) and ends on the TV main screen.
 */
@RunWith(AppTestRunner.class)
@Config(application = TVApplication.class, qualifiers = "television",
        instrumentedPackages = "com.facebook.soloader", shadows = ShadowSoLoader.class)
public class TVBootTest {

    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** The application is made anew for each test, the leak watcher it installs is not. */
    @After
    public void forgetTheLeakWatcher() {
        LeakCanaryInternals.installedRefWatcher = null;
    }

    @Test
    public void launcherReachesTheMainScreen() throws Exception {
        NLConfigurations.putCustomParam("dynamic_configuration_feed", backend.getBaseUrl() + "/config/app.json");
        Application app = RuntimeEnvironment.getApplication();
        // the user allows what the manifest asks for (the splash waits on the answer)
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                .setClass(app, TVLaunchDispatcherActivity.class);
        List<Activity> started = new ArrayList<>();
        started.add(Robolectric.buildActivity(TVLaunchDispatcherActivity.class, intent).setup().get());
        long end = System.currentTimeMillis() + 20000;
        while (!(started.get(started.size() - 1) instanceof MainActivity) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            Activity next = Screens.buildNextStarted();
            if (next != null) {
                started.add(next);
            }
        }
        Activity last = started.get(started.size() - 1);
        assertTrue("reached " + last, last instanceof MainActivity && !last.isFinishing());
    }
}
