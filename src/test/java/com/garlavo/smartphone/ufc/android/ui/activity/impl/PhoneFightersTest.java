package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FighterLimited;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's fighters section from the main screen against the backend stand-in: the bottom
 * menu's Fighters page, its A-Z tab, a fighter's profile with its stats and videos tabs, and the
 * profile's follow box for a signed-in viewer (follow and unfollow).
 */
public class PhoneFightersTest extends PhoneStandInTest {

    @Test
    public void anAzRowOpensTheFightersProfileWithStatsAndVideos() throws Exception {
        MainActivity main = startMain();
        click(main.getWindow().getDecorView(), "Fighters");
        waitFor(() -> main.findViewById(R.id.fighters_tabs) != null);
        TabLayout tabs = main.findViewById(R.id.fighters_tabs);
        tabs.getTabAt(1).select();
        ViewPager pager = main.findViewById(R.id.fighters_viewpager);
        RecyclerView az = pager.getChildAt(1).findViewById(R.id.list);
        waitFor(() -> az.getChildCount() > 0);
        // A-Z runs by last name: Brume comes first
        az.getChildAt(0).performClick();
        Activity profile = next(FightersProfileActivity.class);
        TextView lastName = profile.findViewById(R.id.last_name);
        waitFor(() -> "BRUME".contentEquals(lastName.getText()));
        // its About rows give the height in feet and inches and in centimetres
        waitFor(() -> text(profile.getWindow().getDecorView(), "6' 3\" (191 cm)") != null);
        TabLayout profileTabs = profile.findViewById(R.id.profile_tabs);
        assertTrue(profileTabs.isShown());
        assertEquals("Stats", profileTabs.getTabAt(0).getText().toString());
        assertEquals("Videos", profileTabs.getTabAt(1).getText().toString());
        // the Videos tab lists the fighter's programs (his events and his bout): four
        profileTabs.getTabAt(1).select();
        View page = profile.findViewById(R.id.profile_viewpager);
        waitFor(() -> text(page, "Card Night 40") != null);
        RecyclerView videos = page.findViewById(R.id.common_swipe_refresh_layout).findViewById(R.id.list);
        assertEquals(4, videos.getAdapter().getItemCount());
    }

    @Test
    public void theProfilesStatsRingsAreDrawnOpaque() throws Exception {
        MainActivity main = startMain();
        Activity profile = profile(main, "Oskar Brume", "oskar-brume");
        waitFor(() -> text(profile.getWindow().getDecorView(), "6' 3\" (191 cm)") != null);
        // the stats header follows the About rows
        RecyclerView stats = ((ViewPager) profile.findViewById(R.id.profile_viewpager)).getChildAt(0).findViewById(R.id.list);
        stats.scrollToPosition(1);
        waitFor(() -> profile.findViewById(R.id.striking_progress) != null);
        final List<Integer> alphas = new ArrayList<>();
        // the ring and its arc, in the layout's default colours
        profile.findViewById(R.id.striking_progress).draw(new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                alphas.add(paint.getColor() >>> 24);
            }

            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                alphas.add(paint.getColor() >>> 24);
            }
        });
        assertEquals("[255, 255]", alphas.toString());
    }

    @Test
    public void anUnknownFighterShowsTheProfileError() throws Exception {
        MainActivity main = startMain();
        Activity profile = profile(main, "Nobody Here", "nobody-here");
        TextView message = profile.findViewById(R.id.profile_main_root).findViewById(R.id.message);
        waitFor(() -> message.isShown() && message.getText().length() > 0);
        assertTrue(!profile.findViewById(R.id.profile_main_content).isShown());
    }

    @Test
    public void followingOnTheProfileLandsInTheViewersFavouritesAndUnfollowingTakesItOut() throws Exception {
        MainActivity main = startMain();
        signIn();
        Activity profile = profile(main, "Oskar Brume", "oskar-brume");
        CheckBox follow = profile.findViewById(R.id.selector);
        View cover = profile.findViewById(R.id.selector_cover);
        // signed in, the profile's follow box takes the click itself, not its sign-in cover
        waitFor(() -> follow.isEnabled() && !cover.isShown());
        follow.performClick();
        waitFor(() -> favouriteNames().contains("Oskar Brume"));
        assertEquals("Following", follow.getText().toString());
        follow.performClick();
        waitFor(() -> !favouriteNames().contains("Oskar Brume"));
        assertEquals("Follow", follow.getText().toString());
    }

    @Test
    public void signedOutTheFollowBoxAsksToSignIn() throws Exception {
        MainActivity main = startMain();
        Activity profile = profile(main, "Oskar Brume", "oskar-brume");
        View cover = profile.findViewById(R.id.selector_cover);
        waitFor(cover::isShown);
        cover.performClick();
        String ask = NLConfigurations.NLLocalization.getString("nl.p.signin.to.access");
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && ask.equals(((TextView)
                org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
    }

    /** The fighter's profile, started as the fighter rows start it. */
    private static Activity profile(MainActivity main, String name, String seoName) throws Exception {
        FightersProfileActivity.start(main, new FighterLimited(name, seoName));
        return next(FightersProfileActivity.class);
    }
}
