/*
 * Builds the dialogs the purchase manager shows: a plain message dialog, and an alert with a
 * title, message, one button and click and cancel listeners.
 */
package com.garlavo.iap.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

public interface DialogFactory {

    interface OnItemSelectedListener {
        void onItemSelected(int position);

        @SuppressWarnings("unused")
        void onNothingSelected();
    }

    Dialog createMessageDialog(Activity activity, String msg);

    /**
     * BaseIapManager may pass a null activity here, and its two-argument showErrorAlert passes a
     * null cancelListener.
     */
    Dialog createAlertDialog(Activity activity, String title, String content, String buttonName,
                             DialogInterface.OnClickListener buttonClickListener, DialogInterface.OnCancelListener cancelListener);
}
