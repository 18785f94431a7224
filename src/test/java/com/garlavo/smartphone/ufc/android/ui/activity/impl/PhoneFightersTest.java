package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.services.personalize.response.NLSPListFavoriteResponse;
import com.garlavo.services.personalize.bean.NLSPUserRecord;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.FavoriteManager;
import com.garlavo.smartphone.ufc.android.bean.FighterLimited;
import com.garlavo.test.Screens;
import com.google.android.material.tabs.TabLayout;
import com.android.volley.VolleyError;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;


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
        TabLayout profileTabs = profile.findViewById(R.id.profile_tabs);
        assertTrue(profileTabs.isShown());
        assertEquals("Stats", profileTabs.getTabAt(0).getText().toString());
        assertEquals("Videos", profileTabs.getTabAt(1).getText().toString());
    }

    @Test
    public void anUnknownFighterShowsTheProfileError() throws Exception {
        MainActivity main = startMain();
        FightersProfileActivity.start(main, new FighterLimited("Nobody Here", "nobody-here"));
        Activity profile = next(FightersProfileActivity.class);
        TextView message = profile.findViewById(R.id.profile_main_root).findViewById(R.id.message);
        waitFor(() -> message.isShown() && message.getText().length() > 0);
        assertTrue(!profile.findViewById(R.id.profile_main_content).isShown());
    }

    @Test
    public void followingOnTheProfileLandsInTheViewersFavouritesAndUnfollowingTakesItOut() throws Exception {
        MainActivity main = startMain();
        signIn();
        FightersProfileActivity.start(main, new FighterLimited("Oskar Brume", "oskar-brume"));
        Activity profile = next(FightersProfileActivity.class);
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
        FightersProfileActivity.start(main, new FighterLimited("Oskar Brume", "oskar-brume"));
        Activity profile = next(FightersProfileActivity.class);
        View cover = profile.findViewById(R.id.selector_cover);
        waitFor(cover::isShown);
        cover.performClick();
        String ask = NLConfigurations.NLLocalization.getString("nl.p.signin.to.access");
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && ask.equals(((TextView)
                org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
    }

    /** Signs the stand-in's viewer in, as the sign-in page does. */
    static void signIn() throws InterruptedException {
        Boolean[] signedIn = new Boolean[1];
        APIManager.getDefault().requestLogin("viewer@example.test", "Secret123", new VolleyListener<NLSDeviceLinkResponse>() {
            @Override
            public void onResponse(NLSDeviceLinkResponse response) {
                signedIn[0] = response.isSuccess();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                signedIn[0] = false;
            }
        });
        waitFor(() -> signedIn[0] != null);
        assertTrue(signedIn[0]);
    }

    /** The follow ids the service holds for the viewer, fetched anew. */
    static List<String> favouriteNames() {
        List<String> ids = new ArrayList<>();
        boolean[] done = new boolean[1];
        FavoriteManager.getInstance().fetchFavorites(new VolleyListener<NLSPListFavoriteResponse>() {
            @Override
            public void onResponse(NLSPListFavoriteResponse response) {
                if (response.getContents() != null) {
                    for (NLSPUserRecord record : response.getContents()) {
                        ids.add(record.getId());
                    }
                }
                done[0] = true;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                done[0] = true;
            }
        });
        long end = System.currentTimeMillis() + 20000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        return ids;
    }

    static MainActivity startMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, LaunchDispatcherActivity.class);
        Robolectric.buildActivity(LaunchDispatcherActivity.class, intent).setup();
        return next(MainActivity.class);
    }

    /** Follows the started activities until one of the class is up. */
    static <T extends Activity> T next(Class<T> target) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            Activity next = Screens.buildNextStarted();
            if (target.isInstance(next)) {
                return target.cast(next);
            }
        }
        throw new AssertionError("never reached " + target.getSimpleName());
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        Thread.sleep(20);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue("in time", done.getAsBoolean());
    }

    /** Taps the shown view with that text (or its nearest clickable parent). */
    static void click(View root, String text) {
        View view = find(root, text);
        assertTrue("no " + text, view != null);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
