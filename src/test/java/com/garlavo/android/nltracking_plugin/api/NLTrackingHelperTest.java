/*
 * Puts a recording tracker and a userId interceptor on the tracking singleton and maps one page
 * class through NLTrackingHelper. Starting two pages records a call only for the mapped class,
 * carrying its page names, the extra params and the interceptor's value. Media program params are
 * then attached to a request object and read back for that object only. Tracking them records a
 * MEDIA call with the name, the publish point as JSON text and the same userId.
 */
package com.garlavo.android.nltracking_plugin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaProgramParams;
import com.garlavo.android.tracking.core.tracker.NLTracker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NLTrackingHelperTest {

    /**
     * This class is registered below, so starting it produces a page call.
     */
    static class SchedulePage {
    }

    /**
     * This class is never registered, so starting it records nothing and the call count stays at
     * one.
     */
    static class UnmappedPage {
    }

    /** Keeps what the trackers are handed. */
    static class RecordingTracker extends NLTracker {
        /**
         * Each track call appends one params map: index 0 holds the page call and index 1 the
         * media call.
         */
        final List<Map<String, Object>> calls = new ArrayList<>();

        @Override
        public String getDefaultId() {
            return "test.recording";
        }

        @Override
        public void track(NLTrackingBasicParams params) {
            calls.add(params.toMap());
        }
    }

    @Test
    public void aPageViewAndAMediaEventReachTheTrackersWithTheirParams() throws Exception {
        RecordingTracker tracker = new RecordingTracker();
        NLTracking tracking = NLTracking.getInstance();
        tracking.addTracker(tracker);
        // The interceptor adds userId to the params before the trackers see them, so both recorded
        // calls carry "fan1".
        tracking.addInterceptor(params -> params.put("userId", "fan1"));

        // Because the fourth argument is empty, the page params contain no page_detail key, as
        // checked below.
        NLTrackingHelper.register(SchedulePage.class, "SCHEDULE", "PAST_EVENTS", "", true);
        NLTrackingBasicParams extra = new NLTrackingBasicParams();
        extra.put("eventId", "42");
        NLTrackingHelper.trackStart(SchedulePage.class, extra);
        // The same extra params go with the unmapped page, but the tracker gets no second call.
        NLTrackingHelper.trackStart(UnmappedPage.class, extra);

        assertEquals(1, tracker.calls.size());
        Map<String, Object> page = tracker.calls.get(0);
        assertEquals("PAGE", page.get("_trackType"));
        assertEquals("START", page.get("_trackAction"));
        assertEquals("SCHEDULE", page.get("pageName"));
        assertEquals("PAST_EVENTS", page.get("subPageName"));
        assertEquals("42", page.get("eventId"));
        assertEquals("fan1", page.get("userId"));
        assertFalse(page.containsKey("page_detail"));
        assertTrue(NLTrackingHelper.isTrackingEnabled(SchedulePage.class));

        // media params go with the request to the media trackers of its playback
        Object request = new Object();
        NLTrackingMediaProgramParams media = new NLTrackingMediaProgramParams()
                .setProgramId("1207").setProgramName("Main card")
                .setPublishPointParams(new JSONObject().put("type", "event"));
        media.setStatus(NLTrackingMediaParams.STATUS.LIVE);
        tracking.initMediaRequest(request, media);
        NLTrackingBasicParams forPlayback = tracking.getMediaTrackingParams(request);
        assertEquals("1207", forPlayback.get("programId"));
        assertEquals("LIVE", forPlayback.get("status"));
        assertNull(tracking.getMediaTrackingParams(new Object()));

        // The params returned for the request are tracked directly, so this is the tracker's
        // second recorded call.
        tracking.track(forPlayback);
        Map<String, Object> mediaCall = tracker.calls.get(1);
        assertEquals("MEDIA", mediaCall.get("_trackType"));
        assertEquals("Main card", mediaCall.get("name"));
        assertEquals("{\"type\":\"event\"}", mediaCall.get("publishPoint"));
        assertEquals("fan1", mediaCall.get("userId"));
    }
}
