/*
 * Checks which decoder type a video player manager picks for a given media strategy and URL. It
 * also plays through a remote connection whose receiver reports closed captions. The fake cast
 * connection hands out one receiver, so the test holds the same object the view drives. The
 * receiver's loaded call reports caption support, then prepared, which starts playback. Caption
 * switches made on the controller are then expected on the view and in the configurator's caption
 * mode.
 */
package com.garlavo.media.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garlavo.media.control.impl.CommonVideoController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaBranchesTest {

    /**
     * Application context used for every view, manager and configurator in this class.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * After each test, a fresh default MediaStrategy is set through the video configurator.
     */
    @After
    public void defaultStrategy() {
        MediaConfigurator.DefaultMediaConfigurator.newVideoInstance(context).setMediaStrategy(new MediaStrategy());
    }

    /**
     * Creates a video manager, applies the strategy, and opens the URL so the decoder is chosen.
     * It reads the decoder type, then releases the media so the next call starts from a fresh
     * manager.
     */
    private int decoderFor(MediaStrategy strategy, String url) {
        MediaPlayerManager manager = MediaPlayerManager.createVideoManager(context);
        manager.setStrategy(strategy);
        manager.open(new MediaRequest(url));
        int decoder = manager.getDecoderType();
        manager.releaseMedia();
        return decoder;
    }

    /**
     * Builds the strategy from the same text forms that are parsed elsewhere: a decoder name and a
     * minimum hardware-decoder SDK, a single value or a range. A null SDK is passed as is.
     */
    private static MediaStrategy strategy(String decoder, String sdk) {
        MediaStrategy strategy = new MediaStrategy();
        strategy.parseDecoder(decoder);
        strategy.parseMinHardwareDecoderSDK(sdk);
        return strategy;
    }

    @Test
    public void choosesTheDecoderFromTheStrategy() {
        String live = "http://127.0.0.1:8080/live/channel-1.m3u8";
        // Expected codes: "native" with "21" gives 1; "native" with the range 21-28 gives 2;
        // "software" on the HLS URL gives 3.
        assertEquals(1, decoderFor(strategy("native", "21"), live));
        assertEquals("native outside its SDK range", 2, decoderFor(strategy("native", "21-28"), live));
        assertEquals(3, decoderFor(strategy("software", null), live));
        // The .mp4 URL gives 1 even with "software" chosen.
        assertEquals("MP4 always native", 1, decoderFor(strategy("software", null), "http://127.0.0.1:8080/vod/clip.mp4"));
        // A null URL with "hardware" gives 0.
        assertEquals(0, decoderFor(strategy("hardware", null), null));
    }

    @Test
    public void reportsAndSwitchesClosedCaptionsOfARemoteReceiver() {
        VideoView view = new VideoView(context);
        CommonVideoController controller = new CommonVideoController(context);
        view.addView(controller);
        // Adding the controller as a child is enough for the view to report it as its controller.
        assertEquals(controller, view.getVideoController());
        Receiver receiver = new Receiver();
        Cast cast = new Cast(receiver);
        // The connection is set before it becomes available. Connecting marks it available, so the
        // following open is routed to the receiver.
        view.setMediaConnection(cast);
        cast.connect();

        view.openMedia(new MediaRequest("http://127.0.0.1:8080/vod/event-1.m3u8"));
        // Decoder type 4 marks playback through the remote receiver.
        assertEquals("a remote connection plays through its receiver", 4,
                ((MediaPlayerManager) view.getMediaControl()).getDecoderType());
        // Caption support is unknown until the receiver reports a load.
        assertFalse(view.hasClosedCaption());

        // loaded(true) reports captions, then prepared, which calls start on the receiver and sets
        // playing.
        receiver.loaded(true);
        assertTrue(view.hasClosedCaption());
        assertTrue("the receiver plays on load; the controls show it", controller.isPlaying());
        assertEquals("captions start off", 0, controller.getClosedCaption());

        // A switch made on the controller must reach both the view's current caption and the
        // configurator's stored mode. Switching back to 0 clears both.
        controller.switchClosedCaption(1);
        assertEquals(1, view.getClosedCaption());
        assertEquals(1, view.getConfigurator().getClosedCaptionMode());
        controller.switchClosedCaption(0);
        assertEquals(0, view.getClosedCaption());
        assertEquals(0, view.getConfigurator().getClosedCaptionMode());
    }

    /** A cast device: it loads what it is told and says whether the content has captions. */
    private static final class Cast extends MediaConnection.AbstractMediaConnection {
        /**
         * Every createRemoteControl call returns this one receiver.
         */
        private final Receiver receiver;

        Cast(Receiver receiver) {
            this.receiver = receiver;
        }

        /**
         * Marking the connection available is what lets the view use it for the next open.
         */
        void connect() {
            setAvailable(true);
        }

        @Override
        public MediaConnection.RemoteControl createRemoteControl(MediaControl control, MediaRequest request) {
            return receiver;
        }
    }

    private static final class Receiver extends MediaConnection.AbstractRemoteControl {
        boolean playing;

        /**
         * Caption support is reported before onPrepared, so it is already known when prepared is
         * handled.
         */
        void loaded(boolean captions) {
            updateCaptionsPreference(captions);
            onPrepared();
        }

        /**
         * Fixed answers: prepare does nothing, the stream is fully buffered at 1280 × 720, and it
         * lasts 600000 ms (10 minutes) with position 0. Only start, pause and stop change the
         * playing flag.
         */
        @Override public void prepareAsync() { }
        @Override public void start() { playing = true; }
        @Override public void pauseReceiver() { playing = false; }
        @Override public void stopReceiver() { playing = false; }
        @Override public boolean isSeekDeferred() { return false; }
        @Override public int getBufferPercentage() { return 100; }
        @Override public boolean isReady() { return true; }
        @Override public void seekTo(long position) { }
        @Override public void setVolume(float left, float right) { }
        @Override public int getVideoWidth() { return 1280; }
        @Override public int getVideoHeight() { return 720; }
        @Override public boolean isLive() { return false; }
        @Override public boolean isPlaying() { return playing; }
        @Override public boolean isPaused() { return !playing; }
        @Override public boolean isStopped() { return false; }
        @Override public long getDuration() { return 600000; }
        @Override public long getCurrentPosition() { return 0; }
    }
}
