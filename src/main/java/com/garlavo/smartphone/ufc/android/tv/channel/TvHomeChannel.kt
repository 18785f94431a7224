/*
 * Creates the app's home preview channel under a fixed key and schedules its content refresh.
 * createHomeChannel builds the channel through TvBaseChannel.createChannel with a localized name,
 * starts the browsable request activity when asked to and given an Activity, and then schedules a
 * refresh through UFCChannelRefreshJobService. getHomeChannelId reads the saved id back by the
 * same key.
 */
package com.garlavo.smartphone.ufc.android.tv.channel

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil

/**
 * TvHomeChannel will create a channel.
 *
 * @param channelId id of the TV channel
 */
class TvHomeChannel(channelId: String, mContext: Context) : TvBaseChannel(channelId, mContext) {

    fun refresh(context: Context) {
        if (!TvBaseChannel.isTvChannelSupported) {
            return
        }

        UFCChannelRefreshJobService.scheduleRefresh(context, true)
    }


    companion object {

        /**
         * Initializes the home channel without requesting it to be browsable.
         */
        @JvmStatic
        fun initializeHomeChannel(context: Context) {
           createHomeChannel(context, false)
        }

        /**
         * @param requestBrowsable whether to ask the user to make the channel browsable
         */
        @JvmStatic
        fun createHomeChannel(context: Context, requestBrowsable: Boolean = true) {
            val channelName = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.tv.channel.homechannelname")
            val channelId = TvBaseChannel.createChannel(context, channelName, "nba.tv.channel.home")
            // A negative id means channels are unsupported, so neither the browsable request nor
            // the refresh happens.
            if (channelId < 0) {
                return
            }

            val intent = Intent("android.media.tv.action.REQUEST_CHANNEL_BROWSABLE")
            intent.putExtra("android.media.tv.extra.CHANNEL_ID", channelId)

            if (requestBrowsable) {
                // Only an Activity context starts the request; any other context skips it without
                // notice. A device with no activity to handle the intent is also ignored.
                try {
                    if (context is Activity) {
                        context.startActivityForResult(intent, 0)
                    }
                } catch (e: ActivityNotFoundException) {
                }

            }
            // The refresh is scheduled whether or not browsable was requested. It uses application
            // contexts, so no Activity is kept by the new channel object.
            TvHomeChannel(channelId.toString(), context.applicationContext).refresh(context.applicationContext)
        }

        /**
         * Return TV channel id. Return empty string if not found.
         */
        @JvmStatic
        fun getHomeChannelId(context: Context): String {
            if (!TvBaseChannel.isTvChannelSupported) {
                return ""
            }

            // Uses the same key that createHomeChannel passes to createChannel, so it finds the id
            // saved there. This matches TvBaseChannel.getChannelId called with that key.
            val tvChannel = SharedPreferenceUtil.getTvChannel(context, "nba.tv.channel.home")
            return if (tvChannel == null) "" else tvChannel.optString("channel_id")
        }
    }
}
