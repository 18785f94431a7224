/*
 * Runs a Leanback playback screen around a video view, using that view's media session to drive a
 * controls glue and a controller adapter. onCreateView finds the dock, error text, video view and
 * session, and only then does setupPlayback wire the session controller into the adapter and glue.
 * Prepared, error, completion and position events from the video view go to the adapter and glue.
 * Session play, pause and stop commands come back through the session callback. Subclasses add
 * actions, action handling and key handling through open hooks, and can look up views through a
 * cache that is cleared when the view is destroyed.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.player

import android.os.Build
import android.os.Bundle
import androidx.leanback.app.PlaybackSupportFragment
import androidx.leanback.app.PlaybackSupportFragmentGlueHost
import androidx.leanback.media.PlaybackGlue
import androidx.leanback.widget.Action
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.garlavo.media.control.MediaControl
import com.garlavo.media.control.MediaError
import com.garlavo.media.control.MediaRequest
import com.garlavo.media.core.DataType
import com.garlavo.media.tv.NLCommonVideoView
import com.garlavo.media.tv.adapter.NLMediaControllerAdapter
import com.garlavo.media.tv.callback.SupportFeatureCallBack
import com.garlavo.media.tv.callback.VideoControllerCallBack
import com.garlavo.smartphone.ufc.android.tv.R

import java.util.ArrayList
import java.util.HashMap

/**
 * Registered with the video view in onViewCreated as its prepared, error, completion and position
 * listener; also reports the features it supports back to the player library.
 */
