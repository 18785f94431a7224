package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.smartphone.ufc.android.tv.R;
import com.garlavo.smartphone.ufc.android.tv.application.TVApplication;
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.menu.MenuMasterFragment;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.test.AppTestRunner;
import com.garlavo.test.Screens;
import com.garlavo.test.ShadowSoLoader;
import com.squareup.leakcanary.internal.LeakCanaryInternals;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.backend.BackendStandIn;

/**
 * The TV app on the backend stand-in (one per test class), started afresh for each test, and what
 * the tests do as its user: start it from the Leanback launcher, follow the screens it opens, tap.
 */
@RunWith(AppTestRunner.class)
@Config(application = TVApplication.class, qualifiers = "television",
        instrumentedPackages = "com.facebook.soloader", shadows = ShadowSoLoader.class)
public abstract class TVStandInTest {

    protected static BackendStandIn backend;
    /** The screens the app started, the last one on top. */
    protected final List<Activity> started = new ArrayList<>();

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

    @After
    public void closeTheWindows() {
        Screens.closeWindows();
        // and drops its requests in flight: a schedule answer due reached the next test's app
        NLVolley.getRequestQueue().cancelAll(request -> true);
    }

    protected MainActivity boot() throws Exception {
        return boot(backend);
    }

    /** Starts the Leanback launcher entry on that stand-in, the user allowing what the manifest asks for. */
    protected MainActivity boot(BackendStandIn backend) throws Exception {
        // the TV's own configuration feed (the TV menu)
        NLConfigurations.putCustomParam("dynamic_configuration_feed", backend.getBaseUrl() + "/config/tv/app.json");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER));
        idleUntil(() -> last() instanceof MainActivity);
        return (MainActivity) last();
    }

    /** Starts the launcher activity with that intent (the Leanback entry, or a link into the app). */
    protected void open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), TVLaunchDispatcherActivity.class);
        started.add(Robolectric.buildActivity(TVLaunchDispatcherActivity.class, intent).setup().get());
    }

    /** Signs the stand-in's viewer in through the app's account manager, as the sign-in page does. */
    protected void signIn() throws Exception {
        APIManager.getDefault().requestLogin("viewer@example.test", "Secret123", null);
        idleUntil(() -> APIManager.getDefault().isUserLoggedIn());
    }

    protected Activity last() {
        return started.get(started.size() - 1);
    }

    /** Runs the main looper (starting each activity the app asks for) until the condition holds. */
    protected void idleUntil(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out on " + last() + (last() instanceof MainActivity ? " " + page((MainActivity) last()) : ""),
                    System.currentTimeMillis() < end);
            step();
        }
    }

    protected void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    private void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        // a drawn frame runs each view's computeScroll (the left menu's slide)
        computeScroll(last().getWindow().getDecorView());
        Thread.sleep(20);
        Activity next = Screens.buildNextStarted();
        if (next != null) {
            started.add(next);
        }
    }

    private static void computeScroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                computeScroll(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The list of that id once it shows rows. */
    protected RecyclerView waitForRows(Activity activity, int id) throws Exception {
        idleUntil(() -> {
            RecyclerView list = activity.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                    && list.getChildCount() > 0;
        });
        return activity.findViewById(id);
    }

    /** The search page from the main screen's menu, the query typed. */
    protected void search(MainActivity main, String query) throws Exception {
        main.onMenuClicked(menu(MenuMasterFragment.Companion.getTopLevelMenus(), "kSearch"));
        idleUntil(() -> main.findViewById(R.id.search_edit_view) != null);
        ((TextView) main.findViewById(R.id.search_edit_view)).setText(query);
    }

    /** The settings page from the main screen's menu, once its rows show. */
    protected RecyclerView settings(MainActivity main) throws Exception {
        main.onMenuClicked(menu(MenuMasterFragment.Companion.getTopLevelMenus(), "kSettings"));
        return waitForRows(main, R.id.settings_recycler);
    }

    /** The settings page's sign-in button: the account screen. */
    protected Activity signInPage(MainActivity main) throws Exception {
        settings(main);
        main.findViewById(R.id.settings_sign_in_button).performClick();
        idleUntil(() -> last() instanceof TVAccountActivity);
        return last();
    }

    /** The main screen's page (the fragment the menu shows). */
    protected static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_page);
    }

    protected static DynamicMenu menu(List<DynamicMenu> menus, String name) {
        for (DynamicMenu menu : menus) {
            if (name.equals(menu.getName())) {
                return menu;
            }
        }
        throw new AssertionError("no menu " + name);
    }

    /** Taps a row: the first view in it that takes clicks. */
    protected static boolean click(View view) {
        if (view.hasOnClickListeners()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
