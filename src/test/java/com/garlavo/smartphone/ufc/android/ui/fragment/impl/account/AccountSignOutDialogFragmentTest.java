/*
 * Signs in, shows the sign-out dialog fragment on a bare themed activity, taps its positive button
 * and waits for APIManager to stop reporting a session.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.test.LaunchedStandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Signing out from the menu's dialog, against the backend stand-in: the viewer signed in with the
 * stored account confirms, the session ends and the app no longer counts as signed in.
 */
public class AccountSignOutDialogFragmentTest extends LaunchedStandInTest {

    @Test
    public void confirmingEndsTheSession() throws Exception {
        signIn();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        // Checks that the sign-in took hold, so a later signed-out state can only come from the
        // dialog.
        assertTrue(APIManager.getDefault().isLoggedIn());

        AccountSignOutDialogFragment.newInstance().show(activity.getSupportFragmentManager(), "sign_out");
        // show() only commits a fragment transaction; idling the main looper runs it, so the
        // dialog exists when getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Sign-out completes asynchronously; the assertion after the wait fails the test if the
        // session never ended.
        waitFor(() -> !APIManager.getDefault().isLoggedIn());
        assertFalse(APIManager.getDefault().isLoggedIn());
    }
}
