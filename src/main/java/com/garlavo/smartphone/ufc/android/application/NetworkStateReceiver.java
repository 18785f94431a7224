/*
 * Shows a short toast when a connectivity change leaves no connected active network. Other actions
 * and the sticky broadcast replayed at registration are ignored.
 */
package com.garlavo.smartphone.ufc.android.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.garlavo.smartphone.ufc.android.R;

/**
 * Registered by each screen while it is resumed: tells the user when the connection is lost.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Registering for CONNECTIVITY_ACTION delivers the last sticky broadcast at once. Skipping
        // it avoids a toast on every resume while offline.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || isInitialStickyBroadcast()) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
        }
    }
}
