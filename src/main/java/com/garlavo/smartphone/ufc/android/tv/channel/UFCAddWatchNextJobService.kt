/*
 * enqueue turns the video and the playback position into intent extras. JobIntentService then runs
 * onHandleWork on a background thread, which rebuilds the video from those extras. The video, the
 * position and the video's timestamp go to TvWatchNextHelper.publishVideo. IntentChannelVideo
 * holds the extra names that both Watch Next job services use, so the keys written in toIntent and
 * the properties that read them must stay paired.
 */
package com.garlavo.smartphone.ufc.android.tv.channel

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService

/**
 * Puts a video into the home screen's Watch Next row (or moves its position) off the player's
 * thread; the player enqueues it when playback stops part-way.
 */
class UFCAddWatchNextJobService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        val video = IntentChannelVideo(intent)
        // A missing position extra reads as 0.
        TvWatchNextHelper.publishVideo(this, video, intent.getLongExtra(EXTRA_POSITION, 0L), video.timestamp)
    }

    companion object {
        /**
         * JobIntentService requires every piece of work for one service to use the same job id.
         * This id also differs from the one in the delete service, so their jobs stay apart.
         */
        private const val JOB_ID = 0x7601
        private const val EXTRA_POSITION = "watch_next_position"

        @JvmStatic
        fun enqueue(context: Context, video: TVChannelVideo, position: Long) {
            enqueueWork(context, UFCAddWatchNextJobService::class.java, JOB_ID,
                    IntentChannelVideo.toIntent(video).putExtra(EXTRA_POSITION, position))
        }
    }
}

/**
 * A TVChannelVideo carried in the work intent of the Watch Next job services.
 */
internal class IntentChannelVideo(intent: Intent) : TVChannelVideo {
    /**
     * Missing string extras become empty strings and a missing timestamp becomes 0, so a bare
     * intent still yields a video, with an id of "".
     */
    override val seoName: String = intent.getStringExtra(SEO_NAME) ?: ""
    override val id: String = intent.getStringExtra(ID) ?: ""
    override val title: String = intent.getStringExtra(TITLE) ?: ""
    override val description: String = intent.getStringExtra(DESCRIPTION) ?: ""
    override val posterArtUrl: String = intent.getStringExtra(POSTER) ?: ""
    override val timestamp: Long = intent.getLongExtra(TIMESTAMP, 0L)

    companion object {
        private const val SEO_NAME = "video_seo_name"
        private const val ID = "video_id"
        private const val TITLE = "video_title"
        private const val DESCRIPTION = "video_description"
        private const val POSTER = "video_poster"
        private const val TIMESTAMP = "video_timestamp"

        // Writes every property under the same key that the constructor reads, so a round trip
        // through an Intent keeps all six values.
        fun toIntent(video: TVChannelVideo): Intent = Intent()
                .putExtra(SEO_NAME, video.seoName)
                .putExtra(ID, video.id)
                .putExtra(TITLE, video.title)
                .putExtra(DESCRIPTION, video.description)
                .putExtra(POSTER, video.posterArtUrl)
                .putExtra(TIMESTAMP, video.timestamp)
    }
}
