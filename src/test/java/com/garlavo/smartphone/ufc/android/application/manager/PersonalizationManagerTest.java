package com.garlavo.smartphone.ufc.android.application.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.application.manager.LaunchManagerTest;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.test.AppTestRunner;
import com.garlavo.toolkit.assist.job.Job;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The watch-later and favourite actions of the program menu against the backend stand-in: once
 * the service takes the change, the program shows as queued or favoured, and removing it undoes
 * that.
 */
@RunWith(AppTestRunner.class)
@Config(application = PersonalizationManagerTest.App.class)
public class PersonalizationManagerTest {

    public static class App extends LaunchManagerTest.CoreApp {
        @Override
        protected void registerManagers() {
            super.registerManagers();
            registerManager("lib.manager.fightpass_personalization", new PersonalizationManager());
        }
    }

    private Object backend;
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Class.forName("standin.backend.BackendStandIn").getMethod("start", int.class).invoke(null, 0);
        NLConfigurations.putCustomParam("dynamic_configuration_feed", backend.getClass().getMethod("getBaseUrl").invoke(backend) + "/config/app.json");
        LaunchManager.getDefault().addOnLaunchProgressChangedListener((job, progress) -> Job.Status.FINISHED);
        LaunchManager.getDefault().addOnLaunchCompletedListener(answers::add);
        LaunchManager.getDefault().launch(LaunchManager.MODE_SPLASH);
        waitFor(() -> answers.size() == 1);
        assertEquals(LaunchManager.RESULT_SUCCESS, answers.get(0));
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
        waitFor(() -> answers.size() == 2);
        assertEquals(true, answers.get(1));
    }

    @After
    public void tearDown() throws Exception {
        backend.getClass().getMethod("stop").invoke(backend);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("in time", done.getAsBoolean());
    }

    @Test
    public void queueAndFavouritesFollowTheService() throws Exception {
        PersonalizationManager manager = PersonalizationManager.getInstance();
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(manager.isInQueue("2005"));

        manager.addToQueue("2005", context);
        waitFor(() -> manager.isInQueue("2005"));
        manager.addToFavorites("2006", context);
        waitFor(() -> manager.isFavorite("2006"));

        manager.removeFromQueue("2005", context);
        waitFor(() -> !manager.isInQueue("2005"));
        assertTrue(manager.isFavorite("2006"));
    }
}
