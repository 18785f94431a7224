package com.garlavo.smartphone.ufc.android.tv.channel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil

/**
 * Creates the home channel when the system asks the application to initialize its programs,
 * unless a channel has already been created.
 */
class RunOnInstallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Channels exist only from Oreo on, so older systems ignore the broadcast.
        if (!UFCTVChannelUtil.isOreoOrLater()) {
            return
        }

        val action = intent.action
        if (TextUtils.isEmpty(action)) {
            return
        }

        if (action == "android.media.tv.action.INITIALIZE_PROGRAMS") {
            // The stored channel record keeps a repeated broadcast from creating a second channel.
            // No browsable request is made from here.
            if (!SharedPreferenceUtil.hasTvChannel(context)) {
                TvHomeChannel.initializeHomeChannel(context)
            }
        }
    }
}
