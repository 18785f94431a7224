package com.garlavo.smartphone.ufc.android.ui.fragment.impl.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.application.manager.LaunchManagerTest;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.test.AppTestRunner;
import com.garlavo.toolkit.assist.job.Job;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Signing out from the menu's dialog, against the backend stand-in: the viewer signed in with the
 * stored account confirms, the session ends and the app no longer counts as signed in.
 */
@RunWith(AppTestRunner.class)
@Config(application = LaunchManagerTest.CoreApp.class)
public class AccountSignOutDialogFragmentTest {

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

    @Test
    public void confirmingEndsTheSession() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        assertTrue(APIManager.getDefault().isLoggedIn());

        AccountSignOutDialogFragment.newInstance().show(activity.getSupportFragmentManager(), "sign_out");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> !APIManager.getDefault().isLoggedIn());
        assertFalse(APIManager.getDefault().isLoggedIn());
    }
}
