package com.garlavo.smartphone.ufc.android.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.application.manager.LaunchManagerTest;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem;
import com.garlavo.smartphone.ufc.android.ui.passiveview.SearchResultView;
import com.garlavo.test.AppTestRunner;
import com.garlavo.toolkit.assist.job.Job;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The search results page's presenter against the backend stand-in: one query runs the section
 * searches, each section answers on its own, and the load is finished once all have answered.
 */
@RunWith(AppTestRunner.class)
@Config(application = LaunchManagerTest.CoreApp.class)
public class SearchResultPresenterTest {

    private Object backend;
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Class.forName("standin.backend.BackendStandIn").getMethod("start", int.class).invoke(null, 0);
        NLConfigurations.putCustomParam("dynamic_configuration_feed", backend.getClass().getMethod("getBaseUrl").invoke(backend) + "/config/app.json");
        LaunchManager.getDefault().addOnLaunchProgressChangedListener((job, progress) -> Job.Status.FINISHED);
        LaunchManager.getDefault().addOnLaunchCompletedListener(answers::add);
        LaunchManager.getDefault().launch(LaunchManager.MODE_SPLASH);
        await(1);
        assertEquals(LaunchManager.RESULT_SUCCESS, answers.remove(0));
    }

    @After
    public void tearDown() throws Exception {
        backend.getClass().getMethod("stop").invoke(backend);
    }

    private void await(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (answers.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("answered " + answers, count, answers.size());
    }

    @Test
    public void aQueryFillsTheSectionsItMatches() throws Exception {
        SearchResultPresenter presenter = new SearchResultPresenter(new SearchResultView() {
            public void showSearchLoading() { answers.add("fighters"); }
            public void hideSearchLoading() { answers.add("events"); }
            public void showSearchEmpty() { answers.add("collections"); }
            public void showSearchResults() { answers.add("videos"); }
            public void showSearchNoResults() { answers.add("bouts"); }
            public void showContent() { answers.add("content"); }
            public void showError(VolleyError error) { answers.add("none"); }
        });
        presenter.search("card", null);
        await(5);
        assertTrue(answers.toString(), answers.contains("events"));
        assertTrue(presenter.isLoadFinished());
        assertTrue(presenter.hasResults());
        List<String> titles = new ArrayList<>();
        for (FightPassLibraryItem item : presenter.getItemsByType(2)) {
            titles.add(item.getTitle());
        }
        assertTrue(titles.toString(), titles.contains("Card Night 40"));
        assertEquals(presenter.getItemsByType(2), presenter.getHorizontalListItems());
    }
}
