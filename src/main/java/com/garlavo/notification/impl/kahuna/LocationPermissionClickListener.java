/*
 * Dialog click listener that requests coarse and fine location for activity with requestCode. Both
 * fields must be set first, and every button triggers the request.
 */
package com.garlavo.notification.impl.kahuna;

import android.app.Activity;
import android.content.DialogInterface;
import androidx.core.app.ActivityCompat;

class LocationPermissionClickListener implements DialogInterface.OnClickListener {
    int requestCode;
    Activity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, KahunaNotificationManager.locationPermissions, requestCode);
    }
}
