package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.smartphone.ufc.android.application.PhoneApplication;
import com.garlavo.test.AppTestRunner;
import com.garlavo.test.ShadowSoLoader;
import com.squareup.leakcanary.internal.LeakCanaryInternals;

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

import standin.backend.BackendStandIn;

/**
 * The phone start against the backend stand-in: the launcher passes through the splash screen,
 * whose launch succeeds, to the main screen.
 */
@RunWith(AppTestRunner.class)
@Config(application = PhoneApplication.class,
        instrumentedPackages = "com.facebook.soloader", shadows = ShadowSoLoader.class)
public class PhoneBootTest {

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
    public void theLauncherReachesTheMainScreenThroughTheSplash() throws Exception {
        NLConfigurations.putCustomParam("dynamic_configuration_feed", backend.getBaseUrl() + "/config/app.json");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, LaunchDispatcherActivity.class);
        List<Activity> started = new ArrayList<>();
        started.add(Robolectric.buildActivity(LaunchDispatcherActivity.class, intent).setup().get());
        long end = System.currentTimeMillis() + 20000;
        while (!(started.get(started.size() - 1) instanceof MainActivity) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                started.add(Robolectric.buildActivity(cls, next).setup().get());
            }
        }
        Activity last = started.get(started.size() - 1);
        assertTrue("went through " + started, started.get(1) instanceof SplashActivity);
        assertTrue("reached " + last, last instanceof MainActivity && !last.isFinishing());
    }
}
