/*
 * A custom application registers the core managers. A local HTTP server serves feeds from a path
 * map, with 404 and no body for unknown paths. The dynamic configuration param points at a config
 * feed that links to the localization and menu feeds. launch counts the results so far, starts a
 * launch and pumps the main looper until one more result arrives. The progress listener records
 * each progress and finishes its job with progressJobResult. The tests change feeds, the config
 * param or that result to reach each outcome.
 */
package com.garlavo.app.core.application.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.garlavo.engine.application.BaseApplication;
import com.garlavo.engine.application.manager.ApplicationManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.test.AppTestRunner;
import com.garlavo.toolkit.assist.job.Job;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The launch runs from the built-in configuration through the dynamic configuration, the
 * localization and the menu to the screens' launch steps, and reports its result; failures of
 * each step, a declined step and a refused location end it with their results; back in the
 * foreground a minute later it runs again.
 */
@RunWith(AppTestRunner.class)
@Config(application = LaunchManagerTest.CoreApp.class)
public class LaunchManagerTest {

    /** The managers the core application adds (as CoreApplication.initialize registers them). */
    public static class CoreApp extends BaseApplication {
        /**
         * The base managers are registered first, then the core ones are added under their keys.
         */
        @Override
        protected void registerManagers() {
            super.registerManagers();
            registerManager("lib.manager.device", new DeviceManager());
            registerManager("lib.manager.launch", new LaunchManager());
            registerManager("lib.manager.api", new APIManager());
            registerManager("lib.manager.media", new MediaManager());
            registerManager("lib.manager.locale", new LocalizationManager());
            registerManager("lib.manager.menu", new MenuManager());
        }
    }

    /** Feed path -> {status, body}, served by a small HTTP server of the test. */
    private final Map<String, Object[]> feeds = new HashMap<>();
    private HttpServer server;
    /**
     * Holds the server's root URL with the picked port, so feed bodies can link to the other
     * feeds.
     */
    private String base;

