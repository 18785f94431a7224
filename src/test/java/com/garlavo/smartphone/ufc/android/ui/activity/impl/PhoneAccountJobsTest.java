package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.smartphone.ufc.android.R;
import com.squareup.leakcanary.internal.LeakCanaryInternals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;


/**
 * The account and settings jobs from the main screen's drawer, against the backend stand-in: sign
 * in (and a wrong password), register (then onboarding), order history behind the sign-in, the language change and
 * a menu item with a web address.
 */
@Config(qualifiers = "w360dp-h1000dp")
public class PhoneAccountJobsTest extends PhoneStandInTest {

    @Test
    public void signingInFromTheDrawerShowsTheViewerThere() throws Exception {
        MainActivity main = startSignedIn();
        assertTrue(APIManager.getDefault().isLoggedIn());
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertEquals("Robin", ((TextView) main.findViewById(R.id.menu_master_user_info)).getText().toString());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        Activity account = openSettingsRow(start(), "Sign In", AccountActivity.class);
        signIn(account, "viewer@example.test", "Wrong123");

        String refused = NLConfigurations.NLLocalization.getString("nl.message.devicelinking.loginfailed");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && refused.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        assertFalse(APIManager.getDefault().isLoggedIn());
        assertFalse(account.isFinishing());
    }

