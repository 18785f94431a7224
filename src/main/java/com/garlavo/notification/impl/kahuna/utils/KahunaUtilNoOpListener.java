/*
 * Click listener whose onClick does nothing, so the dialog's own button handling is all that
 * happens.
 */
package com.garlavo.notification.impl.kahuna.utils;

import android.content.DialogInterface;

final class KahunaUtilNoOpListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
