package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.test.LaunchedStandInTest;
import com.garlavo.test.Screens;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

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
        waitFor(() -> main.findViewById(R.id.in_app_alert_view) != null);
        TextView text = main.findViewById(R.id.in_app_alert_view_text_des);
        assertEquals("is live now.: EV840: Card Night 40", text.getText().toString());
    }

    /** A force-upgrade greeting in the configuration: the splash asks to update and goes no further. */
    @Test
    public void aForceUpgradeGreetingStopsAtTheSplash() throws Exception {
        BackendStandIn greeting = LaunchedStandInTest.backendOn(data -> data.replaceFirst("\\{", "{\"greeting\": {"
                + "\"title\": \"Update required\", \"message\": \"Please update the app.\", \"forceUpgrade\": \"true\", "
                + "\"upgradeUrl\": \"https://example.test/app\"},"));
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

    /** A ufctv://news link given to the launcher opens the news page over the main screen: the story by its id. */
    @Test
    public void aNewsDeepLinkOpensTheNewsPage() throws Exception {
        List<Activity> started = launch(backend, new Intent(Intent.ACTION_VIEW, Uri.parse("ufctv://news/card-set-fn40")),
                NewsDetailActivity.class, 20000);
        Activity last = started.get(started.size() - 1);
        assertTrue("went through " + started, started.get(started.size() - 2) instanceof MainActivity);
        assertTrue("reached " + last, last instanceof NewsDetailActivity);
        assertEquals(backend.getBaseUrl() + "/feeds/news/card-set-fn40",
                last.getIntent().getStringExtra("com.garlavo.intent.extra.EXTRA_NEWS_URL"));
    }

    /** A news link whose path is an http address opens the page at that address. */
    @Test
    public void aNewsDeepLinkWithAnAddressOpensThatPage() throws Exception {
        String url = backend.getBaseUrl() + "/feeds/news/card-set-fn40";
        List<Activity> started = launch(backend, new Intent(Intent.ACTION_VIEW, Uri.parse("ufctv://news/" + url)),
                NewsDetailActivity.class, 20000);
        Activity last = started.get(started.size() - 1);
        assertTrue("reached " + last, last instanceof NewsDetailActivity);
        assertEquals(url, last.getIntent().getStringExtra("com.garlavo.intent.extra.EXTRA_NEWS_URL"));
    }

    /** A news link whose path is an https address opens the page at that address too. */
    @Test
    public void aNewsDeepLinkWithAnHttpsAddressOpensThatPage() throws Exception {
        String url = backend.getBaseUrl().replaceFirst("^http:", "https:") + "/feeds/news/card-set-fn40";
        List<Activity> started = launch(backend, new Intent(Intent.ACTION_VIEW, Uri.parse("ufctv://news/" + url)),
                NewsDetailActivity.class, 20000);
        Activity last = started.get(started.size() - 1);
        assertTrue("reached " + last, last instanceof NewsDetailActivity);
        assertEquals(url, last.getIntent().getStringExtra("com.garlavo.intent.extra.EXTRA_NEWS_URL"));
    }

    /** Starts the launcher with the intent and follows the activities it starts up to the target class. */
    private static List<Activity> launch(BackendStandIn backend, Intent intent, Class<? extends Activity> target,
            long timeout) throws Exception {
        NLConfigurations.putCustomParam("dynamic_configuration_feed", backend.getBaseUrl() + "/config/app.json");
        List<Activity> started = new ArrayList<>();
        started.add(open(intent).get());
        long end = System.currentTimeMillis() + timeout;
        while (!target.isInstance(started.get(started.size() - 1)) && System.currentTimeMillis() < end) {
            idle(50);
            Activity next = Screens.buildNextStarted();
            if (next != null) {
                started.add(next);
            }
        }
        return started;
    }
}
