package com.garlavo.smartphone.ufc.android.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.tv.application.AppApplication;
import com.garlavo.smartphone.ufc.android.tv.fragment.UFCRowsFragment;
import com.garlavo.test.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.backend.BackendStandIn;

/**
 * The old TV home opens on the old application against the backend stand-in: the headers and the
 * first section's rows fragment, which reads the stand-in's home feed into its rows, are shown.
 */
@RunWith(AppTestRunner.class)
@Config(application = AppApplication.class, qualifiers = "television")
public class HomeActivityTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start(0);
        ConfigurationManager.NLConfigurations.putCustomParam("nl.feed.home", backend.getBaseUrl() + "/service/home");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void opensWithHeadersAndTheHomeRows() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.headersFragment.isAdded());
        assertTrue(home.rowsFragment instanceof UFCRowsFragment);
        // the rows fragment reads the home feed (a failed read leaves it without rows): the featured row first
        long end = System.currentTimeMillis() + 20000;
        while (home.rowsFragment.getAdapter() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        ObjectAdapter rows = home.rowsFragment.getAdapter();
        assertEquals("Featured", ((ListRow) rows.get(0)).getHeaderItem().getName());
    }
}
