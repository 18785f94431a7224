/*
 * Shows an indeterminate ProgressDialog whose message is kept in the fragment's arguments.
 */
package com.garlavo.smartphone.ufc.android.tv.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A modal, non-cancelable progress dialog with a message, shown while an account request runs.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String ARG_MESSAGE = "message";

    public static ProgressDialogFragment newInstance(String message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        // The message sits in the arguments bundle so it survives the fragment being recreated.
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        // Set on the fragment, DialogFragment applies it to the dialog it creates, so back and
        // outside taps do not close it.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getArguments().getString(ARG_MESSAGE));
        dialog.setIndeterminate(true);
        return dialog;
    }
}
