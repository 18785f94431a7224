/*
 * The system asks for one session per viewer. onTune takes the id from the channel URI, drops any
 * earlier player and reports tuning while it requests the publish point. A non-empty stream path
 * builds a MediaPlayer that prepares asynchronously, then starts and reports the video available.
 * An empty path, a failed request or a player error reports the video unavailable. The surface and
 * volume are passed on to the current player. Release destroys the presenter and the player.
 */
package com.garlavo.smartphone.ufc.android.tv.channel

import android.content.Context
import android.media.MediaPlayer
import android.media.tv.TvInputManager
import android.media.tv.TvInputService
import android.net.Uri
import android.view.Surface
import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.services.request.NLSPublishPointRequest
import com.garlavo.services.response.NLSPublishPointResponse
import com.garlavo.smartphone.ufc.android.presenter.PPTPresenter

/**
 * The input that plays a home-screen channel program's preview: the preview URI that
 * TvChannelProgramHelper writes carries the video id, whose stream comes from the publish point.
 */
class UFCTvPreviewInputService : TvInputService() {

    override fun onCreateSession(inputId: String): Session = PreviewSession(this)

    private class PreviewSession(context: Context) : Session(context) {
        private val presenter = PPTPresenter()
        private var player: MediaPlayer? = null
        // The surface may arrive before any player exists, so it is kept here and applied in play.
        private var surface: Surface? = null

        override fun onTune(channelUri: Uri): Boolean {
            // A URI with no id rejects the tune, and any player from an earlier tune is left as it
            // was.
            val id = channelUri.getQueryParameter("id") ?: return false
            // The earlier preview is released before a new request starts, so two streams never
            // play on one surface.
            releasePlayer()
            notifyVideoUnavailable(TvInputManager.VIDEO_UNAVAILABLE_REASON_TUNING)
            presenter.requestPublishPoint(NLSPublishPointRequest(NLSPublishPointRequest.Type.VIDEO, id),
                    object : BaseRequestListener<NLSPublishPointResponse>() {
                        override fun onSuccess(response: NLSPublishPointResponse?) {
                            val path = response?.path
                            if (path.isNullOrEmpty()) unavailable() else play(path)
                        }

                        override fun onError(error: VolleyError) = unavailable()
                    })
            return true
        }

        private fun play(path: String) {
            player = MediaPlayer().apply {
                setSurface(surface)
                setOnPreparedListener {
                    it.start()
                    notifyVideoAvailable()
                }
                setOnErrorListener { _, _, _ ->
                    unavailable()
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // report completion.
                    true
                }
                setDataSource(path)
                // Preparing asynchronously keeps the session thread free, and playback starts only
                // in the prepared listener above.
                prepareAsync()
            }
        }

        private fun unavailable() = notifyVideoUnavailable(TvInputManager.VIDEO_UNAVAILABLE_REASON_UNKNOWN)

        override fun onSetSurface(surface: Surface?): Boolean {
            this.surface = surface
            player?.setSurface(surface)
            return true
        }

        override fun onSetStreamVolume(volume: Float) {
            player?.setVolume(volume, volume)
        }

        override fun onSetCaptionEnabled(enabled: Boolean) {}

        override fun onRelease() {
            presenter.destroy()
            releasePlayer()
        }

        private fun releasePlayer() {
            player?.release()
            player = null
        }
    }
}
