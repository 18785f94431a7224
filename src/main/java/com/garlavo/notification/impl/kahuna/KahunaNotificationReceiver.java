/*
 * Broadcast receiver that hands Kahuna push broadcasts to subclasses. The clicked action goes to
 * onPushClicked, the received action goes to onPushReceived, and any other action is ignored.
 */
package com.garlavo.notification.impl.kahuna;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * a broadcast receiver for receive push notification.
 */

public abstract class KahunaNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.kahuna.sdk.push.clicked".equals(action)) {
            onPushClicked(context, intent);
        } else if ("com.kahuna.sdk.push.received".equals(action)) {
            onPushReceived(context, intent);
        }
    }

    public abstract void onPushReceived(Context context, Intent intent);

    public abstract void onPushClicked(Context context, Intent intent);
}
