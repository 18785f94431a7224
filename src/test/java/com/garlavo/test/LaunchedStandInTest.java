package com.garlavo.test;

import static org.junit.Assert.assertEquals;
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
import com.garlavo.toolkit.assist.job.Job;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import standin.backend.BackendStandIn;

/**
 * The core application (a test may add managers) launched on the backend stand-in, started afresh
 * for each test, with no screen: what each answer of the code under test adds to {@link #answers}
 * is awaited in turn. (Apart from the phone app's tests: their app leaves callbacks behind.)
 */
@RunWith(AppTestRunner.class)
@Config(application = LaunchManagerTest.CoreApp.class)
public abstract class LaunchedStandInTest {

    protected BackendStandIn backend;
    protected final List<Object> answers = new ArrayList<>();

    @Before
    public void launch() throws Exception {
        backend = BackendStandIn.start(0);
        NLConfigurations.putCustomParam("dynamic_configuration_feed", backend.getBaseUrl() + "/config/app.json");
        LaunchManager.getDefault().addOnLaunchProgressChangedListener((job, progress) -> Job.Status.FINISHED);
        LaunchManager.getDefault().addOnLaunchCompletedListener(answers::add);
        LaunchManager.getDefault().launch(LaunchManager.MODE_SPLASH);
        assertEquals(LaunchManager.RESULT_SUCCESS, await(0));
        answers.clear();
    }

    @After
    public void stopBackend() {
        backend.stop();
        Screens.closeWindows();
    }

    /** Signs the stand-in's viewer in. */
    protected void signIn() throws InterruptedException {
        int count = answers.size();
        requestSignIn(answers);
        assertEquals(true, await(count));
        answers.remove(count);
    }

    /** Asks the service to sign the stand-in's viewer in: whether it did (or the error) goes to the list. */
    public static void requestSignIn(List<Object> answers) {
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
    }

    /** The stand-in on a copy of its data whose viewer has a running subscription (test data only). */
    public static BackendStandIn subscriberBackend() throws Exception {
        return backendOn(data -> data.replace("\"subscriptions\": []",
                "\"subscriptions\": [{\"id\": \"sub-1\", \"name\": \"Monthly Pass\", \"endHours\": 720}]"));
    }

    /** The stand-in on a copy of its data, changed as given (test data only). */
    public static BackendStandIn backendOn(UnaryOperator<String> change) throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("stubs/standin/backend/backend-data.json")), "UTF-8");
        File file = File.createTempFile("backend-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), change.apply(data).getBytes("UTF-8"));
        System.setProperty("backend.data", file.getPath());
        try {
            return BackendStandIn.start(0);
        } finally {
            System.clearProperty("backend.data");
        }
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("in time", done.getAsBoolean());
    }

    /** The answer at this index, once it came (and no other after it). */
    protected Object await(int index) throws InterruptedException {
        waitFor(() -> answers.size() > index);
        assertEquals("answered " + answers, index + 1, answers.size());
        return answers.get(index);
    }
}
