package com.garlavo.smartphone.ufc.android.tv.channel

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService

/**
 * Takes a video out of the home screen's Watch Next row off the player's thread; the player
 * enqueues it when a video is watched to the end.
 */
class UFCDeleteWatchNextJobService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        TvWatchNextHelper.removeFromWatchNext(this, IntentChannelVideo(intent).id)
    }

    companion object {
        private const val JOB_ID = 0x7602

        @JvmStatic
        fun enqueue(context: Context, video: TVChannelVideo) {
            enqueueWork(context, UFCDeleteWatchNextJobService::class.java, JOB_ID, IntentChannelVideo.toIntent(video))
        }
    }
}
