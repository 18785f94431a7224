/*
 * Confirms sign-out with an OK/Cancel dialog. Cancel just closes the dialog. OK sends an
 * end-session request and then drops the local sign-in through logout(), whether the service
 * answers or fails. Nothing is sent when no user is signed in.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.request.NLSEndSessionRequest;
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseDialogFragment;

/**
 * Asks before signing out. Signing out ends the session on the service (logout) and forgets the
 * local sign-in; the screens follow the sign-in state change.
 */
public class AccountSignOutDialogFragment extends UFCBaseDialogFragment {

    public static AccountSignOutDialogFragment newInstance() {
        return new AccountSignOutDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.logout"))
                .setPositiveButton(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        signOut();
                    }
                })
                .setNegativeButton(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.cancel"), null)
                .create();
    }

    /**
     * Static, so it works only through the shared APIManager instance and holds no reference to
     * the dialog.
     */
    private static void signOut() {
        final APIManager apiManager = APIManager.getDefault();
        // With no signed-in user there is no session to end, so nothing is sent.
        if (!apiManager.isLoggedIn()) {
            return;
        }
        apiManager.sendRequest(new NLSEndSessionRequest(), new VolleyListener<Object>() {
            @Override
            public void onResponse(Object response) {
                // The reply's content is not used; only its arrival matters.
                apiManager.logout();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The local sign-in is dropped even when the service cannot be reached.
                apiManager.logout();
            }
        });
    }
}
