package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.test.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.backend.BackendStandIn;

/**
 * The phone start against the backend stand-in: the launcher passes through the splash screen,
 * whose launch succeeds, to the main screen.
 */
public class PhoneBootTest extends PhoneStandInTest {

    @Test
    public void theLauncherReachesTheMainScreenThroughTheSplash() throws Exception {
        List<Activity> started = launch(backend, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
                MainActivity.class, 20000);
        Activity last = started.get(started.size() - 1);
        assertTrue("went through " + started, started.get(1) instanceof SplashActivity);
        assertTrue("reached " + last, last instanceof MainActivity && !last.isFinishing());
    }

    /** The splash starts the live-event poll: the next upcoming event shows as an alert on the main screen. */
    @Test
    public void theNextUpcomingEventShowsAsAnInAppAlert() throws Exception {
        List<Activity> started = launch(backend, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
                MainActivity.class, 20000);
        Activity main = started.get(started.size() - 1);
        long end = System.currentTimeMillis() + 8000;
        while (main.findViewById(R.id.in_app_alert_view) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        TextView text = main.findViewById(R.id.in_app_alert_view_text_des);
        assertEquals("is live now.: EV840: Card Night 40", text == null ? null : text.getText().toString());
    }

    /** A force-upgrade greeting in the configuration: the splash asks to update and goes no further. */
    @Test
    public void aForceUpgradeGreetingStopsAtTheSplash() throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("stubs/standin/backend/backend-data.json")), "UTF-8");
        File file = File.createTempFile("backend-greeting", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.replaceFirst("\\{", "{\"greeting\": {\"title\": \"Update required\", "
                + "\"message\": \"Please update the app.\", \"forceUpgrade\": \"true\", "
                + "\"upgradeUrl\": \"https://example.test/app\"},").getBytes("UTF-8"));
        System.setProperty("backend.data", file.getPath());
        BackendStandIn greeting = BackendStandIn.start(0);
        System.clearProperty("backend.data");
        try {
            List<Activity> started = launch(greeting, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
                    MainActivity.class, 8000);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue("no greeting dialog", dialog != null && dialog.isShowing());
            assertEquals("Please update the app.",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            assertTrue("went on to " + started, started.get(started.size() - 1) instanceof SplashActivity);
        } finally {
            greeting.stop();
        }
    }

    /** A ufctv://news link given to the launcher opens the news page over the main screen. */
    @Test
    public void aNewsDeepLinkOpensTheNewsPage() throws Exception {
        List<Activity> started = launch(backend, new Intent(Intent.ACTION_VIEW, Uri.parse("ufctv://news/card-set-fn40")),
                NewsDetailActivity.class, 20000);
        Activity last = started.get(started.size() - 1);
        assertTrue("went through " + started, started.get(started.size() - 2) instanceof MainActivity);
        assertTrue("reached " + last, last instanceof NewsDetailActivity);
        assertEquals("card-set-fn40", last.getIntent().getStringExtra("com.garlavo.intent.extra.EXTRA_NEWS_URL"));
    }

    /** Starts the launcher with the intent and follows the activities it starts up to the target class. */
    private static List<Activity> launch(BackendStandIn backend, Intent intent, Class<? extends Activity> target,
            long timeout) throws Exception {
        NLConfigurations.putCustomParam("dynamic_configuration_feed", backend.getBaseUrl() + "/config/app.json");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        intent.setClass(app, LaunchDispatcherActivity.class);
        List<Activity> started = new ArrayList<>();
        started.add(Robolectric.buildActivity(LaunchDispatcherActivity.class, intent).setup().get());
        long end = System.currentTimeMillis() + timeout;
        while (!target.isInstance(started.get(started.size() - 1)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            Activity next = Screens.buildNextStarted();
            if (next != null) {
                started.add(next);
            }
        }
        return started;
    }
}
