/*
 * Creates, looks up and deletes preview channels in the Android TV provider, and keeps each
 * channel's id in SharedPreferenceUtil under its key. createChannel inserts the channel row,
 * stores the app icon as its logo, asks the system to make it browsable, and saves the key, an
 * enabled flag and the id. getChannelId reads that id back as a string, and an instance built from
 * it can delete the row. Each shown operation first checks isTvChannelSupported; when that is
 * false it does nothing, returns -1 or returns an empty string.
 */
package com.garlavo.smartphone.ufc.android.tv.channel

import android.content.ContentUris
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import androidx.tvprovider.media.tv.Channel
import androidx.tvprovider.media.tv.ChannelLogoUtils
import androidx.tvprovider.media.tv.TvContractCompat
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil

/**
 * Base class which contains basic operations on channel.
 *
 * @param channelId
 * @param mContext context used to access the content resolver
 */
open class TvBaseChannel(channelId: String, mContext: Context) {

    /**
     * Parsed once at construction, so a non-numeric id makes the constructor throw
     * NumberFormatException.
     */
    private val channelId: Long = channelId.toLong()
    private val context: Context

    init {
        this.context = mContext
    }

    /**
     * Delete this channel
     */
    fun deleteChannel() {
        if (!isTvChannelSupported) {
            return
        }
        val resolver = context.contentResolver
        if (resolver != null) {
            // Deletes only the provider row. The entry saved in SharedPreferenceUtil for this
            // channel stays in place.
            resolver.delete(TvContractCompat.buildChannelUri(channelId), null, null)
        }
    }

    companion object {
        private val PROJECTION = arrayOf("_id", "internal_provider_id", "browsable")

        val isTvChannelSupported: Boolean
            get() = UFCTVChannelUtil.isOreoOrLater()

        /**
         * Creates a channel. The channel information will be cached in the [com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil]
         * [com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil.getTvChannel]
         *
         * @param channelName
         * @param channelKey
         * @return channel id, or -1 if TV channels are not supported
         */
        @JvmStatic
        fun createChannel(context: Context, channelName: String, channelKey: String): Long {
            if (!isTvChannelSupported) {
                return -1
            }
            val builder = Channel.Builder()
            builder.setType(TvContractCompat.Channels.TYPE_PREVIEW)
                    .setDisplayName(channelName)
                    .setAppLinkIntentUri(Uri.parse("ufc.tv.homescreen.channels://com.garlavo.smartphone.ufc.android.tv/startapp"))
                    .setInternalProviderId(channelKey)

            // parseId takes the new row's id from the last segment of the URI that insert returns.
            val channelUri = context.contentResolver.insert(TvContractCompat.Channels.CONTENT_URI, builder.build().toContentValues())
            val channelId = ContentUris.parseId(channelUri)

            // The logo is stored only after the row exists, because it is keyed by the new channel
            // id.
            storeChannelLogo(context, channelId)

            // Do not ask for request current version is lower than Build.VERSION_CODES.O.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TvContractCompat.requestChannelBrowsable(context, channelId)
            }

            // All values are stored as strings under the channel key. getChannelId and
            // TvHomeChannel.getHomeChannelId later read channel_id from this entry by the same
            // key, so a repeated call for one key replaces what they find.
            val channelParams = LinkedHashMap<String, String>()
            channelParams["channel_key"] = channelKey
            channelParams["channel_enabled"] = "true"
            channelParams["channel_id"] = channelId.toString()

            SharedPreferenceUtil.saveTvChannel(context, channelParams)

            return channelId
        }

        @JvmStatic
        fun getChannelId(context: Context, channelKey: String): String {
            if (!isTvChannelSupported) {
                return ""
            }

            val tvChannel = SharedPreferenceUtil.getTvChannel(context, channelKey)
            return if (tvChannel == null) "" else tvChannel.optString("channel_id")
        }

        @JvmStatic
        private fun storeChannelLogo(context: Context, channelId: Long) {
            if (!isTvChannelSupported) {
                return
            }
            ChannelLogoUtils.storeChannelLogo(context, channelId, BitmapFactory.decodeResource(context.resources, R.drawable.app_icon))
        }
    }

}
