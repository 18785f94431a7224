/*
 * Dialog click listener that stores true under a fixed ShareUtil key for activity, whichever
 * button was pressed.
 */
package com.garlavo.notification.impl.kahuna.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.garlavo.notification.utils.ShareUtil;

final class KahunaUtilPositiveListener implements DialogInterface.OnClickListener {
    Activity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ShareUtil.putBoolean(activity, "S_SHARE_KEY_HAS_SHOW_PLAY_SERVICE_DIALOG", true);
    }
}
