package com.garlavo.smartphone.ufc.android.ui.composite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.application.manager.LaunchManagerTest;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.services.personalize.bean.NLSPUserRecord;
import com.garlavo.services.personalize.response.NLSPListFavoriteResponse;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.smartphone.ufc.android.application.manager.FavoriteManager;
import com.garlavo.smartphone.ufc.android.bean.FighterLimited;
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
 * Following a fighter from the profile's follow box, signed in against the backend stand-in: the
 * box enables once the service answered, a tap follows the fighter at the service, a second tap
 * unfollows.
 */
@RunWith(AppTestRunner.class)
@Config(application = FollowCompositeTest.App.class)
public class FollowCompositeTest {

    public static class App extends LaunchManagerTest.CoreApp {
        @Override
        protected void registerManagers() {
            super.registerManagers();
            registerManager("lib.manager.favorite", new FavoriteManager());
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

    /** The follow ids the service holds for the viewer, fetched anew. */
    private List<String> followedAtService() throws InterruptedException {
        final List<String> ids = new ArrayList<>();
        final boolean[] done = new boolean[1];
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
        waitFor(() -> done[0]);
        return ids;
    }

    @Test
    public void tappingTheFollowBoxFollowsAndUnfollowsTheFighter() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CheckBox box = new CheckBox(context);
        View overlay = new View(context);
        new FollowComposite(context, new FighterLimited("Mara Kestrel"), box, overlay);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        waitFor(box::isEnabled);
        assertFalse(box.isChecked());

        box.performClick();
        waitFor(() -> FavoriteManager.getInstance().isFavorite(new FighterLimited("Mara Kestrel")));
        waitFor(() -> {
            try {
                return followedAtService().contains("Mara Kestrel");
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });

        box.performClick();
        assertFalse(FavoriteManager.getInstance().isFavorite(new FighterLimited("Mara Kestrel")));
        waitFor(() -> {
            try {
                return !followedAtService().contains("Mara Kestrel");
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
