/*
 * Starts a local HTTP server that turns each form POST to /qos into a map in a queue. It registers
 * a QoS tracker aimed at that server, the mapping script and a recorder of MEDIA events. Each test
 * plays a stream through the video player activity on Robolectric's shadow media player. It then
 * moves the main looper through simulated time and takes reports off the queue. The first test
 * expects START, METADATA and media START, then a heartbeat at 60 s of play, then STOP and the 100
 * percent mark, and nothing after that. The second test expects one ERROR and then no heartbeat.
 */
package com.garlavo.android.tracking.qos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaProgramParams;
import com.garlavo.android.tracking.core.tracker.NLTracker;
import com.garlavo.android.tracking.js.JSTrackingEngine;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.VideoView;
import com.garlavo.media.control.activity.NLVideoPlayerActivity;
import com.garlavo.test.Screens;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A playback's QoS reports, from the player's events through js/qos.js to the QoS server. */
@RunWith(RobolectricTestRunner.class)
public class QosReportTest {

    /** The server's mapping: a START/METADATA event and the media events with their values. */
    private static final String SCRIPT = "function v(x) { return x == null ? '' : String(x); }\n"
            + "function track(p) { return { eventType: v(p._trackAction || p._trackCategory), sessionID: v(p._sessionID),"
            + " siteID: v(p.siteID), streamURL: v(p._streamURL), progID: v(p.programId), os: v(p.os) }; }\n"
            + "function trackMedia(p) { return { eventType: v(p._mediaAction), pct: v(p._pctValue), progID: v(p.programId),"
            + " playTime: v(p._playTime), streamLength: v(p._streamLength), bufferTime: v(p._bufferTime) }; }";

    /**
     * A blocking queue is used because the server handler adds reports on its own thread while the
     * test thread polls with a timeout.
     */
    private final BlockingQueue<Map<String, String>> reports = new LinkedBlockingQueue<>();
    private final List<Map<String, Object>> mediaCalls = new ArrayList<>();
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back when the server URL is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/qos", exchange -> {
            // The body is parsed before the 200 is sent, and -1 means the response has no body.
            reports.add(form(exchange.getRequestBody()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        // as the tracking manager registers it from nl.service.qos, and the tracking data its script
        NLTracking.getInstance().addTracker(new NLQoSTracker.Builder(app)
                .setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/qos")
                .setUpdateInterval(60 * 1000L).setSiteId("site1").setProductId("prod1").build());
        // The script is handed to the JS engine under the module name js/qos.js, so the tracker's
        // events are mapped through its track and trackMedia functions.
        JSTrackingEngine.getInstance(app).provideModule("js/qos.js", SCRIPT);
        NLTracking.getInstance().addTracker(new NLTracker() {
            @Override
            public String getDefaultId() {
                return "test.media";
            }

            @Override
            public void track(NLTrackingBasicParams params) {
                // Only MEDIA params are kept, so mediaCalls holds the player's media events and
                // nothing from page tracking.
                if ("MEDIA".equals(params.get("_trackType"))) mediaCalls.add(params.toMap());
            }
        });
    }

    @After
    public void tearDown() {
        // the trackers outlive the test: leave them off
        NLTracking.getInstance().addTracker(new NLQoSTracker.Builder(app).build());
        server.stop(0);
    }

    @Test
    public void aPlaybackIsReportedFromStartThroughHeartbeatToItsEnd() throws Exception {
        String stream = "http://127.0.0.1:1/vod/qos-1.m3u8";
        // The shadow player gets a 90 000 ms duration and a 300 ms preparation delay for this
        // source, so streamLength comes out as "90" seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(90000, 300));
        play(stream);

        // the start and metadata events and the first media event (sent side by side)
        Map<String, Map<String, String>> begin = new HashMap<>();
        // The three opening reports can arrive in any order, so they are keyed by eventType. Only
        // trackMedia output has playTime, and the "media " prefix keeps its START apart from the
        // tracker's START.
        for (int i = 0; i < 3; i++) {
            Map<String, String> report = next();
            begin.put((report.containsKey("playTime") ? "media " : "") + report.get("eventType"), report);
        }
        Map<String, String> start = begin.get("START");
        assertEquals("site1", start.get("siteID"));
        assertEquals(stream, start.get("streamURL"));
        assertEquals("1207", start.get("progID"));
        assertTrue(start.get("os").startsWith("Android"));
        String session = start.get("sessionID");
        assertTrue(session.length() > 0);
        assertEquals(session, begin.get("METADATA").get("sessionID"));
        assertEquals("90", begin.get("media START").get("streamLength"));

        // Moving 61 s past the 300 ms preparation crosses one 60 s interval and triggers exactly
        // one heartbeat.
        idle(61000);
        Map<String, String> heartbeat = next();
        assertEquals("HEARTBEAT", heartbeat.get("eventType"));
        assertEquals("60", heartbeat.get("playTime"));

        // Another 30 s brings play time to about 91.3 s, past the 90 s end, so the stop and the
        // PCT mark are sent.
        idle(30000);
        // the stop and the 100 percent mark (sent side by side)
        Map<String, Map<String, String>> end = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            Map<String, String> report = next();
            end.put(report.get("eventType"), report);
        }
        assertEquals("1207", end.get("STOP").get("progID"));
        assertEquals("100", end.get("PCT").get("pct"));
        idle(1000);
        // A 500 ms poll that returns null shows that no second end report was sent.
        assertNull("the end is reported once", reports.poll(500, TimeUnit.MILLISECONDS));

        // the player's media tracking event went to the other trackers with its params
        assertEquals("START", mediaCalls.get(0).get("_trackAction"));
        assertEquals("Main card", mediaCalls.get(0).get("name"));
    }

