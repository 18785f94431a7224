package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import static com.garlavo.smartphone.ufc.android.ui.activity.impl.PhoneFightersTest.click;
import static com.garlavo.smartphone.ufc.android.ui.activity.impl.PhoneFightersTest.favouriteNames;
import static com.garlavo.smartphone.ufc.android.ui.activity.impl.PhoneFightersTest.next;
import static com.garlavo.smartphone.ufc.android.ui.activity.impl.PhoneFightersTest.signIn;
import static com.garlavo.smartphone.ufc.android.ui.activity.impl.PhoneFightersTest.startMain;
import static com.garlavo.smartphone.ufc.android.ui.activity.impl.PhoneFightersTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.PhoneApplication;
import com.garlavo.smartphone.ufc.android.util.PageUtil;
import com.garlavo.test.AppTestRunner;
import com.garlavo.test.ShadowSoLoader;
import com.squareup.leakcanary.internal.LeakCanaryInternals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import standin.backend.BackendStandIn;

/**
 * The signed-in viewer's preferences against the backend stand-in: the drawer's preferences page
 * lists what the viewer follows, and the onboarding pages save the fighters picked there.
 */
@RunWith(AppTestRunner.class)
@Config(application = PhoneApplication.class,
        instrumentedPackages = "com.facebook.soloader", shadows = ShadowSoLoader.class)
public class PhonePersonalizationTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start(0);
        NLConfigurations.putCustomParam("dynamic_configuration_feed", backend.getBaseUrl() + "/config/app.json");
    }

    @After
    public void tearDown() {
        LeakCanaryInternals.installedRefWatcher = null;
        backend.stop();
    }

    @Test
    public void thePreferencesPageListsWhatTheViewerFollows() throws Exception {
        MainActivity main = startMain();
        signIn();
        main.onPreferencesClicked();
        PersonalizationActivity preferences = next(PersonalizationActivity.class);
        RecyclerView rows = preferences.findViewById(R.id.list);
        waitFor(() -> rows.isShown() && rows.getChildCount() > 1);
        click(rows, "Fighters You Follow");
        next(FavoriteSettingActivity.class);
    }

    @Test
    public void onboardingSavesTheFightersPicked() throws Exception {
        MainActivity main = startMain();
        signIn();
        PageUtil.openBoarding(main);
        BoardingActivity boarding = next(BoardingActivity.class);
        // the first ranked weight class's champion: Oskar Brume
        waitFor(() -> boarding.findViewById(R.id.list) != null && ((RecyclerView) boarding.findViewById(R.id.list)).getChildCount() > 0);
        ((RecyclerView) boarding.findViewById(R.id.list)).getChildAt(0).performClick();
        View next = boarding.findViewById(R.id.next);
        for (int page = 0; page < 3; page++) {
            next.performClick();
        }
        waitFor(() -> favouriteNames().contains("Oskar Brume"));
        assertTrue(boarding.isFinishing());
    }
}
