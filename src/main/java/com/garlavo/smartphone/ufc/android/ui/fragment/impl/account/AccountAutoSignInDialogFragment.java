/*
 * Signs the user in again through a device-link request while an indeterminate, non-cancellable
 * progress dialog is shown. The request is sent once, from onStart, and cancelled if the fragment
 * is destroyed first. A successful reply optionally shows a toast and then dismisses the dialog. A
 * failed or refused reply dismisses the dialog and asks the host activity, if it implements
 * OnSignInRequestCallback, for the sign-in screen.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.account;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseDialogFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnSignInRequestCallback;

/**
 * Signs in again with the saved sign-in (after a session expired or a long time in the
 * background), showing progress meanwhile. When that fails the host is asked for the sign-in
 * screen.
 */
public class AccountAutoSignInDialogFragment extends UFCBaseDialogFragment {

    /**
     * Read back when the reply succeeds to decide whether the toast is shown.
     */
    private static final String ARG_SHOW_TOAST = "AccountAutoSignInDialogFragment.showToast";

    /**
     * Non-null only while a request is pending. It is cleared by finish().
     */
    private Request<?> request;

    public static AccountAutoSignInDialogFragment newInstance() {
        return newInstance(true);
    }

    /**
     * @param showToast tell the user with a short message once signed in again
     */
    public static AccountAutoSignInDialogFragment newInstance(Boolean showToast) {
        AccountAutoSignInDialogFragment fragment = new AccountAutoSignInDialogFragment();
        Bundle args = new Bundle();
        // A null argument counts as true, the same as the no-argument newInstance().
        args.putBoolean(ARG_SHOW_TOAST, showToast == null || showToast);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.login"));
        // Set on the fragment, so neither the back key nor a touch outside can dismiss the dialog
        // mid-request.
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again after each stop; this guard keeps a pending request from being sent
        // twice.
        if (request == null) {
            request = APIManager.getDefault().requestDeviceLink(listener);
        }
    }

    @Override
    public void onDestroy() {
        if (request != null) {
            request.cancel();
        }
        super.onDestroy();
    }

    private final VolleyListener<NLSDeviceLinkResponse> listener = new VolleyListener<NLSDeviceLinkResponse>() {
        @Override
        public void onResponse(NLSDeviceLinkResponse response) {
            // A reply that is missing or not successful takes the same path as a network error.
            if (response == null || !response.isSuccess()) {
                // the saved sign-in was refused (an unknown or withdrawn token)
                onErrorResponse(null);
                return;
            }
            FragmentActivity activity = getActivity();
            if (activity != null && getArguments() != null && getArguments().getBoolean(ARG_SHOW_TOAST)) {
                Toast.makeText(activity, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.core.devicelinking.loginsuccess"), Toast.LENGTH_SHORT).show();
            }
            finish();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The activity is taken before finish() dismisses the dialog, so the host can still be
            // asked for sign-in afterwards.
            FragmentActivity activity = getActivity();
            finish();
            if (activity instanceof OnSignInRequestCallback) {
                ((OnSignInRequestCallback) activity).onSignInRequired();
            }
        }
    };

    /**
     * Clearing the request first keeps onDestroy from cancelling a request that has already
     * finished. The isAdded check skips dismissing a fragment that is no longer attached.
     */
    private void finish() {
        request = null;
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