open class UFCPlaybackFragment : PlaybackSupportFragment(),
    MediaControl.OnCompletionListener,
    MediaControl.OnErrorListener,
    MediaControl.OnPositionUpdateListener,
    MediaControl.OnPreparedListener,
    SupportFeatureCallBack {

    /**
     * Borrowed from the video view in onCreateView rather than created here, so it stays null when
     * no video view is found.
     */
    private var mediaSession: MediaSessionCompat? = null

    var videoView: NLCommonVideoView? = null
        private set

    var controlsDock: FrameLayout? = null
        private set

    private var errorView: TextView? = null
    private var mediaAdapter: NLMediaControllerAdapter? = null
    private var controlsGlue: UFCPlaybackControlsGlue? = null
    /**
     * Created on first use by findViewCached; stored values may be null.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Actions published to the session when media opens; fast forward is left out.
     */
    private val actionMask = PlaybackStateCompat.ACTION_PLAY_PAUSE or
        PlaybackStateCompat.ACTION_PLAY or
        PlaybackStateCompat.ACTION_PAUSE or
        PlaybackStateCompat.ACTION_SEEK_TO or
        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
        PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
        PlaybackStateCompat.ACTION_STOP

    /**
     * Keeps the video view in step with the glue. Example: the glue starts playing while the
     * session already reports STATE_PLAYING, so no update is sent.
     */
    private val playerCallback = object : PlaybackGlue.PlayerCallback() {
        override fun onPlayStateChanged(glue: PlaybackGlue) {
            super.onPlayStateChanged(glue)

            val newState = if (glue.isPlaying) {
                PlaybackStateCompat.STATE_PLAYING
            } else {
                PlaybackStateCompat.STATE_PAUSED
            }

            // Only update the video view when the session state differs.
            if (mediaSession?.controller?.playbackState?.state != newState) {
                videoView?.updatePlaybackState(newState)
            }
        }
    }

    private val controllerCallback = object : VideoControllerCallBack {
        // Closing the host activity is how a finish request from the controller ends playback.
        override fun finishPlayback() {
            activity?.finish()
        }

        override fun showAudioSelector(audios: ArrayList<DataType.IdLanguage>?, position: Int) {

        }

        override fun showSubtitleSelector(subtitles: ArrayList<DataType.IdLanguage>?, position: Int) {

        }

        override fun clearSelection() {

        }
    }

    /**
     * Session commands reach the glue first, so its play state changes, and then the adapter,
     * which drives the video view.
     */
    private val callback = object : MediaSessionCompat.Callback() {
        override fun onPlay() {
            super.onPlay()

            controlsGlue?.play()
            mediaAdapter?.play()
        }

        override fun onPause() {
            super.onPause()

            controlsGlue?.pause()

            // Hide the controls overlay while in picture-in-picture mode
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (activity?.isInPictureInPictureMode == true) {
                    hideControlsOverlay(false)
                }
            }

            mediaAdapter?.pause()
        }

        override fun onStop() {
            super.onStop()

            // A stop command finishes the whole activity instead of only halting the video.
            activity?.finish()
        }
    }

    /**
     * Forwards glue requests to the open hooks below, so subclasses can customise actions and keys
     * without touching the glue.
     */
    private val glueListener = object : UFCPlaybackControlsGlue.PlaybackControlsGlueListener {
        override fun onCustomAction(action: Action?): Boolean {
            return onActionSelected(action)
        }

        override fun getPrimaryActions(): MutableList<Action> {
            return getPlaybackActions()
        }

        override fun onCustomKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            return onControlKey(v, keyCode, event)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // If the base class returns no view, nothing is wired and every later call on the nullable
        // fields does nothing.
        if (view != null) {
            controlsDock = view.findViewById(R.id.playback_controls_dock)
            errorView = view.findViewById(R.id.error_message)
            videoView =  view.findViewById(R.id.video_view)
            mediaSession = videoView?.mediaSession

            // Lets the base fragment's progress bar manager show and hide this layout's spinner.
            progressBarManager.setProgressBarView(view.findViewById<ProgressBar>(R.id.progress_bar))

            setupPlayback()
        } else {
            return null
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // No background is drawn behind the video surface.
        backgroundType = BG_NONE

        // The controls stay hidden until onPrepared shows them.
        setControlsVisibility(View.INVISIBLE)
        videoView?.run {
            setOnPreparedListener(this@UFCPlaybackFragment)
            setOnErrorListener(this@UFCPlaybackFragment)
            setOnCompletionListener(this@UFCPlaybackFragment)
            addOnPositionUpdateListener(this@UFCPlaybackFragment)
        }
    }

    /**
     * The id becomes the glue title and the name its subtitle. A paused state at position 0 and
     * speed 1.0 is then published with actionMask, so controllers see the allowed actions before
     * playback starts.
     */
    open fun openMedia(request: MediaRequest, id: String?, name: String?) {
        videoView?.openMedia(request, id, name)

        controlsGlue?.subtitle = name
        controlsGlue?.title = id

        PlaybackStateCompat.Builder()
            .setState(PlaybackStateCompat.STATE_PAUSED, 0, 1.0f)
            .setActions(actionMask).build().also {
                mediaSession?.setPlaybackState(it)
            }
    }

    private fun setupPlayback() {
        // Without an attached activity this returns early, leaving the adapter and glue null.
        val activity = activity ?: return
        // Ties the session's controller to the activity, so the activity's media controller is
        // this session's.
        MediaControllerCompat.setMediaController(activity, mediaSession?.controller)
        NLMediaControllerAdapter(mediaSession?.controller, videoView).also { adapter ->
            UFCPlaybackControlsGlue(
                activity,
                adapter,
                controllerCallback,
                glueListener,
                this
            ).apply {
                // Attaching the host places the glue's controls row into this fragment.
                host = PlaybackSupportFragmentGlueHost(this@UFCPlaybackFragment)
                addPlayerCallback(playerCallback)
            }.also { glue ->
                mediaSession?.setCallback(callback)

                mediaAdapter = adapter
                controlsGlue = glue
            }
        }
    }

    /**
     * Repeats the picture-in-picture hiding from the session callback, covering a fragment pause
     * that comes from the lifecycle rather than from a session command.
     */
    override fun onPause() {
        super.onPause()

        // Hide the controls overlay while in picture-in-picture mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (activity?.isInPictureInPictureMode == true) {
                hideControlsOverlay(false)
            }
        }
    }

    /**
     * Feature flags read by the player library: subtitles, captions and multiple audio tracks are
     * on, and picture-in-picture is off.
     */
    override fun supportsSubtitles(): Boolean {
        return true
    }

    override fun supportsClosedCaptions(): Boolean {
        return true
    }

    override fun supportsMultiAudio(): Boolean {
        return true
    }

    override fun supportsPictureInPicture(): Boolean {
        return false
    }

    override fun onCompletion() {
        mediaAdapter?.onPlaybackCompleted()
    }

    /**
     * Hides the spinner and controls. A missing error is reported as code 0 with no message. The
     * error text view is not shown here; showError has to be called separately.
     */
    override fun onError(e: MediaError?) {
        progressBarManager.hide()
        setControlsVisibility(View.INVISIBLE)

        mediaAdapter?.reportError(
            e?.errorCode ?: 0,
            e?.errorMessage
        )
    }

    /**
     * Shows and focuses the controls, clears any error text and tells the adapter the media is
     * ready.
     */
    override fun onPrepared() {
        setControlsVisibility(View.VISIBLE)
        hideError()
        mediaAdapter?.markPrepared()
    }

    override fun onPositionUpdate(position: Long) {
        // Each reported position is passed straight to the glue as a seek request.
        controlsGlue?.requestSeek(position)
    }

    /**
     * Media is released and the glue detached before the base class tears down the view. The cache
     * is cleared last, so views from the old layout are not returned after the view is recreated.
     */
    override fun onDestroyView() {
        videoView?.releaseMedia()
        controlsGlue?.host = null
        super.onDestroyView()
        clearViewCache()
    }

    fun showError(errorMessage: CharSequence) {
        errorView?.visibility = View.VISIBLE
        errorView?.text = errorMessage
    }

    fun hideError() {
        errorView?.visibility = View.INVISIBLE
    }

    /**
     * Making the dock VISIBLE also gives it focus, so D-pad input lands on the controls.
     */
    open fun setControlsVisibility(visibility: Int) {
        controlsDock?.visibility = visibility

        if (visibility == View.VISIBLE) {
            controlsDock?.visibility = View.VISIBLE
            controlsDock?.requestFocus()
        }
    }

    /**
     * Default hooks: no primary actions, and custom actions and keys are left unhandled.
     */
    open fun getPlaybackActions(): MutableList<Action> {
        return mutableListOf()
    }

    open fun onActionSelected(action: Action?): Boolean {
        return false
    }

    open fun onControlKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    /**
     * Lazily creates the map. A null entry counts as a miss, so an id that was not found is looked
     * up again on every call, and nothing is cached while the fragment has no view.
     */
    open fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }

        var cached = viewCache?.get(id)
        if (cached == null) {
            val root = view ?: return null
            cached = root.findViewById(id)
            viewCache?.put(id, cached)
        }
        return cached
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }
}
