package com.garlavo.smartphone.ufc.android.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.application.manager.LaunchManagerTest;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FighterDetail;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fighters.FighterLinkView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fighters.FightersDetailView;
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
 * The fighter profile's load against the backend stand-in, as the profile screen joins it: a
 * fighter known only by name is looked up for its link name, and the link name loads the detail.
 */
@RunWith(AppTestRunner.class)
@Config(application = LaunchManagerTest.CoreApp.class)
public class FighterProfileLoadTest {

    private Object backend;
    private final List<Object> answers = new ArrayList<>();
    private FighterPresenter presenter;

    private interface ProfileView extends FighterLinkView, FightersDetailView {
    }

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
    public void aFighterFoundByNameLoadsItsDetailByLinkName() throws Exception {
        presenter = new FighterPresenter(new ProfileView() {
            @Override
            public void showLink(String link) {
                answers.add("link " + link);
                presenter.loadFighterDetail(link);
            }

            @Override
            public void showFighterDetail(FighterDetail detail) {
                answers.add(detail == null ? "no detail" : detail.getFirstName() + " " + detail.getLastName() + " " + detail.getWeightClass());
            }

            @Override
            public void showContent() {
                answers.add("empty");
            }

            @Override
            public void showError(VolleyError error) {
                answers.add("error");
            }
        });
        presenter.loadFighterLink("Tobin", "Vale");
        await(2);
        assertEquals("link tobin-vale", answers.get(0));
        assertEquals("Tobin Vale Heavyweight", answers.get(1));

        // an unknown link name is no detail: the feed answers not found
        presenter.loadFighterDetail("nobody-here");
        await(3);
        assertEquals("error", answers.get(2));
    }
}