    @Test
    public void aNewViewerRegistersAndIsSignedIn() throws Exception {
        Activity account = openSettingsRow(start(), "Sign In", AccountActivity.class);
        ((androidx.viewpager.widget.ViewPager) account.findViewById(R.id.account_viewpager)).setCurrentItem(1, false);
        idle(200);
        View form = page(account, R.id.creat_account_button);
        type(form, R.id.login_userfirstname, "Sam");
        type(form, R.id.login_userlastname, "Newman");
        // an address already taken is flagged when the field is left
        type(form, R.id.login_username, "viewer@example.test");
        form.findViewById(R.id.login_userpwd).requestFocus();
        waitFor(() -> NLConfigurations.NLLocalization.getString("nl.validate.reg.existemailaddress")
                .equals(String.valueOf(((com.google.android.material.textfield.TextInputLayout)
                        form.findViewById(R.id.login_username_panel)).getError())));
        type(form, R.id.login_username, "sam@example.test");
        type(form, R.id.login_userpwd, "Secret456");
        type(form, R.id.login_userconfirmpwd, "Secret456");
        // a viewer who turned 18 last month (the month as the form shows it, 1 to 12) passes the age check
        java.util.Calendar birth = java.util.Calendar.getInstance();
        birth.add(java.util.Calendar.MONTH, -1);
        birth.add(java.util.Calendar.YEAR, -18);
        type(form, R.id.date_birth_year, String.valueOf(birth.get(java.util.Calendar.YEAR)));
        type(form, R.id.date_birth_month, String.valueOf(birth.get(java.util.Calendar.MONTH) + 1));
        type(form, R.id.date_birth_day, String.valueOf(birth.get(java.util.Calendar.DAY_OF_MONTH)));
        form.findViewById(R.id.agree_terms_of_use_checkbox).performClick();
        form.findViewById(R.id.creat_account_button).performClick();

        assertEquals("null", String.valueOf(((com.google.android.material.textfield.TextInputLayout)
                form.findViewById(R.id.date_birth_month_panel)).getError()));
        waitFor(account::isFinishing);
        assertEquals("sam@example.test", APIManager.getDefault().getDeviceLinkResponse().getUsername());
        // the new viewer is welcomed by name on the onboarding pages
        next(BoardingActivity.class);
        assertEquals("Welcome Sam", String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText()));
    }

    @Test
    public void orderHistoryAsksForTheSignInFirst() throws Exception {
        assertNotNull(openSettingsRow(start(), "Order History", AccountActivity.class));
    }

    /** Picking Spanish in the language settings runs the launch again: the texts come in Spanish. */
    @Test
    public void theLanguageChangeRerunsTheLaunchInSpanish() throws Exception {
        MainActivity main = start();
        Activity languages = openDrawerRow(main, "English", LanguageSettingActivity.class);
        idle(200);
        ViewGroup spanish = (ViewGroup) text(languages.findViewById(R.id.language_recycler_view), "español").getParent().getParent();
        spanish.findViewById(R.id.language_radio_btn).performClick();

        waitFor(languages::isFinishing);
        assertEquals("Entrar", NLConfigurations.NLLocalization.getString("nl.ui.login"));
    }

    @Test
    public void aMenuItemWithAnAddressOpensItInTheBrowser() throws Exception {
        MainActivity main = start();
        Activity browser = openDrawerRow(main, "Terms of Service", BrowserActivity.class);
        waitFor(() -> ((ViewGroup) browser.findViewById(R.id.browser_fragment_scrollview)).getChildCount() > 0
                && shadowOf((WebView) ((ViewGroup) browser.findViewById(R.id.browser_fragment_scrollview)).getChildAt(0)).getLastLoadedUrl() != null);
        WebView web = (WebView) ((ViewGroup) browser.findViewById(R.id.browser_fragment_scrollview)).getChildAt(0);
        assertEquals(backend.getBaseUrl() + "/pages/tos", shadowOf(web).getLastLoadedUrl());
    }

    /** Opening a page from the drawer reports its view to the trackers. */
    @Test
    public void aPageViewIsTracked() throws Exception {
        java.util.List<String> calls = new java.util.ArrayList<>();
        com.garlavo.android.tracking.core.NLTracking.getInstance().addInterceptor(call -> {
            calls.add(call.toMap().toString());
            return null;
        });
        MainActivity main = start();
        openDrawerRow(main, "App Info", AppInfoActivity.class);
        assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.contains("APPINFO") && c.contains("START")));
    }

    /**
     * The rate prompt's rule with the stand-in's rating settings (three starts, no days): no prompt
     * at the first two starts, the prompt at the third.
     */
    @Test
    public void theRatePromptShowsAtTheThirdStart() throws Exception {
        start();
        newProcess();
        start();
        assertFalse(ratePromptShows());
        newProcess();
        start();
        waitFor(PhoneAccountJobsTest::ratePromptShows);
        endProcess();
    }

    private static boolean ratePromptShows() {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.AlertDialog && dialog.isShowing()
                    && "Rate this app".equals(String.valueOf(shadowOf((android.app.AlertDialog) dialog).getTitle()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Signed in, the session ends at the service: the next session poll brings up the expiry
     * dialog, whose OK signs in again with the saved sign-in.
     */
    @Test
    public void anEndedSessionBringsUpTheExpiryDialogAtTheNextPoll() throws Exception {
        startSignedIn();
        // the stand-in's logout, with the app's session cookie: the session ends elsewhere
        java.net.HttpURLConnection logout = (java.net.HttpURLConnection)
                new java.net.URL(backend.getBaseUrl() + "/service/logout").openConnection();
        assertEquals(200, logout.getResponseCode());

        String expired = NLConfigurations.NLLocalization.getString("nl.message.sessiontimeout");
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.SECONDS);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && expired.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));

        // OK signs in again with the saved sign-in: the service holds a session for the app again
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> sessionStands());
    }

    /** The service's session check, with the app's session cookie. */
    private boolean sessionStands() {
        try (java.util.Scanner answer = new java.util.Scanner(new java.net.URL(backend.getBaseUrl() + "/service/sessioncheck").openStream(), "UTF-8")) {
            return answer.useDelimiter("\\A").next().contains("\"loggedin\"");
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /**
     * Signed in at one start, the next start (a new process on the saved data) signs in again with
     * the saved sign-in; once the service no longer knows it, the app starts signed out.
     */
    @Test
    public void theNextStartSignsInAgainUntilTheServiceForgetsTheSignIn() throws Exception {
        startSignedIn();
        String token = APIManager.getDefault().getDeviceLinkResponse().getToken();

        newProcess();
        assertFalse(APIManager.getDefault().isLoggedIn());
        start();
        assertTrue(APIManager.getDefault().isLoggedIn());

        java.net.HttpURLConnection unlink = (java.net.HttpURLConnection)
                new java.net.URL(backend.getBaseUrl() + "/service/prefupdate/unlinkdevice?token=" + token).openConnection();
        assertEquals(200, unlink.getResponseCode());
        newProcess();
        start();
        assertFalse(APIManager.getDefault().isLoggedIn());
        endProcess();
    }

    /** The alerts screen lists the alerts of the app's alert configuration. */
    @Test
    public void theAlertsScreenListsTheAlerts() throws Exception {
        MainActivity main = start();
        Activity alerts = openDrawerRow(main, "Alerts", AlertSettingActivity.class);
        View list = alerts.findViewById(R.id.alert_recycler_view);
        waitFor(() -> text(list, "Live Events") != null);
        assertNotNull(text(list, "Live Events"));
        assertNotNull(text(list, "Breaking News"));
    }

    // ---- the user's steps

    private MainActivity start() throws Exception {
        NLConfigurations.putCustomParam("dynamic_configuration_feed", backend.getBaseUrl() + "/config/app.json");
        started.clear();
        started.add(open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
        follow(SplashActivity.class);
        MainActivity main = follow(MainActivity.class);
        // as Android does: the launch screens that finished go
        for (org.robolectric.android.controller.ActivityController<? extends Activity> screen : started) {
            if (screen.get().isFinishing() && !screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        return main;
    }

    /** Started and signed in as the stand-in's viewer on the drawer's sign-in page. */
    private MainActivity startSignedIn() throws Exception {
        MainActivity main = start();
        Activity account = openSettingsRow(main, "Sign In", AccountActivity.class);
        signIn(account, "viewer@example.test", "Secret123");
        waitFor(account::isFinishing);
        return main;
    }

    /**
     * The app's process ends: its screens and what it held in memory (requests in flight, cookies)
     * go, its saved data stays.
     */
    private static void endProcess() {
        for (org.robolectric.android.controller.ActivityController<? extends Activity> screen : started) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        com.garlavo.common.volley.NLVolley.getRequestQueue().cancelAll(request -> true);
        ((java.net.CookieManager) java.net.CookieHandler.getDefault()).getCookieStore().removeAll();
    }

    /** The app's process ends and a new one starts on the saved data: the Application is created again. */
    private static void newProcess() {
        endProcess();
        Application app = RuntimeEnvironment.getApplication();
        ((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks")).clear();
        LeakCanaryInternals.installedRefWatcher = null;
        app.onCreate();
    }

    /** The drawer opens; a tap on its row with the text. */
    private static <T extends Activity> T openDrawerRow(MainActivity main, String row, Class<T> opens) throws Exception {
        shadowOf(main).clickMenuItem(android.R.id.home);
        idle(200);
        tap(main.findViewById(R.id.menu_list), row);
        return follow(opens);
    }

    /** The drawer's header switches to the settings rows; a tap on the row with the text. */
    private static <T extends Activity> T openSettingsRow(MainActivity main, String row, Class<T> opens) throws Exception {
        main.findViewById(R.id.menu_master_user_info_container).performClick();
        idle(200);
        tap(main.findViewById(R.id.menu_fragment_settings), row);
        return follow(opens);
    }

    private static void signIn(Activity account, String user, String password) throws Exception {
        idle(200);
        View form = page(account, R.id.sign_in_button);
        type(form, R.id.login_username, user);
        type(form, R.id.login_password, password);
        form.findViewById(R.id.sign_in_button).performClick();
    }

    /** The account pager's page holding the view (both pages have an email field). */
    private static View page(Activity account, int id) {
        View view = account.findViewById(id);
        while (!(view.getParent() instanceof androidx.viewpager.widget.ViewPager)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void type(View form, int id, String text) {
        TextView field = form.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    /** A tap on the text, shown or not (Robolectric draws no frame: the drawer's opening slide never runs): the nearest view under the finger that takes clicks. */
    private static void tap(View root, String text) {
        View view = text(root, text);
        assertNotNull("no " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static final java.util.List<org.robolectric.android.controller.ActivityController<? extends Activity>> started = new java.util.ArrayList<>();

    /** Builds the activities the app starts (as the host does) up to one of the class, keeping their controllers. */
    private static <T extends Activity> T follow(Class<T> cls) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                started.add(Robolectric.buildActivity(type, next).setup());
                if (cls == type) {
                    return cls.cast(started.get(started.size() - 1).get());
                }
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }
}
