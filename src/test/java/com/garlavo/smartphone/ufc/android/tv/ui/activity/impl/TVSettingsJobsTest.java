/*
 * Robolectric tests that boot MainActivity and drive the TV app through its screens, using clicks,
 * touch events and text entry, then check the views, dialogs, toasts, the TV provider and the job
 * scheduler. Each test starts from boot() and then follows the screens it opens through last(),
 * the most recent activity the assertions read from. It does not assert right after an action. It
 * first waits with idleUntil on a condition that shows the UI has caught up, because loads and
 * screen changes finish later. Settings rows are picked by position, so their order in the
 * settings list is part of what these tests rely on.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.media.tv.TvContract;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.smartphone.ufc.android.tv.R;
import com.garlavo.smartphone.ufc.android.tv.channel.UFCChannelRefreshJobService;
import com.garlavo.smartphone.ufc.android.tv.channel.WatchNextJobsTest;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.menu.MenuMasterFragment;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.LeftMenuDrawerLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The TV settings, schedule and search jobs from the main screen, against the backend stand-in:
 * past events, all search results with a view-all page, the settings rows (home channel on and
 * off, terms page, app info, order history), register, a wrong password and sign out.
 */
public class TVSettingsJobsTest extends TVStandInTest {

    /**
     * Runs before every test and clears a static flag by its private name through reflection, so
     * renaming or removing that field fails each test at this step rather than at compile time.
     */
    @Before
    public void startAsANewProcess() {
        // the app sets up its home channel once per process; each test starts it anew
        ReflectionHelpers.setStaticField(MainActivity.class, "channelInitialized", false);
    }

    @Test
    public void schedulePastTabListsThePastEvents() throws Exception {
        MainActivity main = boot(); // the TV starts on the schedule
        idleUntil(() -> main.findViewById(R.id.schedule_tabs) != null);
        com.google.android.material.tabs.TabLayout tabs = main.findViewById(R.id.schedule_tabs);
        // Tab index 1, the second tab, is the one expected to hold past events, so reordering the
        // schedule tabs breaks this test.
        tabs.getTabAt(1).select();
        RecyclerView past = waitForRows(main, R.id.schedule_past_events_recycler_view);
        // The first past row's date_view holds an event title here, not a date.
        assertEquals("CARD NIGHT 38", ((TextView) past.getChildAt(0).findViewById(R.id.date_view)).getText().toString());
    }

    @Test
    public void allSearchResultsOpenTheEventsViewAll() throws Exception {
        MainActivity main = boot();
        search(main, "Card");
        idleUntil(() -> main.findViewById(R.id.view_all_result_card).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.view_all_result_card).performClick();
        idleUntil(() -> last() instanceof TVSearchAllResultsActivity);
        Activity all = last();
        RecyclerView events = waitForRows(all, R.id.item_recycler_view);
        // Only the end of the title is checked, so the result count in front of it can change
        // without breaking the test.
        assertTrue(((TextView) all.findViewById(R.id.filter_result_title)).getText().toString().endsWith("results for \"Card\""));
        // In the all-results list, the first child is the view-all card of a section rather than
        // an event row.
        click(events.getChildAt(0)); // the section's view-all card
        idleUntil(() -> last() instanceof SearchResultsViewAllActivity);
        RecyclerView grid = waitForRows(last(), R.id.common_content_view);
        assertEquals("Card Night 40", ((TextView) grid.getChildAt(0).findViewById(R.id.item_name_sub_title)).getText().toString());
    }

