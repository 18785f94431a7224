/*
 * Plays one program on a TV playback screen and keeps the user's watch state in step with it.
 * Start-up runs as a chain: the saved resume position is fetched, then a publish point is
 * requested and its path is opened, and onPrepared seeks to a fight card or to the saved second.
 * The mutable programVideo is the shared state: camera, fight card, playlist and video-detail
 * callbacks each update its seekPosition (in seconds) and then re-request a publish point or
 * reload the program. Pausing or switching programs records history and a Watch Next entry, while
 * completion marks the program watched and then shows the next program or finishes the activity.
 * The controlsEnabled flag decides whether the controls overlay, the right-hand info drawer or the
 * next-program panel holds focus.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.player

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.leanback.widget.Action
import androidx.leanback.widget.PlaybackControlsRow
import android.view.Gravity
import android.view.KeyEvent
import android.view.View

import com.android.volley.VolleyError
import com.garlavo.android.nlwidgetkit.layout.focus.FocusFrameLayout
import com.garlavo.android.tracking.core.NLTracking
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.assist.VolleyListener
import com.garlavo.app.core.request.BaseNLServiceRequest
import com.garlavo.common.volley.NLVolley
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization
import com.garlavo.media.control.MediaAnalytics
import com.garlavo.media.control.MediaError
import com.garlavo.media.control.MediaRequest
import com.garlavo.media.control.impl.CommonMediaTimeFormat
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.personalize.bean.NLSPUserPersonalization
import com.garlavo.services.personalize.response.NLSPListContentResponse
import com.garlavo.services.request.NLSSessionCheckRequest
import com.garlavo.services.response.NLSEndSessionResponse
import com.garlavo.services.response.NLSPublishPointResponse
import com.garlavo.services.response.NLSSessionCheckResponse
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager
import com.garlavo.smartphone.ufc.android.bean.Camera
import com.garlavo.smartphone.ufc.android.bean.FightCard
import com.garlavo.smartphone.ufc.android.presenter.PPTPresenter
import com.garlavo.smartphone.ufc.android.presenter.VideoDetailPresenter
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.application.manager.PersonalManager
import com.garlavo.smartphone.ufc.android.tv.application.manager.TVPlayListManager
import com.garlavo.smartphone.ufc.android.tv.assist.ProgramVideo
import com.garlavo.smartphone.ufc.android.tv.channel.TVChannelVideo
import com.garlavo.smartphone.ufc.android.tv.channel.UFCAddWatchNextJobService
import com.garlavo.smartphone.ufc.android.tv.channel.UFCDeleteWatchNextJobService
import com.garlavo.smartphone.ufc.android.tv.channel.UFCTVChannelUtil
import com.garlavo.smartphone.ufc.android.tv.personal.PersonalPresenter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.PlayerRightDrawerLayout
import com.garlavo.smartphone.ufc.android.tv.util.showToast
import com.garlavo.smartphone.ufc.android.ui.passiveview.VideoDetailView
import com.garlavo.smartphone.ufc.android.util.CorePageUtil
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil
import com.garlavo.toolkit.util.ParseUtil

class VideoFragment : UFCPlaybackFragment(),
    PlayerRightDrawerLayout.OnMenuChangeListener,
    VideoDetailView {

    /**
     * Set on the first onCompletion so repeated completion callbacks do nothing, and so onPause
     * does not save a resume position after the program was marked watched; openMedia resets it
     * for each new stream.
     */
    private var completionHandled = false
    private var infoAction: VideoInfoAction? = null
    private var videoInfoFragment: PlayerVideoInfoFragment? = null
    private var playListFragment: PlayerPlayListFragment? = null
    private var drawerLayout: PlayerRightDrawerLayout? = null
    private var mainContentLayout: FocusFrameLayout? = null
    private var videoInfoLayout: FocusFrameLayout? = null

    private val pptPresenter = PPTPresenter()
    private val personalPresenter = PersonalPresenter()

    private val videoDetailPresenter = VideoDetailPresenter(this)

    /**
     * Assigned in onCreate from the fragment arguments and replaced as a whole in showVideoDetail.
     * Every listener reads whichever instance is current at call time.
     */
    private lateinit var programVideo: ProgramVideo

    /**
     * False while the info drawer is open or the next-program panel is shown. showControlsOverlay
     * and setControlsVisibility check it, so the controls neither appear nor take focus during
     * those states.
     */
    private var controlsEnabled: Boolean = true

    /**
     * Filled by requestPublishPoint and used by the next publish point response to attach
     * analytics to the player, which then clears it.
     */
    private var mediaParams: NLTrackingMediaParams<*>? = null

    private val playListManager: TVPlayListManager = TVPlayListManager()

    /**
     * First step of the start-up chain. Both outcomes go on to request the publish point, so a
     * failed lookup leaves seekPosition unchanged and playback still starts.
     */
    private val personalListListener: VolleyListener<NLSPListContentResponse> = object : VolleyListener<NLSPListContentResponse> {
        override fun onResponse(response: NLSPListContentResponse?) {
            programVideo.seekPosition = getResumePositionOf(response)
            requestPublishPoint(programVideo)
        }

        override fun onErrorResponse(error: VolleyError?) {
            requestPublishPoint(programVideo)
        }

        // Reads only the first content entry. Its position is the seconds string written by
        // saveResumePosition, so "754" becomes 754L. A null response, an empty list or a missing
        // position all give null, which onPrepared treats as no seek.
        private fun getResumePositionOf(response: NLSPListContentResponse?): Long? {
            if (response == null) return null
            if (response.contents.isNullOrEmpty()) {
                return null
            }

            val content = response.contents[0] as NLSPUserPersonalization?
            if (content?.position == null) return null
            return ParseUtil.parseNumber(response.contents[0].position).toLong()
        }
    }

    /**
     * Attaches analytics before opening the stream, so tracking is in place when playback starts;
     * the program name becomes the level title.
     */
    private val publishPointListener = object : VolleyListener<NLSPublishPointResponse> {
        override fun onResponse(response: NLSPublishPointResponse?) {
            if (mediaParams != null) {
                videoView?.setMediaAnalytics(NLTracking.getInstance().getMediaAnalytics(mediaParams))
                mediaParams = null
            }
            val path = response?.path
            openMedia(MediaRequest(path), programVideo.programName, "")
        }

        // A null error shows the fetch failure directly. Any real Volley error goes to a session
        // check, which decides between the timeout dialog and a generic unavailable message.
        override fun onErrorResponse(error: VolleyError?) {
            progressBarManager.hide()
            if (error == null) {
                showError(NLLocalization.getString("nl.message.fetchppterror"))
            } else {
                requestSessionCheck()
            }
        }
    }

    /**
     * Callbacks from the info drawer fragment.
     */
    private val videoInfoListener = object : PlayerVideoInfoFragment.PlayerVideoInfoListener {
        override fun onCameraChanged(camera: Camera) {
            videoView?.pauseMedia()
            programVideo.camera = camera
            // The player reports milliseconds and seekPosition holds seconds, so 95400 ms is
            // stored as 95. The new camera's stream is then requested, and onPrepared seeks back
            // to that second.
            programVideo.seekPosition = videoView?.let { it.getCurrentPosition() / 1000 } ?: 0L
            progressBarManager?.show()
            requestPublishPoint(programVideo)
        }

        // For the same program, only a non-null card causes a seek within the running stream. For
        // a different program, the current position is saved (not for live streams), the media is
        // released and the new program's details are loaded; showVideoDetail then carries on the
        // chain with the card's start second.
        override fun onFightCardClicked(program: NLSProgram, card: FightCard?) {
            val originalProgram = programVideo.program
            val view = videoView ?: return

            videoInfoFragment?.updateProgram(program, card)
            val time = card?.getStartPosition(program.beginDateTimeGMT) ?: 0L
            if (CoreProgramUtil.isSameProgram(originalProgram, program)) {
                if (card != null) {
                    showControlsOverlayForced(true)
                    isControlsOverlayAutoHideEnabled = true
                    programVideo.seekPosition = time / 1000
                    view.seekTo(time)
                }
            } else {
                val position = view.getCurrentPosition() / 1000
                if (!view.isLive()) {
                    saveResumePosition(programVideo.programId, position)
                }
                view.releaseMedia()
                progressBarManager?.show()
                videoDetailPresenter.cancelRequests()
                programVideo.seekPosition = time / 1000
                videoDetailPresenter.loadVideo(program.id, false)
            }
        }
    }

    /**
     * Registered in onViewCreated and unregistered in onDestroyView. A login change closes the
     * screen, and a status change pauses playback and asks the user to log in again.
     */
    private val apiListener: APIManager.NLAPIListener = object : APIManager.NLAPIListener {
        override fun onLoginStateChanged(successfully: Boolean) {
            if (!isDetached) activity?.finish()
        }

        override fun onStatusChanged(errorCode: Int) {
            videoView?.pauseMedia()
            showSessionTimeoutDialog()
        }
    }

    /**
     * The timeout dialog appears only when the server reports the session as logged out while
     * local login info still exists. Every other outcome, errors included, shows the unavailable
     * message.
     */
    private val checkSessionListener = object : VolleyListener<NLSSessionCheckResponse> {
        override fun onErrorResponse(error: VolleyError) {
            showError(NLLocalization.getString("nl.message.videounavailable"))
        }

        override fun onResponse(response: NLSSessionCheckResponse) {
            if (!response.isLoggedIn && APIManager.getDefault().getLoginInfo() != null) {
                showSessionTimeoutDialog()
            } else {
                showError(NLLocalization.getString("nl.message.videounavailable"))
            }
        }
    }

    /**
     * Used by the logout in the timeout dialog's failure path; only a failed logout is shown to
     * the user.
     */
    private val endSessionListener: VolleyListener<NLSEndSessionResponse> = object : VolleyListener<NLSEndSessionResponse> {
        override fun onErrorResponse(error: VolleyError) {
            activity?.run {
                CorePageUtil.showShortToast(this, "nl.message.signoutfailed")
            }
        }

        override fun onResponse(response: NLSEndSessionResponse) {

        }
    }

    /**
     * Actions from the next-program panel. Both restore the controls and start at position 0.
     * Replay re-requests the current programVideo, while next loads the chosen program's details
     * first.
     */
    private val playListListener = object : PlayerPlayListFragment.PlayListListener {
        override fun onReplaySelected(program: NLSProgram) {
            videoInfoFragment?.updateProgram(program, null)
            enableControls()
            progressBarManager?.show()
            programVideo.seekPosition = 0L
            requestPublishPoint(programVideo)
        }

        override fun onNextSelected(program: NLSProgram) {
            videoInfoFragment?.updateProgram(program, null)
            enableControls()
            progressBarManager?.show()
            videoDetailPresenter.cancelRequests()
            programVideo.seekPosition = 0L
            videoDetailPresenter.loadVideo(program.id, false)
        }
    }

    /**
     * The fragment must be built through newInstance. The non-null cast fails when the argument is
     * absent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        programVideo = arguments?.getSerializable("com.garlavo.intent.extra.EXTRA_KEY_PROGRAM") as ProgramVideo
        context?.run {
            infoAction = VideoInfoAction(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Delays the spinner by 200 ms, so a fast load never shows it.
        progressBarManager.setInitialDelay(200)

        APIManager.getDefault().registerListener(apiListener)
        val originalProgram = programVideo.program
        mainContentLayout = view.findViewById(R.id.player_video_main_content)
        videoInfoLayout = view.findViewById(R.id.video_info_page)

        drawerLayout = view.findViewById<PlayerRightDrawerLayout>(R.id.player_video_drawer_layout).apply {
            setScrimColor(Color.TRANSPARENT)
            setDrawerShadow(null, Gravity.END)
            addOnMenuChangeListener(this@VideoFragment)
        }

        // The info fragment is created only for a non-trailer with a valid event ID. toggleDrawer
        // and getPlaybackActions use the same test, so the drawer and its action button exist
        // together.
        if (!programVideo.isTrailer) {
            if (CoreProgramUtil.hasValidEventId(programVideo.program)) {
                videoInfoFragment = PlayerVideoInfoFragment.newInstance(
                    parseCameras(originalProgram),
                    originalProgram
                ).apply {
                    setListener(videoInfoListener)
                }
                // commitAllowingStateLoss lets the transaction go ahead even if the host state has
                // already been saved.
                childFragmentManager.beginTransaction()
                    .replace(com.garlavo.smartphone.ufc.android.R.id.video_info_page, videoInfoFragment!!)
                    .commitAllowingStateLoss()
            }
        }

        // The playlist panel comes from the layout and stays hidden until completion calls
        // showPlayNext.
        playListFragment = childFragmentManager.findFragmentById(R.id.play_next_fragment) as? PlayerPlayListFragment
        playListFragment?.apply {
            setListener(playListListener)
            hide()
        }

        // Starts the chain: spinner, resume position lookup, publish point, openMedia, then
        // onPrepared.
        progressBarManager.show()
        personalPresenter.listProgramContent(programVideo.programId, personalListListener)
    }

    /**
     * Keeps the drawer's highlighted fight card matched to the playback position.
     */
    override fun onPositionUpdate(position: Long) {
        super.onPositionUpdate(position)
        videoInfoFragment?.selectFightCard(position)
    }

    /**
     * Saves only a positive second that was not reached after completion and not on a live stream.
     * It also writes the position into programVideo so a later publish point request resumes
     * there.
     */
    override fun onPause() {
        super.onPause()
        val view = videoView ?: return
        val position = view.getCurrentPosition() / 1000

        if (position > 0 && !completionHandled && !view.isLive()) {
            saveResumePosition(programVideo.programId, position)
            programVideo.seekPosition = position
        }
    }

    /**
     * History gets the position in seconds as a string, and Watch Next gets milliseconds, so 95
     * gives "95" and 95000.
     */
    private fun saveResumePosition(programId: String?, position: Long) {
        PersonalManager.getInstance()
            .addWatchHistory(programId, false, position.toString(), "program")
        addWatchNext(programVideo, position * 1000)
    }

    /**
     * cancelAll(this) drops the tagged session check request, and destroying the presenters stops
     * their pending callbacks from reaching a view that is gone.
     */
    override fun onDestroyView() {
        APIManager.getDefault().unregisterListener(apiListener)
        drawerLayout?.removeOnMenuChangeListener(this)

        NLVolley.getRequestQueue().cancelAll(this)
        pptPresenter.destroy()
        personalPresenter.destroy()
        videoDetailPresenter.destroy()

        super.onDestroyView()
    }

    /**
     * Marks the program fully watched with position "0" and removes its Watch Next entry before
     * offering the next program.
     */
    override fun onCompletion() {
        super.onCompletion()

        if (completionHandled) return
        completionHandled = true

        PersonalManager.getInstance()
            .addWatchHistory(programVideo.programId, true, "0", "program")
        deleteWatchNext(programVideo)

        showPlayNext()
        drawerLayout?.closeDrawers()
    }

    /**
     * The next program is taken from the playlist rebuilt in openMedia. With none, the screen
     * closes; otherwise the panel is filled and takes over from the controls.
     */
    private fun showPlayNext() {
        val linkedProgram = playListManager.getNextProgram(programVideo.program)
        if (linkedProgram == null) {
            // no next program to play
            activity?.finish()
        } else {
            playListFragment?.bindPrograms(programVideo.program, linkedProgram)
            disableControls()
        }
    }

    /**
     * Clears the flag before hiding, so the overridden showControlsOverlay cannot bring the
     * controls back while the panel is shown.
     */
    private fun disableControls() {
        controlsEnabled = false
        hideControlsOverlay(true)
        playListFragment?.show()
    }

    /**
     * Sets the flag first, because the overridden showControlsOverlay does nothing while it is
     * false.
     */
    private fun enableControls() {
        controlsEnabled = true
        showControlsOverlay(true)
        playListFragment?.hide()
    }

    /**
     * The overlay is forced, ignoring controlsEnabled. A pending fight card wins over the saved
     * position and is cleared, so a later prepare, such as after a camera change, uses
     * seekPosition instead. A saved 754 s becomes a seek to 754000 ms plus a toast; live streams
     * never seek.
     */
    override fun onPrepared() {
        super.onPrepared()

        showControlsOverlayForced(true)
        isControlsOverlayAutoHideEnabled = true
        val view = videoView ?: return

        val card = programVideo.fightCard
        if (card != null) {
            programVideo.fightCard = null
            seekToCard(card)
        } else {
            val savedPosition = programVideo.seekPosition ?: return
            if (savedPosition > 0 && !view.isLive()) {
                val time = savedPosition * 1000
                view.seekTo(time)

                val timeFormat = CommonMediaTimeFormat(context)
                showToast(NLLocalization.getString("nl.p.player.resumeinfo") + " " + timeFormat.format(time, false))
            }
        }
    }

    /**
     * Converts the card start from milliseconds to seconds for seekPosition, so a card at 1200000
     * ms is stored as 1200.
     */
    private fun seekToCard(card: FightCard) {
        val originalProgram = programVideo.program
        videoInfoFragment?.updateProgram(originalProgram, card)
        val time = card.getStartPosition(originalProgram.beginDateTimeGMT) ?: 0L
        programVideo.seekPosition = time / 1000
        videoView?.seekTo(time)
    }

    /**
     * Hides the spinner, since a playback error can arrive while it is still showing.
     */
    override fun onError(error: MediaError?) {
        super.onError(error)
        progressBarManager.hide()
        showError(NLLocalization.getString("nl.player.error"))
    }

    /**
     * Tagged with this fragment so onDestroyView can cancel it. One listener handles both success
     * and failure.
     */
    private fun requestSessionCheck() {
        NLVolley.getRequestQueue().add(
            BaseNLServiceRequest(
                NLSSessionCheckRequest(),
                checkSessionListener,
                checkSessionListener
            ).setTag(this)
        )
    }

    /**
     * The controls are hidden even when no activity is attached. The dialog cannot be cancelled,
     * so OK and the login attempt are the only way out: success shows a toast and closes the
     * screen, and failure logs out and closes it.
     */
    private fun showSessionTimeoutDialog() {
        setControlsVisibility(View.INVISIBLE)
        if (activity == null) return
        AlertDialog.Builder(activity, R.style.TVAlertDialog)
            .setMessage(NLLocalization.getString("nl.message.sessiontimeout"))
            .setCancelable(false)
            .setPositiveButton(NLLocalization.getString("nl.ui.ok")
            ) { _, _ ->
                APIManager.getDefault().login(object : VolleyListener<Any> {
                    override fun onResponse(response: Any) {
                        activity?.run {
                            CorePageUtil.showLongToast(this, "nl.core.devicelinking.loginsuccess")
                            finish()
                        }
                    }

                    override fun onErrorResponse(error: VolleyError) {
                        APIManager.getDefault()
                            .logout(endSessionListener)
                        activity?.finish()
                    }
                })
            }
            .create()
            .show()
    }

    /**
     * Splits multiCameras on commas and parses each entry with -1 as the fallback, dropping
     * negatives, so "1,3,-2" gives cameras 1 and 3 with labels from the localization keys for
     * those indices. A null value gives an empty list.
     */
    private fun parseCameras(program: NLSProgram): ArrayList<Camera> {
        val stringCameras = program.multiCameras
        val cameras: ArrayList<Camera> = arrayListOf()
        if (stringCameras != null) {
            val values = stringCameras.split(",")
                .map { ParseUtil.parseInt(it, -1) }
                .filter { it >= 0 }

            for (index in values) {
                val camera = Camera(NLLocalization.getString("nl.p.camera.$index"), index)
                cameras.add(camera)
            }
        }
        return cameras
    }

    /**
     * Only the info action is handled here; every other action returns false.
     */
    override fun onActionSelected(action: Action?): Boolean {
        return if (action?.id == R.id.m_customize_btn.toLong()) {
            toggleDrawer()
            true
        } else {
            false
        }
    }

    /**
     * Opens the drawer only under the same trailer and event ID test that created the info
     * fragment, and never once playback has completed.
     */
    private fun toggleDrawer() {
        if (!programVideo.isTrailer && CoreProgramUtil.hasValidEventId(programVideo.program)) {
            val view = videoView
            if (view != null && !view.isCompleted()) {
                drawerLayout?.setOpen()
            }
        }
    }

    /**
     * Closing the drawer gives focus back to the last focused view of the main content, or to the
     * container itself. Opening it hides the controls and moves focus into the info page.
     */
    override fun onMenuStateChanged(opened: Boolean) {
        if (!opened) {
            isControlsOverlayAutoHideEnabled = true
            controlsEnabled = true
            (mainContentLayout?.lastFocusedView ?: mainContentLayout)?.requestFocus()
        } else {
            isControlsOverlayAutoHideEnabled = false
            controlsEnabled = false
            hideControlsOverlay(true)
            (videoInfoLayout?.lastFocusedView ?: videoInfoLayout)?.requestFocus()
        }
    }

    /**
     * The dock is still made visible, but it takes focus only while controls are enabled, so the
     * drawer or the next panel keeps focus.
     */
    override fun setControlsVisibility(vst: Int) {
        controlsDock?.visibility = vst
        if (vst == View.VISIBLE) {
            controlsDock?.visibility = View.VISIBLE

            if (controlsEnabled) {
                controlsDock?.requestFocus()
            }
        }
    }

    /**
     * Bypasses the controlsEnabled gate. onPrepared and fight card seeks use it to show the
     * controls regardless of that flag.
     */
    fun showControlsOverlayForced(runAnimation: Boolean) {
        super.showControlsOverlay(runAnimation)
    }

    override fun showControlsOverlay(runAnimation: Boolean) {
        if (controlsEnabled) {
            super.showControlsOverlay(runAnimation)
        }
    }

    /**
     * Offers the info action only when the drawer can open and the action was built in onCreate;
     * otherwise the row has no extra actions.
     */
    override fun getPlaybackActions(): MutableList<Action> {
        val action = infoAction
        return if (!programVideo.isTrailer &&
            CoreProgramUtil.hasValidEventId(programVideo.program) &&
            action != null
        ) {
            arrayListOf(action)
        } else {
            mutableListOf()
        }
    }

    /**
     * Acts on key-down only. MENU always goes to toggleDrawer and is consumed, while BACK is
     * consumed only while the drawer is open. Everything else returns false so default handling
     * goes on.
     */
    override fun onControlKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                toggleDrawer()
                return true
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (drawerLayout?.isOpen() == true) {
                    toggleDrawer()
                    return true
                }
            }
        }
        return false
    }

    /**
     * Entry point for the host to forward keys; there is no source view, so it passes null.
     */
    fun handleKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        return onControlKey(null, keyCode, event)
    }

    /**
     * Ends the loading state with the unavailable message. showVideoDetail also uses it when the
     * program is null.
     */
    override fun showVideoDetailError(error: VolleyError?, isRefresh: Boolean) {
        progressBarManager.hide()
        showError(NLLocalization.getString("nl.message.videounavailable"))
    }

    /**
     * Hides the spinner and shows the network error message in place of a loading state.
     */
    override fun showVideoDetailLoading(isRefresh: Boolean) {
        progressBarManager.hide()
        showError(NLLocalization.getString("nl.message.networkerrormsg"))
    }

    /**
     * Builds a new programVideo for the loaded program. The camera, the seekPosition (null becomes
     * 0) and the playlist settings are copied over, and the trailer flag is true only for an
     * upcoming trailer. It then goes on to the publish point step.
     */
    override fun showVideoDetail(program: NLSProgram?, isRefresh: Boolean, isCache: Boolean) {
        if (program == null) {
            showVideoDetailError(null, isRefresh)
            return
        }
        val camera = programVideo.camera
        val seekPosition = programVideo.seekPosition ?: 0L
        val playListType = programVideo.playListType
        val playListItems = programVideo.playListItems
        programVideo = ProgramVideo(
            program,
            CoreProgramUtil.isUpcoming(program) && program.isTrailer,
            playListType,
            playListItems
        )
        programVideo.camera = camera
        programVideo.seekPosition = seekPosition

        videoInfoFragment?.setCameras(parseCameras(program))
        requestPublishPoint(programVideo)
    }

    /**
     * Does nothing without a context. Otherwise it stores the tracking params that
     * publishPointListener reads when the response comes back.
     */
    private fun requestPublishPoint(video: ProgramVideo) {
        val context = context ?: return
        val request = video.createPublishPointRequest(context)
        mediaParams = video.getTrackingMediaParams(context)
        pptPresenter.requestPublishPoint(request, publishPointListener)
    }

    /**
     * Resets the completion guard and rebuilds the playlist from the current programVideo before
     * playback starts, so completion looks up the next program from that list.
     */
    override fun openMedia(request: MediaRequest, levelTitle: String?, levelDescription: String?) {
        completionHandled = false

        playListManager.clear()

        val playListType = programVideo.playListType
        val program = programVideo.program
        playListManager.setPlayList(playListType, program, programVideo.playListItems)
        super.openMedia(request, levelTitle, levelDescription)
    }

    /**
     * Runs only on API levels where UFCTVChannelUtil.hasOreoApi is true and when a program is
     * present. The position is in milliseconds, and each field is read from the program when the
     * job service asks for it.
     */
    fun addWatchNext(video: ProgramVideo?, position: Long) {
        if (!UFCTVChannelUtil.hasOreoApi()) return
        if (video == null || video.program == null) return
        context?.let {
            UFCAddWatchNextJobService.enqueue(it, object : TVChannelVideo {
                override val id: String get()
                    = video.program.id
                override val description: String get()
                    = video.program.description
                override val posterArtUrl: String get()
                    = NLImageManager.getInstance().getProgramSmallImage(video.program.image) ?: ""
                override val timestamp: Long get()
                    = UFCTVChannelUtil.parseRuntimeToMillis(video.program.runtimeHours)
                override val seoName: String get()
                    = video.program.seoName
                override val title: String get()
                    = video.program.name
            }, position)
        }
    }

    /**
     * Same guards and fields as addWatchNext, but it enqueues the removal job with no position.
     */
    fun deleteWatchNext(video: ProgramVideo?) {
        if (!UFCTVChannelUtil.hasOreoApi()) return
        if (video == null || video.program == null) return
        context?.let {
            UFCDeleteWatchNextJobService.enqueue(it, object : TVChannelVideo {
                override val id: String get()
                    = video.program.id
                override val description: String get()
                    = video.program.description
                override val posterArtUrl: String get()
                    = NLImageManager.getInstance().getProgramSmallImage(video.program.image) ?: ""
                override val timestamp: Long get()
                    = UFCTVChannelUtil.parseRuntimeToMillis(video.program.runtimeHours)
                override val seoName: String get()
                    = video.program.seoName
                override val title: String get()
                    = video.program.name
            })
        }
    }

    /**
     * Both states use the same icon, so toggling does not change its look. KEYCODE_MENU is bound
     * to the action.
     */
    class VideoInfoAction(context: Context) : PlaybackControlsRow.MultiAction(R.id.m_customize_btn) {
        init {
            setDrawables(
                arrayOf(
                    context.resources.getDrawable(R.drawable.icon_player_video_info, null),
                    context.resources.getDrawable(R.drawable.icon_player_video_info, null)
                )
            )
            addKeyCode(KeyEvent.KEYCODE_MENU)
        }
    }

    /**
     * Stores the ProgramVideo under the same key that onCreate reads back.
     */
    companion object {
        fun newInstance(programVideo: ProgramVideo) = VideoFragment().apply {
            arguments = Bundle().apply {
                putSerializable("com.garlavo.intent.extra.EXTRA_KEY_PROGRAM", programVideo)
            }
        }
    }
}
