/*
 * Adds and removes preview programs in an Android TV channel through the content resolver, and
 * mirrors each added program in SharedPreferenceUtil under its channel id. insertProgram builds a
 * preview program from a TVChannelVideo, with a deep link for playback and a preview video URI
 * routed to UFCTvPreviewInputService, then records the new row. deleteProgramsForChannel queries
 * the channel's programs, deletes them one by one through deleteProgram, and then clears the saved
 * entries.
 */
package com.garlavo.smartphone.ufc.android.tv.channel

import android.content.ComponentName
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.tvprovider.media.tv.PreviewProgram
import androidx.tvprovider.media.tv.TvContractCompat
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil

/**
 * Helps to manipulate programs in channel
 */
object TvChannelProgramHelper {

    private val PROJECTION = arrayOf("_id", "internal_provider_id", "title",
            "interaction_type", "interaction_count")

    /**
     * Inserts the video as a preview program into the channel and saves it in SharedPreferenceUtil.
     */
    fun insertProgram(context: Context, channelId: Long, video: TVChannelVideo) {
        // Non-positive ids skip the insert, including the -1 that createChannel returns when
        // channels are unsupported.
        if (channelId <= 0) {
            return
        }

        val builder = PreviewProgram.Builder()
        val seoName = video.seoName
        val contentId = video.id
        val intentUri = buildPlayVideoUri(seoName, "video_program")

        val name = ComponentName(context, UFCTvPreviewInputService::class.java)
        // For id 42 and seoname abc, this gives the preview programs content URI with path segment
        // 42 and query parameters input, seoname=abc, id=42 and type=video_program. The id is
        // appended without encoding.
        val videoUri = TvContractCompat.PreviewPrograms.CONTENT_URI.buildUpon().appendEncodedPath(contentId)
                .appendQueryParameter("input", TvContractCompat.buildInputId(name))
                .appendQueryParameter("seoname", seoName)
                .appendQueryParameter("id", contentId)
                .appendQueryParameter("type", "video_program")
                .build()
        builder.setChannelId(channelId)
                .setType(4)
                .setTitle(video.title)
                .setDescription(video.description)
                .setPosterArtUri(Uri.parse(video.posterArtUrl))
                .setIntentUri(intentUri)
                .setInternalProviderId(seoName)

        builder.setPreviewVideoUri(videoUri)

        val programUri = context.contentResolver.insert(TvContractCompat.PreviewPrograms.CONTENT_URI, builder.build().toContentValues())
        val programId = ContentUris.parseId(programUri)

        val programParams = HashMap<String, String>()
        programParams["channel_id"] = channelId.toString()
        programParams["program_id"] = programId.toString()
        programParams["program_type"] = "program"
        programParams["program_img"] = video.posterArtUrl
        programParams["program_seoname"] = seoName

        // Saved under the channel id string, so deleteProgramsForChannel can clear every program
        // of that channel in one call.
        SharedPreferenceUtil.saveTvProgram(context, channelId.toString(), programParams)
    }

    /**
     * Deletes all programs of the channel and removes them from SharedPreferenceUtil
     */
    fun deleteProgramsForChannel(context: Context, channelId: Long) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        val resolver = context.contentResolver
        val programUri = TvContractCompat.buildPreviewProgramsUriForChannel(channelId)
        val programIds = ArrayList<Long>()
        // Only rows whose internal provider id is set are collected, so programs without one stay
        // in the channel. All ids are gathered before any delete runs, and the cursor is closed by
        // use.
        resolver.query(programUri, PROJECTION, null, null, null)!!.use { cursor ->
            while (cursor.moveToNext()) {
                if (!cursor.isNull(1)) {
                    programIds.add(cursor.getLong(0))
                }
            }
        }
        // When no row qualifies, the saved program entries are left untouched.
        if (programIds.size == 0) {
            return
        }
        for (id in programIds) {
            deleteProgram(context, id)
        }

        SharedPreferenceUtil.clearTvProgram(context, channelId.toString())
    }

    fun deleteProgram(context: Context, programId: Long) {
        context.contentResolver.delete(TvContractCompat.buildPreviewProgramUri(programId), null, null)

    }

    /**
     * For seoname abc and type video_program, this gives the deep link ending in
     * playvideo?seoname=abc&type=video_program. Both values are concatenated as given.
     */
    private fun buildPlayVideoUri(seoName: String, type: String): Uri {
        return Uri.parse("ufc.tv.homescreen.channels://com.garlavo.smartphone.ufc.android.tv/playvideo?seoname=" + seoName
                + "&type=" + type)
    }
}
