package com.garlavo.smartphone.ufc.android.tv.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.tv.NLCommonVideoView;
import com.android.volley.VolleyError;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.smartphone.ufc.android.presenter.VideoDetailPresenter;
import com.garlavo.smartphone.ufc.android.tv.R;
import com.garlavo.smartphone.ufc.android.tv.application.TVApplication;
import com.garlavo.smartphone.ufc.android.tv.assist.ProgramVideo;
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.MainActivity;
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.TVLaunchDispatcherActivity;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.PlayerRightDrawerLayout;
import com.garlavo.smartphone.ufc.android.ui.passiveview.VideoDetailView;
import com.garlavo.test.AppTestRunner;
import com.garlavo.test.Screens;
import com.garlavo.test.ShadowSoLoader;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.squareup.leakcanary.internal.LeakCanaryInternals;

import standin.backend.BackendStandIn;

/**
 * The TV player against the backend stand-in: a program opened by a deep link starts the player
 * screen, which asks the publish point for the stream and plays it; a subscription program is not
 * played for a viewer without the subscription; an expired session asks to sign in again.
 */
@RunWith(AppTestRunner.class)
@Config(application = TVApplication.class, qualifiers = "television",
        instrumentedPackages = "com.facebook.soloader", shadows = ShadowSoLoader.class)
public class TVPlayerActivityTest {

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
    public void aFreeProgramPlaysTheStreamOfItsPublishPoint() throws Exception {
        launch(null, MainActivity.class);
        signIn();
        Activity player = launch("road-stories-episode-1", TVPlayerActivity.class);
        NLCommonVideoView view = videoViewOf(player);
        assertTrue("playing: " + urlOf(view), waitFor(() -> view.isPlaying()));
        assertTrue(urlOf(view), urlOf(view).startsWith(backend.getBaseUrl() + "/media/2005/"));
    }

    @Test
    public void aFreeEventPlaysWithItsCamerasFightCardAndLiveStats() throws Exception {
        launch(null, MainActivity.class);
        signIn();
        Activity player = launch("card-night-37", TVPlayerActivity.class);
        NLCommonVideoView view = videoViewOf(player);
        assertTrue("playing: " + urlOf(view), waitFor(() -> view.isPlaying()));
        // the side panel's pages: the event's two cameras, its fight card and a bout's live stats
        RecyclerView cameras = player.findViewById(R.id.player_customize_view_recycler_view);
        RecyclerView cards = player.findViewById(R.id.player_fight_card_recycler_view);
        TextView red = player.findViewById(R.id.player_live_stats_red_last_name);
        assertTrue(waitFor(() -> cameras.getAdapter().getItemCount() == 2 && cards.getAdapter().getItemCount() > 0
                && red.getText().length() > 0));

        // the menu key opens the panel; the second camera asks the publish point again and plays on
        player.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        PlayerRightDrawerLayout drawer = player.findViewById(R.id.player_video_drawer_layout);
        assertTrue(waitFor(() -> drawer.isOpen() && cameras.getChildCount() == 2 && cards.getChildCount() > 1));
        String first = urlOf(view);
        cameras.getChildAt(1).performClick();
        assertTrue(waitFor(() -> !first.equals(urlOf(view)) && view.isPlaying()));
        // the bout (below the event's title row) seeks to its start in the stream: the event plays on
        cards.getChildAt(1).performClick();
        idle();
        assertTrue(waitFor(() -> view.isPlaying() && view.getCurrentPosition() < 30000));
    }

    @Test
    public void aSubscriptionProgramIsNotPlayedForAViewerWithoutIt() throws Exception {
        Activity main = launch(null, MainActivity.class);
        signIn();
        NLSProgram program = program("road-stories-episode-2");
        assertTrue(program.isNoAccess());

        // started as the screens start it, the player gets no stream from the publish point
        TVPlayerActivity.Companion.start(main, new ProgramVideo(program, false, null, null));
        Activity player = follow(TVPlayerActivity.class);
        NLCommonVideoView view = videoViewOf(player);
        TextView error = player.findViewById(R.id.error_message);
        assertTrue("an error shows", waitFor(() -> error.getVisibility() == View.VISIBLE));
        assertNull(urlOf(view));
        assertFalse(view.isPlaying());
    }

