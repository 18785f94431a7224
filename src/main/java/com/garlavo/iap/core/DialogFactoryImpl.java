/*
 * Builds and immediately shows Android dialogs for the purchase flow. A message request becomes a
 * spinner progress dialog that cannot be cancelled, and an alert request becomes a titled dialog
 * with one button and a cancel listener. The interface methods only forward to the public show
 * methods, which log the call first. With a null activity nothing is built or shown and null is
 * returned, so callers must check the result before dismissing it.
 */
package com.garlavo.iap.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class DialogFactoryImpl implements DialogFactory {

    private static final IapLogger logger = IapLogger.forClass(DialogFactoryImpl.class);

    @Override
    public Dialog createMessageDialog(Activity activity, String message) {
        return showProgressDialog(activity, message);
    }

    @Override
    public Dialog createAlertDialog(Activity activity,
                                    String title,
                                    String message,
                                    String button,
                                    DialogInterface.OnClickListener buttonListener,
                                    DialogInterface.OnCancelListener cancelListener)
    {
        return showAlertDialog(activity, title, message, button, buttonListener, cancelListener);
    }

    public AlertDialog showAlertDialog(Activity activity,
                                       String title,
                                       String message,
                                       String positiveButtonText,
                                       DialogInterface.OnClickListener listener,
                                       DialogInterface.OnCancelListener cancelListener)
    {
        logger.info("showMessageDialog: [{}, {}, {}, {}]", activity, title, message, listener);

        if (activity == null) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The one button is placed in the negative slot, so its listener is called with which
        // equal to DialogInterface.BUTTON_NEGATIVE.
        builder.setTitle(title)
                .setMessage(message)
                .setNegativeButton(positiveButtonText, listener)
                .setOnCancelListener(cancelListener);
        final AlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    // region: loading dialog
    public ProgressDialog showProgressDialog(Activity activity, String message) {
        logger.info("showLoadingDialog: [{}, {}]", activity, message);

        if (activity == null) {
            return null;
        }

        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back presses and outside touches cannot close it, so it stays on screen until the caller
        // dismisses the returned dialog.
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }
}
