/*
 * Tests the forgot-password fragment inside a bare themed AppCompatActivity, under an application
 * class that adds a tracking manager to the core app's managers; the result is read from the
 * latest toast and the send button's listeners.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.account;

import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garlavo.app.core.application.manager.LaunchManagerTest;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.TrackingManager;
import com.garlavo.test.LaunchedStandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Asking for a password reset against the backend stand-in: the stored viewer's address is
 * accepted, the page says the mail was sent and its send button stops sending.
 */
@Config(application = AccountForgotPasswordFragmentTest.App.class)
public class AccountForgotPasswordFragmentTest extends LaunchedStandInTest {

    /**
     * Core test application with one extra manager, registered after super's call so the core
     * managers are already registered.
     */
    public static class App extends LaunchManagerTest.CoreApp {
        @Override
        protected void registerManagers() {
            super.registerManagers();
            registerManager("lib.manager.tracking", new TrackingManager());
        }
    }

    @Test
    public void resetMailIsSentForTheStoredViewer() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // setup() runs the activity's creation, so the theme has to be applied to the unstarted
        // activity first for the fragment's views to inflate with it.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        // commitNow attaches the fragment synchronously, so its views exist for the findViewById
        // calls that follow.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new AccountForgotPasswordFragment()).commitNow();

        ((EditText) activity.findViewById(R.id.login_username)).setText("viewer@example.test");
        TextView send = activity.findViewById(R.id.send_pwd_button);
        send.performClick();

        // The expected toast text is taken from the app's own localization instead of a literal.
        String sent = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.core.resetpassword.resetpasswordsent");
        waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        // Once the mail is sent the button keeps no click listener, so a second tap sends nothing.
        assertFalse(send.hasOnClickListeners());
    }
}