    @Test
    public void aStreamThatBreaksIsReportedOnceAsAnError() throws Exception {
        String stream = "http://127.0.0.1:1/vod/qos-2.m3u8";
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(90000, 300);
        // The shadow player raises an error at 2000 ms of playback, using the given what and extra
        // codes.
        info.scheduleErrorAtOffset(2000, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), info);
        play(stream);
        // The three opening reports are taken off the queue without being checked, so the next
        // report must be the error.
        for (int i = 0; i < 3; i++) next();

        // 5 s of simulated time passes the 2000 ms error offset.
        idle(5000);
        assertEquals("ERROR", next().get("eventType"));
        // 61 s more would cross a heartbeat interval, yet no report arrives.
        idle(61000);
        assertNull("no heartbeat after the error", reports.poll(500, TimeUnit.MILLISECONDS));
    }

    private void play(String stream) {
        // The intent only lets the activity start; openMedia below sets the stream that is
        // actually played.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("http://127.0.0.1:1/none.ts"), "video/mp2t");
        NLVideoPlayerActivity activity = Robolectric.buildActivity(NLVideoPlayerActivity.class, intent).setup().get();
        // The VideoView is the first child of the content view, and its own first child is the
        // SurfaceView used below.
        VideoView view = (VideoView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // as the phone's video controller hands the player its analytics before it opens a video
        view.setMediaAnalytics(NLTracking.getInstance().getMediaAnalytics(
                new NLTrackingMediaProgramParams().setProgramId("1207").setProgramName("Main card")));
        view.openMedia(new MediaRequest(stream));
        Screens.createSurface((SurfaceView) view.getChildAt(0));
        // Idling 300 ms covers the preparation delay, so the player is prepared and starts
        // reporting.
        idle(300);
    }

    private Map<String, String> next() throws InterruptedException {
        // Reports go out over HTTP from other threads, so the test waits up to 5 s of real time
        // for each one.
        Map<String, String> report = reports.poll(5, TimeUnit.SECONDS);
        assertTrue("a report arrives", report != null);
        return report;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Reads the whole body, splits it on '&' and splits each pair at its first '=', URL-decoding
     * both sides. A pair with no '=' or with an empty key is dropped, and a value may itself
     * contain '='.
     */
    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        Map<String, String> form = new HashMap<>();
        for (String pair : out.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }
}
