package com.garlavo.smartphone.ufc.android.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.application.manager.LaunchManagerTest;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.smartphone.ufc.android.bean.PreSearchCatDocs;
import com.garlavo.smartphone.ufc.android.bean.PreSearchProgramDocs;
import com.garlavo.smartphone.ufc.android.ui.passiveview.PreSearchPassiveView;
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
 * The search-as-you-type presenter against the backend stand-in: one query asks the category and
 * the program search, and each answer reaches the view on its own.
 */
@RunWith(AppTestRunner.class)
@Config(application = LaunchManagerTest.CoreApp.class)
public class PreSearchPresenterTest {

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
        assertEquals("answered", count, answers.size());
    }

    @Test
    public void aQueryReachesTheViewAsCategoriesAndPrograms() throws Exception {
        PreSearchPresenter presenter = new PreSearchPresenter(new PreSearchPassiveView() {
            @Override
            public void showCatDocs(ArrayList<PreSearchCatDocs.PreSearchCatDoc> catDocs) {
                for (PreSearchCatDocs.PreSearchCatDoc doc : catDocs) {
                    answers.add("category " + doc.getTitle());
                }
            }

            @Override
            public void showProgramDocs(ArrayList<PreSearchProgramDocs.PreSearchProgramDoc> programDocs) {
                for (PreSearchProgramDocs.PreSearchProgramDoc doc : programDocs) {
                    answers.add("program " + doc.getSolrProgramDoc().getName());
                }
            }

            @Override
            public void showContent() {
                answers.add("content");
            }

            @Override
            public void showError(VolleyError error) {
                answers.add("error");
            }
        });
        presenter.search("road");
        await(3);
        assertTrue(answers.toString(), answers.contains("category Road Stories"));
        assertTrue(answers.toString(), answers.contains("program Road Stories: Episode 1"));
        assertTrue(answers.toString(), answers.contains("program Road Stories: Episode 2"));
        assertTrue(presenter.isIdle());
    }
}