    @Test
    public void settingsRowsToggleTheHomeChannelAndOpenTheTermsAndAppInfo() throws Exception {
        // Registers the test provider under the TvContract authority, so channel and program
        // inserts made by the app land in its static rows map. The map is cleared next because
        // static state carries over from earlier tests.
        Robolectric.setupContentProvider(WatchNextJobsTest.TvProvider.class, TvContract.AUTHORITY);
        WatchNextJobsTest.TvProvider.rows.clear();
        MainActivity main = boot();
        RecyclerView rows = settings(main);
        click(rows.getChildAt(2)); // home screen channel: on
        // Waits for both the provider insert and the row label, since the two happen separately
        // and either can come first.
        idleUntil(() -> !WatchNextJobsTest.TvProvider.rows.isEmpty()
                && "On".contentEquals(((TextView) rows.getChildAt(2).findViewById(R.id.title_text)).getText()));
        // At this point the channel is expected to be the only row, so the first value is taken as
        // the channel.
        ContentValues channel = WatchNextJobsTest.TvProvider.rows.values().iterator().next();
        assertEquals("Fight Videos", channel.getAsString(TvContract.Channels.COLUMN_DISPLAY_NAME));
        assertEquals("On", ((TextView) rows.getChildAt(2).findViewById(R.id.title_text)).getText().toString());
        JobScheduler jobs = (JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The refresh job is looked up by job id 2. A null here means no job was scheduled under
        // that id.
        JobInfo refresh = jobs.getPendingJob(2);
        assertEquals(UFCChannelRefreshJobService.class.getName(), refresh.getService().getClassName());
        // the system runs the job: the channel gets the free videos as its programs
        Robolectric.buildService(UFCChannelRefreshJobService.class).create().get()
                .onStartJob(org.robolectric.shadow.api.Shadow.newInstanceOf(android.app.job.JobParameters.class));
        // More than one row means at least one program was inserted alongside the channel row.
        idleUntil(() -> WatchNextJobsTest.TvProvider.rows.size() > 1);
        List<String> titles = new ArrayList<>();
        for (ContentValues row : WatchNextJobsTest.TvProvider.rows.values()) {
            titles.add(row.getAsString(TvContract.PreviewPrograms.COLUMN_TITLE));
        }
        // The title list is the failure message, so a failed check prints every title found.
        assertTrue(titles.toString(), titles.contains("Road Stories: Episode 1"));
        // with no interval in the configuration, the next refresh is due in the default 3 hours
        assertEquals(10800000L, jobs.getPendingJob(2).getMaxExecutionDelayMillis());

        // A second click on the same row toggles the channel off. The wait checks that no row
        // still has a display name, so program rows may stay while only the channel row must be
        // gone.
        click(rows.getChildAt(2)); // off: the channel is removed
        idleUntil(() -> WatchNextJobsTest.TvProvider.rows.values().stream()
                .noneMatch(row -> row.containsKey(TvContract.Channels.COLUMN_DISPLAY_NAME))
                && "Off".contentEquals(((TextView) rows.getChildAt(2).findViewById(R.id.title_text)).getText()));
        assertEquals("Off", ((TextView) rows.getChildAt(2).findViewById(R.id.title_text)).getText().toString());

        click(rows.getChildAt(3)); // terms of service
        // The WebView's shadow records the last loaded URL. The wait needs it non-null because the
        // page loads after the activity starts.
        idleUntil(() -> last() instanceof WebViewActivity && ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(
                last().findViewById(R.id.common_content_view))).getLastLoadedUrl() != null);
        // The terms page is loaded from the backend field's base URL plus /pages/tos.
        assertEquals(backend.getBaseUrl() + "/pages/tos",
                ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(last().findViewById(R.id.common_content_view))).getLastLoadedUrl());
        // The terms page is finished before row 5 is clicked, so the next wait sees the activity
        // opened by that click.
        last().finish();
        click(rows.getChildAt(5)); // app info
        idleUntil(() -> last() instanceof TVAppInfoActivity);
        RecyclerView info = waitForRows(last(), R.id.list_view);
        assertEquals("Version", ((TextView) info.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void closingTheMenuOverTheSettingsPageFocusesItsFirstRow() throws Exception {
        MainActivity main = boot();
        RecyclerView rows = settings(main);
        // CENTER on the menu's item closes the menu: focus goes to the page shown, not to the page hidden under it
        ((LeftMenuDrawerLayout) main.findViewById(R.id.drawer_layout)).setMenuOpen(true);
        // onMenuSelected is called directly, with the "kSettings" entry of the top-level menus and
        // the drawer marked open. The fixed 200 ms wait gives focus time to move.
        main.onMenuSelected(menu(MenuMasterFragment.Companion.getTopLevelMenus(), "kSettings"));
        idleFor(200);
        assertTrue(rows.getChildAt(0).hasFocus());
    }

    @Test
    public void aTapBesideTheOpenMenuClosesItAndTheMenuKnows() throws Exception {
        MainActivity main = boot();
        LeftMenuDrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer is expected to be open after boot, and the fixed wait lets it settle before
        // the tap.
        idleFor(500);
        // a tap on the page beside the menu closes the drawer by itself
        long now = SystemClock.uptimeMillis();
        // The x position, 10 pixels from the right edge of the drawer layout, lands on the page
        // rather than on a menu anchored at the start side.
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, drawer.getWidth() - 10, 100, 0));
        // The matching ACTION_UP at the same point 50 ms later completes a tap.
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, drawer.getWidth() - 10, 100, 0));
        idleUntil(() -> !drawer.isDrawerOpen(GravityCompat.START));
        // Both the drawer's own menu flag and MainActivity's static focus flag must be cleared,
        // not just the drawer closed.
        assertFalse(drawer.isMenuOpen() || MainActivity.Companion.isMenuFocused());
    }

    @Test
    public void orderHistoryListsTheViewersOrders() throws Exception {
        MainActivity main = boot();
        signIn();
        RecyclerView rows = settings(main);
        // Once signed in, the settings list has 8 rows. Waiting for that count makes sure row
        // indexes match the signed-in layout before any click.
        idleUntil(() -> rows.getAdapter().getItemCount() == 8);
        // In the signed-in list row 3 opens order history, while in the signed-out list of the
        // settings test row 3 opens the terms.
        click(rows.getChildAt(3));
        idleUntil(() -> last() instanceof TVOrderHistoryActivity);
        RecyclerView orders = waitForRows(last(), R.id.view_order_history_recycler);
        assertEquals("Event replay rental (expired)", ((TextView) orders.getChildAt(0).findViewById(R.id.name_text)).getText().toString());
        // The rental list and the package area are separate: an expired rental is listed while the
        // package area shows its empty text.
        assertEquals("No package bought yet.", ((TextView) last().findViewById(R.id.subscription_empty_text)).getText().toString());
    }

    @Test
    public void registerRefusesATakenEmailAndSignsInANewViewer() throws Exception {
        MainActivity main = boot();
        settings(main);
        main.findViewById(R.id.settings_register_button).performClick();
        idleUntil(() -> last() instanceof TVRegisterActivity);
        Activity register = last();
        ((TextView) register.findViewById(R.id.register_email_address)).setText("viewer@example.test");
        ((TextView) register.findViewById(R.id.register_password)).setText("Secret123");
        register.findViewById(R.id.register_button).performClick();
        // A taken email is reported in a dialog, and its message view is read through
        // android.R.id.message.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("An account with this email already exists.", message.getText().toString());
        assertFalse(APIManager.getDefault().isUserLoggedIn());
        // The dialog is dismissed so the second attempt starts with no dialog showing.
        ShadowDialog.getLatestDialog().dismiss();

        ((TextView) register.findViewById(R.id.register_email_address)).setText("new.viewer@example.test");
        // The password entered before stays in its field, and only the email changes for the
        // second attempt.
        register.findViewById(R.id.register_button).performClick();
        TextView name = main.findViewById(R.id.settings_user_name_text);
        // Waits until the session exists, the register page is closing and the settings page shows
        // a user name, since these updates do not land together.
        idleUntil(() -> APIManager.getDefault().isUserLoggedIn() && register.isFinishing() && name.getText().length() > 0);
        assertEquals("new.viewer@example.test", name.getText().toString());
    }

    @Test
    public void aWrongPasswordKeepsTheViewerSignedOut() throws Exception {
        Activity account = signInPage(boot());
        ((TextView) account.findViewById(R.id.sign_in_email_address)).setText("viewer@example.test");
        ((TextView) account.findViewById(R.id.sign_in_password)).setText("Wrong999");
        account.findViewById(R.id.sign_in_button).performClick();
        // A wrong password is reported by a toast, not a dialog.
        idleUntil(() -> "The email or password is not right.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(APIManager.getDefault().isUserLoggedIn());
        // The sign-in page stays open after the failed attempt.
        assertFalse(account.isFinishing());
    }

    @Test
    public void forgotPasswordSendsTheResetMailAndReturnsToSignIn() throws Exception {
        Activity account = signInPage(boot());
        account.findViewById(R.id.forgot_password_button).performClick();
        // The reset form is shown inside the same activity, so the test waits for its field rather
        // than for a new activity.
        idleUntil(() -> account.findViewById(R.id.reset_address) != null);
        ((TextView) account.findViewById(R.id.reset_address)).setText("viewer@example.test");
        account.findViewById(R.id.reset_button).performClick();
        idleUntil(() -> "We sent you an email to reset your password.".equals(ShadowToast.getTextOfLatestToast()));
        // Back on sign-in, the reset button may be removed from the view tree or only hidden, and
        // either case passes.
        idleUntil(() -> account.findViewById(R.id.sign_in_button).isShown()
                && (account.findViewById(R.id.reset_button) == null || !account.findViewById(R.id.reset_button).isShown()));
    }

    @Test
    public void preferencesSaveAPickedFightType() throws Exception {
        MainActivity main = boot();
        signIn();
        RecyclerView rows = settings(main);
        idleUntil(() -> rows.getAdapter().getItemCount() == 8);
        click(rows.getChildAt(4));
        idleUntil(() -> last() instanceof TVSettingEditFavouriteActivity);
        Activity preferences = last();
        RecyclerView fights = waitForRows(preferences, R.id.preferences_types_of_fights_grid);
        // A GONE icon marks the fight type as not picked. VISIBLE marks it picked, as checked
        // after reopening.
        assertEquals(View.GONE, fights.getChildAt(0).findViewById(R.id.icon).getVisibility());
        click(fights.getChildAt(0)); // Grappling
        preferences.findViewById(R.id.preferences_apply_card).performClick();
        // Applying the choice closes the page, and the test waits for that before reopening it.
        idleUntil(preferences::isFinishing);

        click(rows.getChildAt(4)); // saved: it shows picked when the page opens again
        // last() != preferences makes sure a fresh page is checked rather than the finished one.
        idleUntil(() -> last() instanceof TVSettingEditFavouriteActivity && last() != preferences);
        RecyclerView again = waitForRows(last(), R.id.preferences_types_of_fights_grid);
        assertEquals("Grappling", ((TextView) again.getChildAt(0).findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.VISIBLE, again.getChildAt(0).findViewById(R.id.icon).getVisibility());
    }

    @Test
    public void signOutFromSettingsEndsTheSession() throws Exception {
        MainActivity main = boot();
        signIn();
        settings(main);
        TextView button = main.findViewById(R.id.settings_sign_in_button);
        // The button label reflects the session, and it reads "Sign Out" only once the signed-in
        // state has reached settings.
        idleUntil(() -> "Sign Out".contentEquals(button.getText()));
        button.performClick();
        // Signing out asks for confirmation in an AlertDialog, and its positive button confirms.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the end of the session and the label going back to "Sign In" before
        // checking that the register button shows again.
        idleUntil(() -> !APIManager.getDefault().isUserLoggedIn() && "Sign In".contentEquals(button.getText()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.settings_register_button).getVisibility());
    }
}
