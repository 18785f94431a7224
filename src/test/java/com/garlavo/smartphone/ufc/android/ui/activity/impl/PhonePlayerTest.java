package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import static com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass.FightPassGateTest.mainScreen;
import static com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass.FightPassGateTest.openPass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.media.control.VideoView;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.test.Screens;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Playing a video on its detail page, reached by the user's clicks on the backend stand-in's data:
 * the free videos listed under the subscription gate play; at a video's end the up-next alert
 * offers the next related video; a session that ends at the service pauses the player.
 */
public class PhonePlayerTest extends PhoneStandInTest {

    /** Each stream the player opens lasts 5 s. */
    @Before
    public void streamsOfFiveSeconds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 100));
    }

    @Test
    public void aFreeVideoPlaysAndUpNextPlaysTheNextFreeVideo() throws Exception {
        Activity detail = openFreeVideo(mainScreen(backend));
        VideoView video = detail.findViewById(R.id.video_view);
        until(video::isPlaying);
        assertTrue(video.getMediaRequest().getUrl(), video.getMediaRequest().getUrl().startsWith(backend.getBaseUrl() + "/media/2007/"));
        // its page lists, below the video, You May Also Like and the one related video of its kind
        RecyclerView page = detail.findViewById(R.id.detail_video_master_recycler_view);
        until(() -> page.getAdapter().getItemCount() == 3);

        // at its end the alert names the next video of its related list (a free one) and counts down
        View alert = detail.findViewById(R.id.m_controller_play_list_alert_view);
        until(alert::isShown);
        TextView next = detail.findViewById(R.id.play_list_normal_subtitle);
        assertEquals("Road Stories: Episode 1", next.getText().toString());
        until(() -> video.isPlaying() && video.getMediaRequest().getUrl().startsWith(backend.getBaseUrl() + "/media/2005/"));
        assertFalse(alert.isShown());
    }

    @Test
    public void aSessionEndedAtTheServicePausesThePlayerAndAsksToSignInAgain() throws Exception {
        MainActivity main = mainScreen(backend);
        signIn();
        Activity detail = openFreeVideo(main);
        VideoView video = detail.findViewById(R.id.video_view);
        until(video::isPlaying);

        HttpURLConnection logout = (HttpURLConnection) new URL(backend.getBaseUrl() + "/service/logout").openConnection();
        assertEquals(200, logout.getResponseCode());
        // the next session poll (every 300 s by default) finds the session gone
        shadowOf(android.os.Looper.getMainLooper()).idleFor(300, TimeUnit.SECONDS);
        String expired = NLConfigurations.NLLocalization.getString("nl.message.sessiontimeout");
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && expired.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        assertFalse(video.isPlaying());
    }

    /** Clicks the first free video listed under the closed gate; returns its detail page, its video surface shown. */
    private static Activity openFreeVideo(MainActivity main) throws Exception {
        RecyclerView list = openPass(main).getChildFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.recyclerview_promo);
        // the gate's page, the free videos' header, then the free videos, newest first
        TextView title = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.program_title);
        assertEquals("Training Room: Guard Basics", title.getText().toString());
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.promo_item_1).performClick();
        Activity detail = next(ProgramDetailVideoActivity.class);
        Screens.createSurface((SurfaceView) ((VideoView) detail.findViewById(R.id.video_view)).getChildAt(0));
        return detail;
    }

    private static void until(Callable<Boolean> check) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !check.call(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(50);
        }
    }
}
