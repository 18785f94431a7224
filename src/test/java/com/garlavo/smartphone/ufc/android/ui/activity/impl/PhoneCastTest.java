package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import static com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass.FightPassGateTest.mainScreen;
import static com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass.FightPassGateTest.openPass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.ui.player.CastControllerListener;
import com.garlavo.android.chromecast.ui.player.CastVideoController;
import com.garlavo.android.chromecast.ui.player.controller.ForwardController;
import com.garlavo.android.chromecast.ui.player.controller.RewindController;
import com.garlavo.media.control.VideoView;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.PhoneApplication;
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil;
import com.garlavo.test.Screens;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import host.CastDeviceStandIn;

/**
 * Casting by the user's clicks, with a cast device on the network and Play services' cast side on
 * the phone (their stand-in): a free video playing on its page goes to the device picked from the
 * cast button, and the expanded controller, opened from the main screen's mini controller, pauses
 * and resumes it on the device.
 */
@Config(application = PhoneCastTest.StartedBefore.class, shadows = {CastDeviceStandIn.PlayServicesShadow.class,
        CastDeviceStandIn.CastContextShadow.class, CastDeviceStandIn.SessionManagerShadow.class,
        CastDeviceStandIn.SessionShadow.class, CastDeviceStandIn.CastSessionShadow.class, CastDeviceStandIn.ModulesShadow.class})
public class PhoneCastTest extends PhoneStandInTest {

    /** The app on a phone where it ran before: it saved the stand-in configuration's cast settings (its receiver app). */
    public static class StartedBefore extends PhoneApplication {
        @Override
        public void onCreate() {
            SharedPreferenceUtil.saveCastSettings(this, "4F1A2B3C", true, false, false);
            super.onCreate();
        }
    }

    /** Each stream the player opens lasts a minute. */
    @Before
    public void streamsOfAMinute() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
    }

    @Test
    public void aFreeVideoIsCastAndTheExpandedControllerPausesAndResumesIt() throws Exception {
        MainActivity main = mainScreen(backend);
        RecyclerView list = openPass(main).getChildFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.recyclerview_promo);
        assertEquals("Training Room: Guard Basics", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.program_title)).getText().toString());
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.promo_item_1).performClick();
        Activity detail = next(ProgramDetailVideoActivity.class);
        VideoView video = detail.findViewById(R.id.video_view);
        Screens.createSurface((SurfaceView) video.getChildAt(0));
        waitFor(video::isPlaying);

        // the page's cast button lists the device; picking it casts the playing video there
        MediaRouteButton castButton = find(detail.getWindow().getDecorView(), MediaRouteButton.class);
        assertNotNull("no cast button shown", castButton);
        castButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(androidx.mediarouter.R.id.mr_chooser_list) != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(androidx.mediarouter.R.id.mr_chooser_list)).getChildCount() > 0);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView devices = chooser.findViewById(androidx.mediarouter.R.id.mr_chooser_list);
        assertEquals(CastDeviceStandIn.DEVICE_NAME, ((TextView) devices.getChildAt(0).findViewById(androidx.mediarouter.R.id.mr_chooser_route_name)).getText().toString());
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        waitFor(() -> NLCast.getManager().isCasting());
        RemoteMediaClient device = NLCast.getManager().getRemoteMediaClient();
        assertTrue(device.isPlaying());
        assertTrue(device.getMediaInfo().getContentId(), device.getMediaInfo().getContentId().startsWith("2007"));
        // a cast controller put on the page follows the device's position
        CastVideoController castController = new CastVideoController(detail);
        ((ViewGroup) detail.findViewById(android.R.id.content)).addView(castController);
        waitFor(() -> castController.getCurrentPosition() > 0);
        // and hears the device's status: set to another video, it reports that the device plays a different one
        List<CastControllerListener.ErrorType> errors = new ArrayList<>();
        castController.setCastControllerListener(errors::add);
        NLCastProvider other = new NLCastProvider();
        other.setContentId("2001");
        castController.setCurrentVideo(other);
        device.requestStatus();
        waitFor(() -> errors.contains(CastControllerListener.ErrorType.DIFFERENT_VIDEO));
        // rewind and forward controls given their buttons take clicks on the connected session
        View rewind = new View(detail);
        View forward = new View(detail);
        new RewindController(rewind, null, 10000).onSessionConnected(NLCast.getManager().getCurrentSession());
        new ForwardController(forward, null, 10000).onSessionConnected(NLCast.getManager().getCurrentSession());
        assertTrue(rewind.hasOnClickListeners() && rewind.isEnabled() && forward.hasOnClickListeners() && forward.isEnabled());

        // back on the main screen the mini controller opens the expanded controller, whose button pauses and plays
        detail.finish();
        idle(500);
        View mini = main.findViewById(com.google.android.gms.cast.framework.R.id.container_current);
        assertTrue("no mini controller shown", mini.isShown());
        mini.performClick();
        Activity expanded = next(CastVideoControllerActivity.class);
        View playPause = expanded.findViewById(com.google.android.gms.cast.framework.R.id.button_play_pause_toggle);
        playPause.performClick();
        waitFor(device::isPaused);
        playPause.performClick();
        waitFor(device::isPlaying);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
