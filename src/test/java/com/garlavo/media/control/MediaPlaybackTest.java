/*
 * Opens NLVideoPlayerActivity on a URL whose playback is scripted with Robolectric's
 * ShadowMediaPlayer. The main looper clock is advanced by hand, so the preparation delay, position
 * and scheduled errors happen at known times. The tests follow a VOD stream from prepare through
 * pause, seek and completion, which also finishes the activity. Others resume a live stream at its
 * newest point after a pause, and report an open failure and a mid-stream error through the error
 * listener. Only the mid-stream error is kept as the last error.
 */
package com.garlavo.media.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.garlavo.media.control.activity.NLVideoPlayerActivity;
import com.garlavo.media.control.impl.CommonVideoController;
import com.garlavo.test.Screens;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaPlaybackTest {

    /**
     * Each test registers its own media info for this source before opening it.
     */
    private static final String STREAM = "http://127.0.0.1:8080/vod/event-1.m3u8";

    /**
     * Advances the main looper by ms milliseconds and runs what falls due. The shadow player's
     * preparation and position follow this clock.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Starts the activity with a VIEW intent carrying the URL and the type video/mp2t. The
     * VideoView is expected as the first child of the content frame. The activity controller is
     * handed back through the one-slot array so a test can check whether the activity is
     * finishing.
     */
    private static VideoView openActivity(String url, ActivityController<?>[] out) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/mp2t");
        ActivityController<NLVideoPlayerActivity> controller =
                Robolectric.buildActivity(NLVideoPlayerActivity.class, intent).setup();
        out[0] = controller;
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        return (VideoView) content.getChildAt(0);
    }

    @Test
    public void playsAStreamFromPreparedToCompleted() {
        // MediaInfo(60000, 300) gives a 60-second duration and a 300 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(60000, 300));
        ActivityController<?>[] activity = new ActivityController<?>[1];
        VideoView view = openActivity(STREAM, activity);
        CommonVideoController controller = (CommonVideoController) view.getVideoController();

        // The surface is created by hand; until then the view is not in a playback state.
        Screens.createSurface((SurfaceView) view.getChildAt(0));
        assertFalse(view.isInPlaybackState());
        // 300 ms covers the preparation delay, after which playback is expected to have started by
        // itself.
        idle(300);
        assertTrue("prepared and playing", view.isPlaying());
        assertEquals(60000, view.getDuration());

        idle(5000);
        long position = view.getCurrentPosition();
        // After 5000 ms of clock, the position should be at least 4000 ms; the controller reports
        // it within 500 ms.
        assertTrue("position advances: " + position, position >= 4000);
        assertEquals(position, controller.getPosition(), 500);

        controller.pauseMedia();
        assertFalse(view.isPlaying());
        // While paused, 3 s of clock may move the position by no more than 100 ms.
        idle(3000);
        assertEquals(position, view.getCurrentPosition(), 100);

        controller.seekTo(55000);
        idle(100);
        assertEquals(55000, view.getCurrentPosition(), 100);

        controller.resumeMedia();
        assertTrue(view.isPlaying());
        // From 55000 ms, 6000 ms of playback passes the 60000 ms end, so the view completes and
        // stops.
        idle(6000);
        assertTrue("completed", view.isCompleted());
        assertFalse(view.isPlaying());
        assertTrue("the player activity closes on completion", activity[0].get().isFinishing());
    }

    @Test
    public void goingLiveAfterAPauseMovesToTheNewestPoint() {
        String live = "http://127.0.0.1:8080/live/channel-1.m3u8";
        // A duration of -1 leaves the player with no duration, so the stream counts as live.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(600000, 300);
        info.duration = -1;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(live), info);
        VideoView view = openActivity(live, new ActivityController<?>[1]);
        Screens.createSurface((SurfaceView) view.getChildAt(0));
        // 5300 ms is the 300 ms preparation plus 5000 ms of playing.
        idle(5300);
        assertTrue(view.isLive());
        info.duration = 600000; // the shadow clamps seeks to its duration; the player read none
        ((CommonVideoController) view.getVideoController()).pauseMedia();
        // Paused for 10 s; going live should land near 5000 + 10000 = 15000 ms.
        idle(10000);
        view.toLive();
        idle(100);
        assertTrue(view.isPlaying());
        assertEquals("the stream went on while paused", 15000, view.getCurrentPosition(), 500);
    }

    @Test
    public void reportsASourceThatFailsAndAStreamThatBreaks() {
        String missing = "http://127.0.0.1:8080/vod/missing.m3u8";
        // addException makes opening this source throw the given IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new IOException("404 Not Found"));
        ActivityController<?>[] activity = new ActivityController<?>[1];
        VideoView view = openActivity(missing, activity);
        final List<MediaError> errors = new ArrayList<>();
        view.setOnErrorListener(new MediaControl.OnErrorListener() {
            @Override
            public void onError(MediaError error) {
                errors.add(error);
            }
        });

        Screens.createSurface((SurfaceView) view.getChildAt(0));
        idle(100);
        assertEquals(1, errors.size());
        // The open failure arrives once with code 60002, and its message names the source URL.
        assertEquals(60002, errors.get(0).getErrorCode());
        assertTrue(errors.get(0).getErrorMessage().contains(missing));
        assertFalse(view.isPlaying());
        assertNull("a source that cannot open is not kept as the last error", view.getLastError());

        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 100);
        // Preparation takes 100 ms, and after 2000 ms of playback the shadow raises an error with
        // what=1 and extra=-1004.
        info.scheduleErrorAtOffset(2000, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), info);
        // The same view and listener are reused, so the listener's second entry belongs to this
        // stream.
        view.openMedia(new MediaRequest(STREAM));
        // 3000 ms covers the 100 ms preparation and the 2000 ms offset; the reported code is the
        // what value, 1.
        idle(3000);
        assertEquals(2, errors.size());
        assertEquals(1, errors.get(1).getErrorCode());
        assertFalse(view.isPlaying());
        assertNotNull("a playback failure stays as the last error", view.getLastError());
    }
}