    /**
     * A session past its lifetime (a stand-in set to end sessions after 1 s) fails the publish
     * point: the player asks the session check, which says signed out, and its session-ended
     * dialog's OK signs in again.
     */
    @Test
    public void anExpiredSessionFailsThePublishPointAndThePlayerAsksToSignInAgain() throws Exception {
        BackendStandIn usual = backend;
        System.setProperty("backend.sessionSeconds", "1");
        backend = BackendStandIn.start(0);
        System.clearProperty("backend.sessionSeconds");
        try {
            Activity main = launch(null, MainActivity.class);
            signIn();
            NLSProgram program = program("road-stories-episode-1");
            Thread.sleep(1500);
            TVPlayerActivity.Companion.start(main, new ProgramVideo(program, false, null, null));
            Activity player = follow(TVPlayerActivity.class);
            String ended = NLConfigurations.NLLocalization.getString("nl.message.sessiontimeout");
            assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ended.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(waitFor(player::isFinishing));
            assertEquals(NLConfigurations.NLLocalization.getString("nl.core.devicelinking.loginsuccess"),
                    ShadowToast.getTextOfLatestToast());
        } finally {
            backend.stop();
            backend = usual;
        }
    }

    /** The program's detail, as the detail screen's presenter loads it. */
    private static NLSProgram program(String seoName) throws Exception {
        NLSProgram[] found = new NLSProgram[1];
        new VideoDetailPresenter(new VideoDetailView() {
            @Override
            public void showVideoDetailError(VolleyError error, boolean userCanAccess) {
            }

            @Override
            public void showVideoDetailLoading(boolean error) {
            }

            @Override
            public void showVideoDetail(NLSProgram detail, boolean userCanAccess, boolean showReadMoreButton) {
                found[0] = detail;
            }
        }).showVideo(seoName, false, false);
        assertTrue(waitFor(() -> found[0] != null));
        return found[0];
    }

    /** Signs the stand-in's viewer in (a viewer with no subscription). */
    private static void signIn() throws Exception {
        boolean[] done = new boolean[1];
        APIManager.getDefault().requestLogin("viewer@example.test", "Secret123", new VolleyListener<NLSDeviceLinkResponse>() {
            @Override
            public void onResponse(NLSDeviceLinkResponse response) {
                done[0] = true;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        assertTrue(waitFor(() -> done[0]));
        assertTrue(APIManager.getDefault().isLogin());
    }

    private static String urlOf(NLCommonVideoView view) {
        MediaRequest request = view.getMediaRequest();
        return request == null ? null : request.getUrl();
    }

    /**
     * Runs the TV start (with a play-video deep link when a name is given) until a screen of the
     * given class shows.
     */
    private static Activity launch(String seoName, Class<? extends Activity> target) throws Exception {
        // any stream the player opens is a minute long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 300));
        NLConfigurations.putCustomParam("dynamic_configuration_feed", backend.getBaseUrl() + "/config/app.json");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = seoName == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW,
                        Uri.parse("app://com.garlavo.smartphone.ufc.android.tv/playvideo?seoname=" + seoName));
        intent.setClass(app, TVLaunchDispatcherActivity.class);
        Robolectric.buildActivity(TVLaunchDispatcherActivity.class, intent).setup();
        return follow(target);
    }

    /** Builds each screen started until one of the given class shows. */
    private static Activity follow(Class<? extends Activity> target) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity last = null;
        long end = System.currentTimeMillis() + 20000;
        while (!target.isInstance(last) && System.currentTimeMillis() < end) {
            idle();
            Activity next = Screens.buildNextStarted();
            if (next != null) {
                last = next;
            }
        }
        assertTrue("reached " + last, target.isInstance(last));
        return last;
    }

    private static NLCommonVideoView videoViewOf(Activity player) {
        NLCommonVideoView view = null;
        for (Fragment fragment : ((FragmentActivity) player).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoFragment) view = ((VideoFragment) fragment).getVideoView();
        }
        assertNotNull(view);
        // the display creates the surface once the window shows
        SurfaceView surfaceView = findSurface(view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return view;
    }

    private static SurfaceView findSurface(View view) {
        if (view instanceof SurfaceView) return (SurfaceView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SurfaceView found = findSurface(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private interface Check {
        boolean done();
    }

    /** Lets the requests and the player run until the check holds (at most 5 s). */
    private static boolean waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (check.done()) return true;
        }
        return false;
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        Thread.sleep(20);
    }
}