    private final List<Integer> results = new ArrayList<>();
    private final List<Integer> progresses = new ArrayList<>();
    /**
     * The result given to each progress job; with the default the launch reaches success.
     */
    private int progressJobResult = -1;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Object[] feed = feeds.get(exchange.getRequestURI().getPath());
            byte[] body = (feed == null ? "" : (String) feed[1]).getBytes(StandardCharsets.UTF_8);
            // An unknown path gets 404, and an empty body is sent with length -1, meaning no body.
            exchange.sendResponseHeaders(feed == null ? 404 : (Integer) feed[0], body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        // Set before any launch, so the launch reads its configuration from the local server.
        NLConfigurations.putCustomParam("dynamic_configuration_feed", base + "/config/app.json");

        // The options map gives the localization and menu feeds their URLs on this server.
        feeds.put("/config/app.json", new Object[]{200, "{\"options\": {"
                + "\"nl.feed.localization\": {\"url\": \"" + base + "/config/localization\"},"
                + "\"nl.feed.menu\": {\"url\": \"" + base + "/config/menu\"}}}"});
        feeds.put("/config/localization", new Object[]{200, "{\"nl.ui.ok\": \"OK\"}"});
        feeds.put("/config/menu", new Object[]{200, "{\"name\": \"root\", \"children\": [{\"name\": \"kSchedule\", \"title\": \"Schedule\"}]}"});

        LaunchManager.getDefault().addOnLaunchProgressChangedListener((job, progress) -> {
            progresses.add(progress);
            // The listener returns FINISHED, so each screen step ends at once with the chosen
            // result.
            job.setJobResult(progressJobResult);
            return Job.Status.FINISHED;
        });
        LaunchManager.getDefault().addOnLaunchCompletedListener(results::add);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private int launch(int mode) throws InterruptedException {
        // Counting first lets awaitResult wait for exactly the one result this launch adds.
        int count = results.size();
        LaunchManager.getDefault().launch(mode);
        return awaitResult(count);
    }

    private int awaitResult(int count) throws InterruptedException {
        // Waits up to 20 s of real time, idling the main looper every 10 ms, then requires exactly
        // one new result.
        long end = System.currentTimeMillis() + 20000;
        while (results.size() == count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("launch completed", count + 1, results.size());
        return results.get(count);
    }

    @Test
    public void launchesFromTheConfigurationToTheMenu() throws Exception {
        LaunchManager launchManager = LaunchManager.getDefault();
        // needLaunch is true before any launch has run.
        assertTrue(launchManager.needLaunch());

        assertEquals(LaunchManager.RESULT_SUCCESS, launch(LaunchManager.MODE_SPLASH));

        assertEquals(base + "/config/menu", NLConfigurations.getUrl("nl.feed.menu"));
        assertEquals("OK", NLConfigurations.NLLocalization.getString("nl.ui.ok"));
        assertEquals("kSchedule", MenuManager.getInstance().getHomeMenu().getName());
        // A full launch reports two progress steps: configuration, then contents.
        assertEquals(2, progresses.size());
        assertEquals(LaunchManager.PROGRESS_CONFIGURATION, (int) progresses.get(0));
        assertEquals(LaunchManager.PROGRESS_CONTENTS, (int) progresses.get(1));
        assertTrue(ApplicationManager.getDefault().isLaunched());
        // The splash is still needed until it tells that it finished.
        assertTrue(launchManager.needLaunch());
        launchManager.markLaunchCompleted();
        assertFalse(launchManager.needLaunch());
    }

    @Test
    public void failedStepsEndTheLaunchWithTheirResult() throws Exception {
        // An unparsable menu feed turns the launch into RESULT_OFFLINE.
        feeds.put("/config/menu", new Object[]{200, "not a menu"});
        assertEquals(LaunchManager.RESULT_OFFLINE, launch(LaunchManager.MODE_SPLASH));
        // The configuration was set before the menu failed; the application is not initialized.
        assertTrue(ConfigurationManager.getDefault().isLoaded());
        assertFalse(ApplicationManager.getDefault().isApplicationInitialized());

        // This config links localization to a path with no feed, so its 404 also gives
        // RESULT_OFFLINE.
        feeds.put("/config/nolocalization.json", new Object[]{200, "{\"options\": {"
                + "\"nl.feed.localization\": {\"url\": \"" + base + "/config/missing\"}}}"});
        NLConfigurations.putCustomParam("dynamic_configuration_feed", base + "/config/nolocalization.json");
        assertEquals(LaunchManager.RESULT_OFFLINE, launch(LaunchManager.MODE_SPLASH));

        // A config feed that is itself missing gives the same offline result.
        NLConfigurations.putCustomParam("dynamic_configuration_feed", base + "/config/missing.json");
        assertEquals(LaunchManager.RESULT_OFFLINE, launch(LaunchManager.MODE_SPLASH));

        // The service refuses the location.
        feeds.put("/config/blocked.json", new Object[]{403, "{\"code\": \"failedgeo\"}"});
        NLConfigurations.putCustomParam("dynamic_configuration_feed", base + "/config/blocked.json");
        // A 403 with the failedgeo code gives RESULT_BLOCKED rather than RESULT_OFFLINE.
        assertEquals(LaunchManager.RESULT_BLOCKED, launch(LaunchManager.MODE_SPLASH));
    }

    @Test
    public void aDeclinedLaunchStepCancelsTheLaunch() throws Exception {
        // For example a forced upgrade: the screen's step finishes with -2.
        progressJobResult = -2;
        assertEquals(LaunchManager.RESULT_FAILED, launch(LaunchManager.MODE_SPLASH));
        // The launch stops at the first progress step, so the contents step never runs.
        assertEquals(1, progresses.size());
        assertFalse(ApplicationManager.getDefault().isApplicationInitialized());
    }

    @Test
    public void launchesAgainInTheBackgroundAfterAMinuteAway() throws Exception {
        assertEquals(LaunchManager.RESULT_SUCCESS, launch(LaunchManager.MODE_SPLASH));

        // Back to the foreground at once: no new launch.
        Robolectric.buildActivity(Activity.class).setup().stop();
        Robolectric.buildActivity(Activity.class).setup().stop();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Still one result, which shows that returning at once starts no launch.
        assertEquals(1, results.size());

        // Back after a minute away: a soft launch runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(LaunchManager.RESULT_SUCCESS, awaitResult(1));
    }
}
