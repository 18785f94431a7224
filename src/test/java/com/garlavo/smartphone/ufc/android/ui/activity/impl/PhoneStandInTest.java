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
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.services.personalize.bean.NLSPUserRecord;
import com.garlavo.services.personalize.response.NLSPListFavoriteResponse;
import com.garlavo.smartphone.ufc.android.application.PhoneApplication;
import com.garlavo.smartphone.ufc.android.application.manager.FavoriteManager;
import com.garlavo.test.AppTestRunner;
import com.garlavo.test.LaunchedStandInTest;
import com.garlavo.test.Screens;
import com.garlavo.test.ShadowSoLoader;
import com.squareup.leakcanary.internal.LeakCanaryInternals;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import standin.backend.BackendStandIn;

/**
 * The phone app on the backend stand-in, started afresh for each test on a free port, and what
 * the tests do as its user: start it, follow the screens it opens, tap, sign in.
 */
@RunWith(AppTestRunner.class)
@Config(application = PhoneApplication.class,
        instrumentedPackages = "com.facebook.soloader", shadows = ShadowSoLoader.class)
public abstract class PhoneStandInTest {

    protected BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start(0);
        NLConfigurations.putCustomParam("dynamic_configuration_feed", backend.getBaseUrl() + "/config/app.json");
    }

    /** The application is made anew for each test, the leak watcher it installs is not. */
    @After
    public void tearDown() {
        Screens.closeWindows();
        LeakCanaryInternals.installedRefWatcher = null;
        backend.stop();
    }

    /**
     * Signs the stand-in's viewer in, as the sign-in page does, and waits until the app has told
     * its pages (it does once the viewer's subscriptions are in; an open page reloads then).
     */
    protected static void signIn() throws InterruptedException {
        List<Object> answer = new ArrayList<>();
        boolean[] told = new boolean[1];
        APIManager.NLAPIListener pages = new APIManager.NLAPIListener() {
            @Override
            public void onLoginChanged(boolean isLogin) {
                told[0] = isLogin;
            }
        };
        APIManager.getDefault().addListener(pages);
        LaunchedStandInTest.requestSignIn(answer);
        waitFor(() -> !answer.isEmpty());
        assertEquals(true, answer.get(0));
        waitFor(() -> told[0]);
        APIManager.getDefault().removeListener(pages);
    }

    /** The follow ids the service holds for the viewer, fetched anew. */
    protected static List<String> favouriteNames() {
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
            // real time passes too, as in idle(), so the app's timers keep their pace while the stand-in answers
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(20));
        }
        return ids;
    }

    /** Starts the launcher; returns the main screen. */
    protected static MainActivity startMain() throws Exception {
        open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        return next(MainActivity.class);
    }

    /** Starts the launcher activity with the intent (the launcher's entry or a link), the user allowing what the manifest asks for. */
    protected static ActivityController<LaunchDispatcherActivity> open(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        return Robolectric.buildActivity(LaunchDispatcherActivity.class, intent.setClass(app, LaunchDispatcherActivity.class)).setup();
    }

    /** Follows the started activities until one of the class is up. */
    protected static <T extends Activity> T next(Class<T> target) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle(50);
            Activity next = Screens.buildNextStarted();
            if (target.isInstance(next)) {
                return target.cast(next);
            }
        }
        throw new AssertionError("never reached " + target.getSimpleName());
    }

    /** Lets the main looper follow real time while the stand-in answers. */
    protected static void idle(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(50);
        }
        assertTrue("in time", done.getAsBoolean());
    }

    /** Taps the shown view with that text (or its nearest clickable parent). */
    protected static void click(View root, String text) {
        View view = find(root, text);
        assertTrue("no " + text, view != null);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The view with the text, shown or not. */
    protected static View text(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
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
