package com.garlavo.app.core.application.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.services.response.NLSAccessTokenResponse;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.test.AppTestRunner;
import com.garlavo.toolkit.assist.job.Job;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Against the backend stand-in (started on a free port; looked up by name so that this class
 * compiles without it): the launch reaches the menu, and the user signs in through the service
 * requests and gets an access token.
 */
@RunWith(AppTestRunner.class)
@Config(application = LaunchManagerTest.CoreApp.class)
public class LaunchBackendTest {

    private static Object backend;
    private static String baseUrl;

    private final List<Object> answers = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        Class<?> standIn = Class.forName("standin.backend.BackendStandIn");
        backend = standIn.getMethod("start", int.class).invoke(null, 0);
        baseUrl = (String) standIn.getMethod("getBaseUrl").invoke(backend);
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.getClass().getMethod("stop").invoke(backend);
    }

    @Before
    public void setUp() {
        NLConfigurations.putCustomParam("dynamic_configuration_feed", baseUrl + "/config/app.json");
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

    private <T> VolleyListener<T> listener() {
        return new VolleyListener<T>() {
            @Override
            public void onResponse(T response) {
                answers.add(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                answers.add(error);
            }
        };
    }

    private void launch() throws InterruptedException {
        LaunchManager launchManager = LaunchManager.getDefault();
        launchManager.addOnLaunchProgressChangedListener((job, progress) -> Job.Status.FINISHED);
        launchManager.addOnLaunchCompletedListener(answers::add);
        launchManager.launch(LaunchManager.MODE_SPLASH);
        assertEquals(LaunchManager.RESULT_SUCCESS, await(0));
    }

    @Test
    public void launchReachesTheMenuOfTheBackend() throws Exception {
        launch();
        assertNotNull(MenuManager.getInstance().getHomeMenu());
        assertNotEquals("nl.ui.ok", NLConfigurations.NLLocalization.getString("nl.ui.ok"));
        assertEquals(baseUrl, NLConfigurations.getUrl("nl.service.app"));
    }

    @Test
    public void aLaunchWithTheBackendDownEndsOffline() throws Exception {
        int port;
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        }
        NLConfigurations.putCustomParam("dynamic_configuration_feed", "http://127.0.0.1:" + port + "/config/app.json");
        LaunchManager launchManager = LaunchManager.getDefault();
        launchManager.addOnLaunchCompletedListener(answers::add);
        launchManager.launch(LaunchManager.MODE_SPLASH);
        // The phone splash answers this code with its offline dialog (retry or close).
        assertEquals(LaunchManager.RESULT_OFFLINE, await(0));
    }

    @Test
    public void signsInAndGetsAnAccessToken() throws Exception {
        launch();
        APIManager apiManager = APIManager.getDefault();
        final List<Boolean> access = new ArrayList<>();
        apiManager.addListener(new APIManager.SimpleAPIListener() {
            @Override
            public void onAccessChanged(boolean success) {
                access.add(success);
            }
        });

        apiManager.requestLogin("viewer@example.test", "wrong", this.<NLSDeviceLinkResponse>listener());
        Object refused = await(1);
        assertFalse(refused instanceof NLSDeviceLinkResponse && ((NLSDeviceLinkResponse) refused).isSuccess());
        assertFalse(apiManager.isLoggedIn());

        apiManager.requestLogin("viewer@example.test", "Secret123", this.<NLSDeviceLinkResponse>listener());
        assertTrue(((NLSDeviceLinkResponse) await(2)).isSuccess());
        assertTrue(apiManager.isLoggedIn());
        assertEquals("viewer@example.test", apiManager.getSavedUserName());
        assertEquals(1, access.size());
        assertTrue(access.get(0));

        apiManager.requestAccessToken(this.<NLSAccessTokenResponse>listener());
        NLSAccessTokenResponse token = (NLSAccessTokenResponse) await(3);
        assertNotNull(token.getAccessToken());
        assertEquals(token.getAccessToken(), apiManager.c());
    }
}
