/*
 * Dialog cancel listener that finishes activity only when finishOnCancel is set; activity must be
 * non-null in that case.
 */
package com.garlavo.notification.impl.kahuna.utils;

import android.app.Activity;
import android.content.DialogInterface;

final class KahunaUtilCancelListener implements DialogInterface.OnCancelListener {
    boolean finishOnCancel;
    Activity activity;

    @Override
    public void onCancel(DialogInterface dialog) {
        if (!finishOnCancel) {
            return;
        }

        activity.finish();
    }
}
