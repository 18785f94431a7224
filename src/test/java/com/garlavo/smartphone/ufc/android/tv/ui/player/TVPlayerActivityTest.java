package com.garlavo.smartphone.ufc.android.tv.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.tv.NLCommonVideoView;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.presenter.VideoDetailPresenter;
import com.garlavo.smartphone.ufc.android.tv.R;
import com.garlavo.smartphone.ufc.android.tv.application.manager.PersonalManager;
import com.garlavo.smartphone.ufc.android.tv.application.manager.TVPlayListManager;
import com.garlavo.smartphone.ufc.android.tv.assist.ProgramVideo;
import com.garlavo.smartphone.ufc.android.tv.personal.PersonalChangeInfo;
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.MainActivity;
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.TVStandInTest;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.PlayerRightDrawerLayout;
import com.garlavo.smartphone.ufc.android.ui.passiveview.VideoDetailView;
import com.garlavo.test.Screens;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.backend.BackendStandIn;

/**
 * The TV player against the backend stand-in: a program opened by a deep link starts the player
 * screen, which asks the publish point for the stream and plays it; a subscription program is not
 * played for a viewer without the subscription; an expired session asks to sign in again; the
 * program played next after a resumed one starts from its beginning.
 */
public class TVPlayerActivityTest extends TVStandInTest {

    @Before
    public void minuteLongStreams() {
        // any stream the player opens is a minute long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 300));
    }

    @Test
    public void aFreeProgramPlaysTheStreamOfItsPublishPoint() throws Exception {
        boot();
        signIn();
        Activity player = play("road-stories-episode-1");
        NLCommonVideoView view = videoViewOf(player);
        idleUntil(() -> view.isPlaying());
        assertTrue(urlOf(view), urlOf(view).startsWith(backend.getBaseUrl() + "/media/2005/"));
        // the transport row's time counts with the app's own label
        TextView time = player.findViewById(R.id.current_time);
        TextView ours = player.findViewById(R.id.nl_current_time);
        idleUntil(() -> ours.getText().toString().matches("0:0[1-9]"));
        assertEquals(ours.getText().toString(), time.getText().toString());
        // while it plays on, the buffering spinner stays off
        idleUntil(() -> ours.getText().toString().matches("0:0[3-9]"));
        assertTrue(player.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aFreeEventPlaysWithItsCamerasFightCardAndLiveStats() throws Exception {
        boot();
        signIn();
        Activity player = play("card-night-37");
        NLCommonVideoView view = videoViewOf(player);
        idleUntil(() -> view.isPlaying());
        // the side panel's pages: the event's two cameras, its fight card and a bout's live stats
        RecyclerView cameras = player.findViewById(R.id.player_customize_view_recycler_view);
        RecyclerView cards = player.findViewById(R.id.player_fight_card_recycler_view);
        TextView red = player.findViewById(R.id.player_live_stats_red_last_name);
        idleUntil(() -> cameras.getAdapter().getItemCount() == 2 && cards.getAdapter().getItemCount() > 0
                && red.getText().length() > 0);

        // the menu key opens the panel; the second camera asks the publish point again and plays on
        player.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        PlayerRightDrawerLayout drawer = player.findViewById(R.id.player_video_drawer_layout);
        idleUntil(() -> drawer.isOpen() && cameras.getChildCount() == 2 && cards.getChildCount() > 1);
        String first = urlOf(view);
        cameras.getChildAt(1).performClick();
        idleUntil(() -> !first.equals(urlOf(view)) && view.isPlaying());
        // the bout (below the event's title row) seeks to its start in the stream: the event plays on
        cards.getChildAt(1).performClick();
        idleUntil(() -> view.isPlaying() && view.getCurrentPosition() < 30000);
    }

    @Test
    public void aSubscriptionProgramIsNotPlayedForAViewerWithoutIt() throws Exception {
        MainActivity main = boot();
        signIn();
        NLSProgram program = program("road-stories-episode-2");
        assertTrue(program.isNoAccess());

        // started as the screens start it, the player gets no stream from the publish point
        TVPlayerActivity.Companion.start(main, new ProgramVideo(program, false, null, null));
        Activity player = player();
        NLCommonVideoView view = videoViewOf(player);
        TextView error = player.findViewById(R.id.error_message);
        idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertNull(urlOf(view));
        assertFalse(view.isPlaying());
    }

    @Test
    public void theProgramPlayedNextAfterAResumedOneStartsFromItsBeginning() throws Exception {
        // streams of ten seconds; the viewer stopped the first video five seconds in
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 300));
        MainActivity main = boot();
        signIn();
        boolean[] saved = new boolean[1];
        PersonalManager.PersonalChangedCallback told = new PersonalManager.PersonalChangedCallback() {
            @Override
            public void onChanged(List<? extends PersonalChangeInfo> infoList) {
                saved[0] = true;
            }

            @Override
            public void onFailed(List<? extends PersonalChangeInfo> infoList, String msg) {
            }
        };
        PersonalManager.getInstance().addCallback(told);
        PersonalManager.getInstance().addWatchHistory("2005", false, "5", "program");
        idleUntil(() -> saved[0]);
        PersonalManager.getInstance().removeCallback(told);
        NLSProgram first = program("road-stories-episode-1");
        NLSProgram next = program("training-room-guard-basics");

        // played as a season: it resumes, and at its end the play-next countdown starts the next one
        TVPlayerActivity.Companion.start(main, new ProgramVideo(first, false, TVPlayListManager.PlayListType.SEASON_VIDEO,
                new ArrayList<>(Arrays.asList(first, next))));
        Activity player = player();
        NLCommonVideoView view = videoViewOf(player);
        idleUntil(() -> view.isPlaying() && view.getCurrentPosition() >= 5000);
        idleUntil(() -> urlOf(view) != null && urlOf(view).contains("/media/2007/") && view.isPlaying());
        assertTrue(String.valueOf(view.getCurrentPosition()), view.getCurrentPosition() < 5000);
    }

