/*
 * Keeps the Android TV Watch Next row in step with playback of this app's clips by reading and
 * writing the TV provider through the content resolver. publishVideo packs a TVChannelVideo into
 * the private UFCWatchNextBuilder and passes it to upsertWatchNext. upsertWatchNext scans every
 * Watch Next row and matches rows by internal provider id. It deletes matches that are no longer
 * browsable, updates the rest with the new position and duration, and inserts a new clip row only
 * when no browsable match remains. removeFromWatchNext runs the same scan and deletes every match,
 * and both public calls return at once when hasOreoApi() is false.
 */
package com.garlavo.smartphone.ufc.android.tv.channel

import android.content.Context
import android.database.Cursor
import android.net.Uri
import androidx.annotation.RequiresApi
import androidx.tvprovider.media.tv.TvContractCompat
import androidx.tvprovider.media.tv.WatchNextProgram
import android.text.TextUtils
import android.util.ArrayMap

@RequiresApi(19)
object TvWatchNextHelper {

    // Columns: program id, internal provider id, browsable flag
    private val PROJECTION = arrayOf("_id", "internal_provider_id", "browsable")

    fun removeFromWatchNext(context: Context, clipId: String) {
        if (!UFCTVChannelUtil.hasOreoApi()) {
            return
        }
        var cursor: Cursor? = null
        try {
            // No selection is passed, so every Watch Next row is fetched and filtered in the loop;
            // a null cursor means nothing is removed.
            cursor = context.contentResolver.query(TvContractCompat.WatchNextPrograms.CONTENT_URI, PROJECTION, null, null, null)

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Every matching row is deleted, so duplicate entries for the same clip are
                    // all removed.
                    if (!cursor.isNull(1) && TextUtils.equals(clipId, cursor.getString(1))) {
                        val id = cursor.getLong(0)
                        context.contentResolver.delete(
                                TvContractCompat.buildWatchNextProgramUri(id), null, null)
                    }
                }
            }
        } finally {
            // The finally block closes the cursor even when a delete throws.
            cursor?.close()
        }
    }

    fun publishVideo(context: Context, video: TVChannelVideo, position: Long,
                     duration: Long) {
        if (!UFCTVChannelUtil.hasOreoApi()) {
            return
        }
        // "video_program" later becomes the type query parameter of the deep link.
        val nextBuilder = UFCWatchNextBuilder("video_program")
        val map = ArrayMap<String, String>()
        // seoname is the only intent parameter, so it reaches the deep link as &seoname=<value>.
        map["seoname"] = video.seoName
        // The video id serves both as the matching key (provider id) and as the content id.
        nextBuilder.setProviderId(video.id)
                .setIntentParams(map)
                .setTitle(video.title)
                .setDescription(video.description)
                .setImg(video.posterArtUrl)
                .setContentId(video.id)
        upsertWatchNext(context, nextBuilder, position, duration)
    }

    private fun upsertWatchNext(context: Context, builder: UFCWatchNextBuilder, position: Long,
                                duration: Long) {
        // A null providerId never matches, because rows with a null provider id are skipped and
        // TextUtils.equals(null, text) is false, so a new row is inserted.
        val clipId = builder.providerId
        var found = false
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(TvContractCompat.WatchNextPrograms.CONTENT_URI, PROJECTION, null, null, null)

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (!cursor.isNull(1) && TextUtils.equals(clipId, cursor.getString(1))) {
                        val id = cursor.getLong(0)
                        // No longer browsable: drop the stale entry
                        if (cursor.getInt(2) == 0) {
                            context.contentResolver
                                    .delete(
                                            TvContractCompat.buildWatchNextProgramUri(id),
                                            null,
                                            null)
                            // The continue keeps a deleted row from setting found, so if every
                            // match was non-browsable a fresh row is inserted.
                            continue
                        }
                        // The existing row is the base of the update, so only the watch-next type,
                        // position, intent URI and duration change.
                        val program = WatchNextProgram.fromCursor(cursor)
                        val uri = buildWatchNextUri(builder.type, position, builder.intentParams)
                        val values = WatchNextProgram.Builder(program)
                                .setWatchNextType(TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE)
                                .setLastPlaybackPositionMillis(position.toInt())
                                .setIntentUri(uri)
                                .setDurationMillis(duration.toInt())
                                .build()
                                .toContentValues()
                        val programUri = TvContractCompat.buildWatchNextProgramUri(id)
                        context.contentResolver.update(
                                programUri, values, null, null)
                        // Every browsable match is updated, not just the first one.
                        found = true
                    }
                }
            }

            // Insertion happens only when no browsable row matched the provider id.
            if (!found) {
                val newBuilder = WatchNextProgram.Builder()
                val uri = buildWatchNextUri(builder.type, position, builder.intentParams)
                newBuilder
                        .setType(4) // TYPE_CLIP
                        .setWatchNextType(TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE)
                        .setLastEngagementTimeUtcMillis(System.currentTimeMillis())
                        .setTitle(builder.title)
                        .setDescription(builder.description)
                        .setPosterArtUri(Uri.parse(builder.img))
                        .setIntentUri(uri)
                        .setInternalProviderId(builder.providerId)
                        .setContentId(builder.contentId)
                        .setLastPlaybackPositionMillis(position.toInt())
                        .setDurationMillis(duration.toInt())
                val values = newBuilder.build().toContentValues()
                val insertedUri = context.contentResolver.insert(TvContractCompat.WatchNextPrograms.CONTENT_URI, values)
                if (insertedUri == null || insertedUri == Uri.EMPTY) {
                    // Item not added
                } else {
                    // Item added
                }
            }
        } finally {
            cursor?.close()
        }
    }

    /**
     * Builds the deep link by appending "&key=value" pairs after the "?" without encoding them;
     * for example, type "video_program", position 5000 and seoname "abc" give
     * ...watchnext?&type=video_program&position=5000&seoname=abc.
     */
    private fun buildWatchNextUri(type: String?, position: Long,
                                  params: ArrayMap<String, String>?): Uri {
        val builder = StringBuilder()
        builder.append("tv.homescreen.channels://com.garlavo.smartphone.ufc.android.tv/watchnext?")
        if (!TextUtils.isEmpty(type)) {
            builder.append("&type=$type")
        }
        // A position of zero or less is left out of the link.
        if (position > 0) {
            builder.append("&position=$position")
        }
        if (null != params && params.size > 0) {
            val size = params.size
            for (i in 0 until size) {
                val key = params.keyAt(i)
                val value = params.valueAt(i)
                // Empty keys and null values are skipped, while empty values are still appended.
                if (TextUtils.isEmpty(key) || null == value) {
                    continue
                }
                builder.append("&" + params.keyAt(i) + "=" + params.valueAt(i))
            }
        }
        return Uri.parse(builder.toString())
    }

    /**
     * A value holder filled through chained setters whose properties can only be set from inside
     * the class; type is fixed at construction and the other fields stay null until set.
     */
    private class UFCWatchNextBuilder {

        var type: String
            private set
        var providerId: String? = null
            private set
        var title: String? = null
            private set
        var description: String? = null
            private set
        var img: String? = null
            private set
        var intentParams: ArrayMap<String, String>? = null
            private set
        var contentId: String? = null
            private set

        internal constructor(type: String) {
            this.type = type
        }

        fun setProviderId(provideId: String): UFCWatchNextBuilder {
            this.providerId = provideId
            return this
        }

        fun setTitle(title: String): UFCWatchNextBuilder {
            this.title = title
            return this
        }

        fun setDescription(description: String): UFCWatchNextBuilder {
            this.description = description
            return this
        }

        fun setImg(img: String): UFCWatchNextBuilder {
            this.img = img
            return this
        }

        fun setIntentParams(intentParams: ArrayMap<String, String>): UFCWatchNextBuilder {
            this.intentParams = intentParams
            return this
        }

        fun setContentId(contentId: String): UFCWatchNextBuilder {
            this.contentId = contentId
            return this
        }
    }
}
