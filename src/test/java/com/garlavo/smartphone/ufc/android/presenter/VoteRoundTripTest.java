package com.garlavo.smartphone.ufc.android.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.application.manager.LaunchManagerTest;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.bean.Vote;
import com.garlavo.smartphone.ufc.android.ui.passiveview.VotePassiveView;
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
 * The fan prediction of a bout against the backend stand-in: an event starts with no votes, a
 * signed-in fan's pick is counted for the corner picked, and a later pick of the same fan
 * replaces the earlier one.
 */
@RunWith(AppTestRunner.class)
@Config(application = LaunchManagerTest.CoreApp.class)
public class VoteRoundTripTest {

    private Object backend;
    private final List<Object> answers = new ArrayList<>();

    private final VotePassiveView view = new VotePassiveView() {
        @Override
        public void showVote(Vote vote) {
            answers.add(vote);
        }

        @Override
        public void showVoteResult(Vote vote) {
            answers.add(vote);
        }

        @Override
        public void showContent() {
            answers.add("message");
        }

        @Override
        public void showError(VolleyError error) {
            answers.add(error);
        }
    };

    @Before
    public void setUp() throws Exception {
        backend = Class.forName("standin.backend.BackendStandIn").getMethod("start", int.class).invoke(null, 0);
        NLConfigurations.putCustomParam("dynamic_configuration_feed", backend.getClass().getMethod("getBaseUrl").invoke(backend) + "/config/app.json");
        LaunchManager.getDefault().addOnLaunchProgressChangedListener((job, progress) -> Job.Status.FINISHED);
        LaunchManager.getDefault().addOnLaunchCompletedListener(answers::add);
        LaunchManager.getDefault().launch(LaunchManager.MODE_SPLASH);
        assertEquals(LaunchManager.RESULT_SUCCESS, await(0));
        APIManager.getDefault().requestLogin("viewer@example.test", "Secret123", new VolleyListener<NLSDeviceLinkResponse>() {
            @Override
            public void onResponse(NLSDeviceLinkResponse response) {
                answers.add(response.isSuccess());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                answers.add(error);
            }
        });
        assertEquals(true, await(1));
    }

    @After
    public void tearDown() throws Exception {
        backend.getClass().getMethod("stop").invoke(backend);
    }

    private Object await(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (answers.size() == count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("answered", count + 1, answers.size());
        return answers.get(count);
    }

    @Test
    public void aPickIsCountedAndALaterPickReplacesIt() throws Exception {
        VotePresenter presenter = new VotePresenter(view);
        FightCard card = new FightCard();
        card.setBout("1");

        presenter.loadVotes("2002");
        Vote none = (Vote) await(answers.size());
        assertTrue(none.getBouts().isEmpty());

        presenter.postVote(card, true, "2002");
        Vote.Bout bout = ((Vote) await(answers.size())).getBoutByNum(1);
        assertEquals("1", bout.getNumRed());
        assertEquals("0", bout.getNumBlue());

        presenter.postVote(card, false, "2002");
        bout = ((Vote) await(answers.size())).getBoutByNum(1);
        assertEquals("0", bout.getNumRed());
        assertEquals("1", bout.getNumBlue());
        assertNull(((Vote) answers.get(answers.size() - 1)).getBoutByNum(2));
    }
}