    /**
     * A session past its lifetime (a stand-in set to end sessions after 1 s) fails the publish
     * point: the player asks the session check, which says signed out, and its session-ended
     * dialog's OK signs in again.
     */
    @Test
    public void anExpiredSessionFailsThePublishPointAndThePlayerAsksToSignInAgain() throws Exception {
        System.setProperty("backend.sessionSeconds", "1");
        BackendStandIn shortSessions = BackendStandIn.start(0);
        System.clearProperty("backend.sessionSeconds");
        try {
            MainActivity main = boot(shortSessions);
            signIn();
            NLSProgram program = program("road-stories-episode-1");
            Thread.sleep(1500);
            TVPlayerActivity.Companion.start(main, new ProgramVideo(program, false, null, null));
            Activity player = player();
            String ended = NLConfigurations.NLLocalization.getString("nl.message.sessiontimeout");
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ended.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleUntil(player::isFinishing);
            assertEquals(NLConfigurations.NLLocalization.getString("nl.core.devicelinking.loginsuccess"),
                    ShadowToast.getTextOfLatestToast());
        } finally {
            shortSessions.stop();
        }
    }

    /** The program's detail, as the detail screen's presenter loads it. */
    private NLSProgram program(String seoName) throws Exception {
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
        idleUntil(() -> found[0] != null);
        return found[0];
    }

    /** Opens the app by its play-video link for that program, up to the player screen. */
    private Activity play(String seoName) throws Exception {
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("app://com.garlavo.smartphone.ufc.android.tv/playvideo?seoname=" + seoName)));
        return player();
    }

    private Activity player() throws Exception {
        idleUntil(() -> last() instanceof TVPlayerActivity);
        return last();
    }

    private static String urlOf(NLCommonVideoView view) {
        MediaRequest request = view.getMediaRequest();
        return request == null ? null : request.getUrl();
    }

    private static NLCommonVideoView videoViewOf(Activity player) {
        NLCommonVideoView view = null;
        for (Fragment fragment : ((FragmentActivity) player).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoFragment) view = ((VideoFragment) fragment).getVideoView();
        }
        assertNotNull(view);
        Screens.createSurface(findSurface(view));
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
}
