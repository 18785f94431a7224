package com.garlavo.smartphone.ufc.android.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.tv.application.AppApplication;
import com.garlavo.smartphone.ufc.android.tv.fragment.UFCRowsFragment;
import com.garlavo.smartphone.ufc.android.tv.models.DynamicLeadModel;
import com.garlavo.test.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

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
        awaitRows(home);
        ObjectAdapter rows = home.rowsFragment.getAdapter();
        assertEquals("Featured", ((ListRow) rows.get(0)).getHeaderItem().getName());
    }

    @Test
    public void aCategoryLeadReadAfterTheHomeClosedOpensNothing() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        awaitRows(controller.get());
        DynamicLeadModel lead = new DynamicLeadModel();
        lead.setLink(backend.getBaseUrl() + "/service/category/originals");
        AsyncTask<?, ?, ?> task = controller.get().rowsFragment.new RetrieveCategoryFromDLTask().execute(lead);
        controller.pause().stop().destroy();
        task.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Runs the main looper until the rows fragment has read the home feed, for at most 20 s. */
    private static void awaitRows(HomeActivity home) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (home.rowsFragment.getAdapter() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
