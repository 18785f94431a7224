/*
 * Embeds a video player that either follows an anchor view in the page or floats minimized, and
 * drives it through the controller found in the inflated layout. Play requests for a channel, an
 * EPG entry or a program become a Video held in the video field. Program requests may first fetch
 * program details. startPlayback then either fetches a publish point through PPTPresenter or, when
 * a cast session is connected, opens media on the controller directly. Listener fields handle
 * controller and panel callbacks, update state and forward events to the single PlayerListener.
 * initViews, run from onFinishInflate, must come before any play or control call, because
 * controller and the other views are assigned only there.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.interfaces.OnCastConnectionChangeListener;
import com.garlavo.android.chromecast.nlplayer.NLCastMediaConnection;
import com.garlavo.android.chromecast.ui.player.widget.CastControllerConnectionView;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.application.manager.NLTextManager;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.dao.VideosDAO;
import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization;
import com.garlavo.engine.apprate.NLAppRate;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaError;
import com.garlavo.media.control.impl.CommonVideoView;
import com.garlavo.services.bean.NLSChannel;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.services.response.NLSPublishPointResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.FightCardDataManager;
import com.garlavo.smartphone.ufc.android.application.manager.PlayListManager;
import com.garlavo.smartphone.ufc.android.assist.video.ChannelVideo;
import com.garlavo.smartphone.ufc.android.assist.video.EpgVideo;
import com.garlavo.smartphone.ufc.android.assist.video.ProgramVideo;
import com.garlavo.smartphone.ufc.android.assist.video.Video;
import com.garlavo.smartphone.ufc.android.bean.Camera;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.bean.fightpass.ChannelEpg;
import com.garlavo.smartphone.ufc.android.presenter.PPTPresenter;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.SimpleNLTextViewListener;
import com.garlavo.smartphone.ufc.android.util.ProgramUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Inline player that either follows an anchor view or sits minimized. Program content loads its
 * details first, and a publish point is fetched before media opens unless castManager.isSessionConnected() is true.
 */
public class InlineVideoLayout extends InlineLayout {

    /**
     * Its minimized state is set only through setCastMiniSized, so it tracks anchored versus
     * floating placement.
     */
    private CastControllerConnectionView castConnectionPanel;

    private PPTPresenter pptPresenter;

    private UFCCommonVideoController controller;

    private PlayerVideoInfoView videoInfoView;

    private PlayerListener playerListener;

    /**
     * The Video being loaded or played. stopPlayback sets it to null, and most play, seek and
     * callback paths check it before acting.
     */
    private Video video;

    private VideosDAO videosDAO;

    private MovableFrameLayout movableLayout;

    private NLCastManager castManager;

    /**
     * Read from the XML attribute of the same name, default false, and handed to the controller in
     * initViews. The Context-only constructor never reads attributes, so there it stays false.
     */
    private boolean normalTopPanelEnabled;

    /**
     * Set to true by the onMessage callbacks of both the program-details and the publish-point
     * request, and cleared by their onError and onSuccess. localizationListener reads it to decide
     * whether to re-show the network message.
     */
    private boolean networkError;

    private PlayListManager playListManager;

    private CommonVideoView videoView;

    /**
     * Last position reported through positionUpdateListener. onCameraSelected restarts playback at
     * this point so a camera switch resumes where the viewer was.
     */
    private long currentPosition;

    /**
     * Skips readAttributes, so the top-panel flag keeps its false default.
     */
    public InlineVideoLayout(Context context) {
        super(context);
    }

    public InlineVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public InlineVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    public InlineVideoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InlineVideoLayout, defStyleAttr, 0);
        normalTopPanelEnabled = ta.getBoolean(R.styleable.InlineVideoLayout_normalTopPanelEnabled, false);
        // A TypedArray from obtainStyledAttributes must be recycled once the values are read, as
        // the Android API requires.
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation finishes, so findViewById inside initViews can
        // find them only from here on.
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with removal in onDetachedFromWindow, so the shared cast and text
        // managers stop calling this view once it leaves the window.
        NLCast.getManager().addConnectionChangeListener(castConnectionListener);
        NLTextManager.getDefault().addListener(localizationListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NLCast.getManager().removeConnectionChangeListener(castConnectionListener);
        NLTextManager.getDefault().removeListener(localizationListener);
    }

    /**
     * On a language change, rebuilds the camera list, because each camera label is a localized
     * string, and re-shows the network error text when that error is still pending, content is
     * visible and nothing plays.
     */
    private SimpleNLTextViewListener localizationListener = new SimpleNLTextViewListener() {
        @Override
        public void onLanguageChanged() {
            if (videoInfoView != null) {
                videoInfoView.setCameras(getCameras());
            }

            if (networkError && isContentVisible() && !controller.isPlaying()) {
                controller.showMessage(NLLocalization.getString("nl.message.networkerrormsg"));
            }
        }
    };

    private void initViews() {
        // These collaborators are created once per inflation, and the later play and stop methods
        // use them without null checks.
        castManager = NLCast.getManager();
        playListManager = createPlayListManager();
        pptPresenter = new PPTPresenter();
        videosDAO = new VideosDAO();

        movableLayout = (MovableFrameLayout) findViewById(R.id.movable_layout);
        videoView = (CommonVideoView) findViewById(R.id.video_view);
        // The secureVideo configuration value is parsed as a boolean, with true passed as the
        // fallback, and decides whether the video surface is made secure.
        videoView.setSurfaceViewSecure(ParseUtil.parseBoolean(ConfigurationManager.getDefault().getParam("secureVideo"), true));

        controller = (UFCCommonVideoController) findViewById(R.id.controller);
        // The controller gets a cast media connection, every listener field of this class and the
        // playlist manager. Its callbacks therefore all come back through the listener objects
        // defined below.
        controller.setMediaConnection(new NLCastMediaConnection(getContext()));
        controller.setOnRequestRestartListener(requestRestartListener);
        controller.setNormalTopPanelEnabled(normalTopPanelEnabled);
        controller.requestTransparentRegion(controller);
        controller.setOnCompletionListener(completionListener);
        controller.setOnErrorListener(errorListener);
        controller.setOnPreparedListener(preparedListener);
        // Going full screen on landscape is enabled only when DeviceManager reports a phone.
        controller.setFullScreenOnLandscape(DeviceManager.getDefault().isPhone());
        controller.addOnPositionUpdateListener(positionUpdateListener);
        controller.setControllerListener(controllerListener);
        controller.setOnFullScreenChangedListener(fullScreenListener);
        controller.setPlayListManager(playListManager);

        castConnectionPanel = (CastControllerConnectionView) findViewById(R.id.m_connection_panel);

        // The info view is optional in the layout. Every later use checks it for null.
        videoInfoView = (PlayerVideoInfoView) findViewById(R.id.m_controller_video_info_view);
        if (videoInfoView != null) {
            videoInfoView.setVideoInfoListener(videoInfoListener);
            videoInfoView.setCameras(getCameras());
        }

        updateErrorText();
    }

    /**
     * An NLTextView receives the localization key itself. A plain TextView receives the string
     * resolved now, so it keeps the current language's text.
     */
    private void updateErrorText() {
        TextView errorTV = controller.findViewById(R.id.m_error_text);
        if (errorTV != null) {
            if (errorTV instanceof NLTextView) {
                ((NLTextView)errorTV).setLocalizationText("nl.message.videounavailable");
            } else {
                errorTV.setText(NLLocalization.getString("nl.message.videounavailable"));
            }
        }
    }

    /**
     * Returns false only for a null channel. Otherwise it returns true before anything is loaded,
     * since playback continues through the publish-point request or the controller. Unlike the
     * program methods, it does not clear a pending playlist.
     */
    public boolean playChannel(NLSChannel channel, List<ChannelEpg> epgList, View anchor) {
        if (channel == null) {
            return false;
        }

        ChannelVideo channelVideo = new ChannelVideo(getContext(), channel, epgList);
        controller.setVideo(channelVideo);
        playVideo(channelVideo, anchor, null, false);
        return true;
    }

    /**
     * Same flow as playChannel, but wraps a single EPG entry with its channel. stopPlayback later
     * leaves full screen as it is for this video type.
     */
    public boolean playEpg(ChannelEpg program, NLSChannel channel, View anchor) {
        if (program == null) {
            return false;
        }

        EpgVideo epgVideo = new EpgVideo(getContext(), program, channel);
        controller.setVideo(epgVideo);
        playVideo(epgVideo, anchor, null, false);
        return true;
    }

    /**
     * Clears any pending playlist first so next-program handling cannot continue an old list, then
     * plays without a card offset.
     */
    public boolean playProgram(final NLSProgram program, View anchor, boolean autoStart) {
        cancelPendingPlayList();
        return playProgramVideo(program, null, false, anchor, autoStart);
    }

    /**
     * Installs the playlist so onProgramSelected can find the next entry, binds the program's
     * detail text to the info view, and starts at the selected card's offset when one can be
     * resolved.
     */
    public boolean playProgramInList(final NLSProgram program, final PlayListManager.PlayListType type, final List<?> programList, final FightCard card, View anchor, boolean autoStart) {
        if (program == null) {
            return false;
        }

        if (playListManager != null) {
            playListManager.setPlayList(type, program, programList);
        }

        if (videoInfoView != null) {
            videoInfoView.bindProgram(program, ProgramUtil.getDetailInfo(program));
        }

        FightCard actualCard = card;
        // When the given card has no start position for this program's start time, a matching card
        // is looked up by program id. If the lookup returns null, playback starts with a null
        // position.
        if (card != null && card.getStartPosition(program.getBeginDateTimeGMT()) == null) {
            actualCard = FightCardDataManager.getInstance().findFightCard(program.getId(), card);
        }

        //If we have trigged a program in fight card ,we should start with the match card
        return playProgramVideo(program, actualCard == null ? null : actualCard.getStartPosition(program.getBeginDateTimeGMT()), false, anchor, autoStart);
    }

    /**
     * Plays with isSimple set to true and autoStart false, after clearing any playlist.
     */
    public boolean playProgramSimple(NLSProgram program, View anchor) {
        cancelPendingPlayList();
        return playProgramVideo(program, null, true, anchor, false);
    }

    /**
     * Unlike playProgram, fetches the program's details before playing, so the stored program is
     * replaced by the detail returned from the server.
     */
    public void showProgram(final NLSProgram program, final View anchor, boolean autoStart) {
        cancelPendingPlayList();
        loadProgram(program, anchor, autoStart);
    }

    /**
     * Places the player and shows loading before the request, so the viewer sees the spinner at
     * the right spot. The video field is still the previous one until playProgramVideo runs on
     * success.
     */
    private void loadProgram(final NLSProgram program, final View anchor, final boolean autoStart) {
        if (program == null) {
            return;
        }
        controller.setProgram(program);
        setContentVisibility(VISIBLE);
        // Placement is left unchanged in full screen. A floating player calls minimize() again to
        // re-apply movable and cast visibility. Otherwise it pins to the new anchor.
        if (!isFullScreen()) {
            if (!isMinimized()) {
                setAnchor(anchor);
            } else {
                minimize();
            }
        }

        if (videoInfoView != null) {
            videoInfoView.resetCameraSelection();
        }

        controller.setTopBarTitle(program.getName());
        videoView.setVisibility(VISIBLE);
        updateCustomizeButton();
        controller.resetPlayer();
        controller.showLoading();
        videosDAO.getProgramDetails(program.getId(), new BaseRequestListener<NLSProgramDetailsResponse>() {
            @Override
            public void onError(VolleyError error) {
                // A hard failure shows a toast and hides the player, so there is no on-screen
                // message left to re-localize.
                networkError = false;
                cancelPendingPlayList();
                Toast.makeText(getContext(), NLLocalization.getString("nl.message.videounavailable"), Toast.LENGTH_SHORT).show();
                stopPlayback();
            }

            @Override
            public void onMessage(String errorResult) {
                cancelPendingPlayList();
                // Setting the flag lets the localization listener re-show this message in a new
                // language while content is visible and nothing plays.
                networkError = true;
                controller.showMessage(NLLocalization.getString("nl.message.networkerrormsg"));
            }

            @Override
            public void onSuccess(NLSProgramDetailsResponse response) {
                networkError = false;
                // A missing response or detail goes through the same path as a network error: a
                // toast, then the player stops.
                if (response == null || response.getDetail() == null) {
                    onError(null);
                    return;
                }
                // Starts from the fetched detail with no card offset, isSimple false, and the
                // caller's anchor and autoStart.
                playProgramVideo(response.getDetail(), null, false, anchor, autoStart);
            }
        });
    }

    /**
     * Position is the card offset from getStartPosition, or null for no explicit start point.
     */
    private boolean playProgramVideo(NLSProgram program, Long position, boolean isSimple, View anchor, boolean autoStart) {
        if (program == null) {
            return false;
        }
        // The controller learns the program before playVideo runs, so its program state is set
        // even though playVideo itself only knows the Video.
        controller.setProgram(program);
        return playVideo(new ProgramVideo(getContext(), program, isSimple), anchor, position, autoStart);
    }

    /**
     * Returns false only for a null video. Otherwise it returns startPlayback's result, which is
     * true once a video is stored.
     */
    private boolean playVideo(Video video, View anchor, Long position, boolean autoStart) {
        if (video == null) {
            return false;
        }

        // Stored before getCameras runs, because getCameras reads the program through this field.
        // Without this order the camera list would come from the previous video.
        this.video = video;
        if (videoInfoView != null) {
            videoInfoView.setCameras(getCameras());
        }
        setContentVisibility(VISIBLE);
        if (!isFullScreen()) {
            if (!isMinimized()) {
                setAnchor(anchor);
            } else {
                minimize();
            }
        }

        if (videoInfoView != null) {
            videoInfoView.resetCameraSelection();
        }

        controller.setTopBarTitle(video.getTitle());
        videoView.setVisibility(VISIBLE);
        updateCustomizeButton();
        return startPlayback(position, autoStart);
    }

    /**
     * Shared by first play, restarts, camera switches and onProgramPlayed, and each path passes
     * its own position and autoStart.
     */
    private boolean startPlayback(Long position, boolean autoStart) {
        if (video == null) {
            return false;
        }

        // The player is reset before the new position is stored, so a stale stream is not shown
        // while the new request is pending. A null position means no explicit start point.
        controller.resetPlayer();
        video.setPosition(position);
        // When castManager.isSessionConnected() is false, opening is deferred to PPTListener, which always opens
        // with autoStart true. The autoStart argument only applies on the other branch.
        if (!castManager.isSessionConnected()) {
            requestPublishPoint(video.getPublishPointRequest());
        } else {
            openVideo(video, autoStart);
        }
        return true;
    }

    private void openVideo(Video video, boolean autoStart) {
        if (video == null) {
            return;
        }

        controller.openMedia(video, autoStart);
    }

    /**
     * Each call creates a new PPTListener. Its callbacks act on whatever the video field holds
     * when they arrive, not on the video that made the request.
     */
    private void requestPublishPoint(NLSPublishPointRequest request) {
        controller.showLoading();
        pptPresenter.requestPublishPoint(request, new PPTListener());
    }

    /**
     * Protected factory called once from initViews, so a subclass can supply its own playlist
     * manager.
     */
    protected PlayListManager createPlayListManager() {
        return new PlayListManager();
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * Pinning to an anchor tells the controller it is not minimized, disables dragging and sets
     * the cast panel to full size. It also makes the whole layout visible again.
     */
    @Override
    public void setAnchor(View anchor) {
        super.setAnchor(anchor);
        updateControllerState();
        if (movableLayout != null) {
            movableLayout.setMovable(false);
        }
        setCastMiniSized(false);
    }

    /**
     * Floating does the reverse: it enables dragging, minimizes the cast panel and hides the
     * layout while a cast session is connected.
     */
    @Override
    public void minimize() {
        super.minimize();
        updateControllerState();
        if (movableLayout != null) {
            movableLayout.setMovable(true);
        }
        setCastMiniSized(true);
    }

    /**
     * While minimized and NLCast.getManager().isSessionConnected() is true, the whole layout is GONE. castConnectionListener
     * applies the same rule when the connection changes.
     */
    private void setCastMiniSized(boolean mini) {
        castConnectionPanel.setMinimized(mini);
        // Example: minimized with a connected session gives GONE. Minimized with no session, or
        // anchored with any session state, gives VISIBLE.
        setVisibility(mini && NLCast.getManager().isSessionConnected() ? GONE : VISIBLE);
    }

    public void setSupportPersonal(boolean supportPersonal) {
        if (controller != null) {
            controller.setSupportPersonal(supportPersonal);
        }
    }

    /**
     * Passes the current minimized state to the controller, so it can adjust its UI to the
     * player's placement.
     */
    protected void updateControllerState() {
        controller.notifyControllerChanged(isMinimized());
    }

    public void setFullScreen(boolean fullscreen) {
        controller.setFullScreen(fullscreen);
    }

    public boolean isFullScreen() {
        return controller.isFullScreen();
    }

    /** Placed on the page: on an anchor or floating minimized (hidden or never placed: false). */
    public boolean isAttached() {
        return getAnchor() != null || isMinimized();
    }

    /** Only the floating (minimized) player can be dragged. */
    public boolean isMovable() {
        return isMinimized();
    }

    /** Leaves the anchor (scrolled out of sight) and floats, movable, over the page. */
    public void expand() {
        animateToMinimized();
    }

    /** Follows the anchor as it moves, at the anchor's size. */
    public void collapse() {
        positionAtAnchor();
    }

    public boolean isPlaying() {
        return controller.isPlaying();
    }

    /**
     * Acts only while a program video is playing. If the card has no offset, a matching card is
     * looked up by program id. The seek happens only when the resolved card gives a start position
     * for this program's start time.
     */
    public void seekToCard(FightCard card) {
        NLSProgram program = null;
        if (video != null && video instanceof ProgramVideo) {
            program = ((ProgramVideo) video).getProgram();
        }

        if (card == null || program == null || !isPlaying()) {
            return;
        }

        if (card.getStartPosition(program.getBeginDateTimeGMT()) == null) {
            card = FightCardDataManager.getInstance().findFightCard(program.getId(), card);
        }

        if (card != null && card.getStartPosition(program.getBeginDateTimeGMT()) != null) {
            controller.seekTo(card.getStartPosition(program.getBeginDateTimeGMT()));
        }
    }

    /**
     * Returns null for a channel or EPG video, or when nothing is loaded. Camera and customize
     * logic therefore see no program in those cases.
     */
    private NLSProgram getProgram(){
        NLSProgram program = null;
        if (video != null && video instanceof ProgramVideo) {
            program = ((ProgramVideo) video).getProgram();
        }
        return program;
    }

    /**
     * The customize button is shown and enabled only in full screen, for a program that is not a
     * replay and that ProgramUtil reports as customizable. Example: a replay in full screen gives
     * false, false. Outside full screen the info panels are also closed.
     */
    private void updateCustomizeButton() {
        NLSProgram program = getProgram();
        if (controller == null) return;
        if (video == null || program == null) {
            controller.setCustomizeBtnVisible(false,false);
        } else {
            boolean customizeEnabled = !video.isReplay() && controller.isFullScreen() && ProgramUtil.isCustomizable(program);
            controller.setCustomizeBtnVisible(customizeEnabled,customizeEnabled);
        }
        if (!controller.isFullScreen()) {
            hideVideoInfoPanel();
        }
    }

    private void hideVideoInfoPanel() {
        if (videoInfoView != null) {
            videoInfoView.hidePanels();
        }
    }

    /**
     * Splits the program's comma-separated camera ids. Each entry that parses to zero or more
     * becomes a Camera labelled by the key "nl.p.camera." plus the id. Entries that fail to parse
     * fall back to -1 and are skipped. Example: "1,x,3" yields cameras 1 and 3.
     */
    private List<Camera> getCameras() {
        List<Camera> cameras = new ArrayList<>();
        NLSProgram program = getProgram();
        if (program != null && program.getMultiCameras() != null) {
            String[] ids = program.getMultiCameras().split(",");
            int id;
            for (String idStr : ids) {
                id = ParseUtil.parseInt(idStr, -1);
                if (id >= 0) {
                    cameras.add(new Camera(NLLocalization.getString("nl.p.camera." + id), id));
                }
            }
        }
        return cameras;
    }

    /**
     * Only pauses. The video and its position stay as they are, so playback can resume.
     */
    public void pausePlayback() {
        controller.pauseMedia();
    }

    /**
     * Cancels the pending publish-point and DAO requests before anything else. The position is
     * uploaded while video is still set, because uploadPosition receives it. Full screen is left
     * for every non-EPG video, then media is released, the field is cleared and the layout hides.
     */
    public void stopPlayback() {
        pptPresenter.cancel();
        videosDAO.release();
        saveVideoPosition();
        if (video != null && !(video instanceof EpgVideo)) {
            controller.setFullScreen(false);
        }
        controller.releaseMedia();
        controller.hidePlayingListAlertPanel();
        video = null;
        super.hide();
    }

    /**
     * Exits full screen for every video type, EPG included, then stops and detaches analytics, the
     * restart listener and the media connection from the controller.
     */
    public void release() {
        controller.setFullScreen(false);
        stopPlayback();
        controller.setMediaAnalytics(null);
        controller.setOnRequestRestartListener(null);
        controller.setMediaConnection(null);
    }

    /**
     * Clearing the playlist makes onProgramSelected find no next program, so playback ends instead
     * of advancing.
     */
    public void cancelPendingPlayList() {
        if (playListManager != null) {
            playListManager.clear();
        }
    }

    public void saveVideoPosition() {
        controller.uploadPosition(video);
    }

    /**
     * Changes visibility only while the player floats. An anchored player stays visible whatever
     * the cast state.
     */
    private final OnCastConnectionChangeListener castConnectionListener = connected -> {
        if (isMinimized()) {
            setVisibility(connected ? GONE : VISIBLE);
        }
    };

    /**
     * Walks up the parent chain until it finds a SelectedViewPager or reaches the root. Paging is
     * turned off while in full screen and back on when leaving it.
     */
    private void setViewPagerPagingDisabled(boolean disable) {
        ViewParent parent = getParent();
        while (!(parent instanceof SelectedViewPager) && parent.getParent() != null) {
            parent = parent.getParent();
        }
        if (parent instanceof SelectedViewPager) {
            ((SelectedViewPager) parent).setPagingEnabled(!disable);
        }
    }

    /**
     * On each full-screen change, refreshes the customize button and controller state and closes
     * the panels when leaving full screen. It also toggles dragging for a floating player, toggles
     * pager swiping and forwards the change.
     */
    private final MediaControl.OnFullScreenChangedListener fullScreenListener = new MediaControl.OnFullScreenChangedListener() {
        @Override
        public void onFullScreenChanged(boolean fullscreen) {
            updateCustomizeButton();
            updateControllerState();

            if (!fullscreen) {
                hideVideoInfoPanel();
            }

            // Only a floating player changes drag state. It is draggable exactly when it is not in
            // full screen, and an anchored player is never draggable.
            if (movableLayout != null && isMinimized()) {
                movableLayout.setMovable(!fullscreen);
            }

            setViewPagerPagingDisabled(fullscreen);
            if (playerListener != null) {
                playerListener.onFullScreenChanged(fullscreen);
            }
        }
    };

    /**
     * Keeps currentPosition current and moves the round indicator by calling the info-panel
     * listener directly before forwarding the position.
     */
    private final MediaControl.OnPositionUpdateListener positionUpdateListener = new MediaControl.OnPositionUpdateListener() {
        @Override
        public void onPositionUpdate(long position) {
            currentPosition = position;
            videoInfoListener.onRoundChanged(position);
            if (playerListener != null) {
                playerListener.onPositionUpdated(position);
            }
        }
    };

    /**
     * Reports one video start to NLAppRate each time media is prepared, then refreshes the
     * controller for the current placement.
     */
    private final MediaControl.OnPreparedListener preparedListener = new MediaControl.OnPreparedListener() {
        @Override
        public void onPrepared() {
            NLAppRate.updateVideoStarts(1);
            controller.notifyControllerChanged(isMinimized());
            if (playerListener != null) {
                playerListener.onPrepared();
            }
        }
    };

    /**
     * Receives the controller's UI events: panel buttons, menu items, back, go-to-live,
     * next-program selection, replay and close.
     */
    private final UFCCommonVideoController.ControllerListener controllerListener = new UFCCommonVideoController.ControllerListener() {
        @Override
        public void onFightCardSelected() {
            if (videoInfoView != null) {
                videoInfoView.showFightCardPanel();
            }
        }

        @Override
        public void onCustomizeSelected() {
            if (videoInfoView != null) {
                videoInfoView.showCustomizePanel();
            }
        }

        @Override
        public boolean onProgramMenuItemClicked(MenuItem item, NLSProgram program) {
            // With no PlayerListener the item counts as not handled, and false is returned.
            return playerListener != null && playerListener.onProgramMenuItem(item, program);
        }

        @Override
        public boolean onChannelMenuItemClicked(MenuItem item, NLSChannel channel) {
            return playerListener != null && playerListener.onChannelMenuItem(item, channel);
        }

        // Back and go-to-live both clear the playlist and stop, and differ only in which
        // PlayerListener method they call.
        @Override
        public void onBackClicked() {
            cancelPendingPlayList();
            stopPlayback();
            if (playerListener != null) {
                playerListener.onPreviousRequested();
            }
        }

        @Override
        public void onToLiveClicked() {
            cancelPendingPlayList();
            stopPlayback();
            if (playerListener != null) {
                playerListener.onNextRequested();
            }
        }

        // The argument is replaced by the program of the current video. With a next program,
        // loading is shown only if a playerListener exists to start it. With none, playback stops
        // and onCompletion() is called.
        @Override
        public void onProgramSelected(NLSProgram currentProgram) {
            currentProgram = getProgram();
            NLSProgram nextProgram = playListManager == null ? null : playListManager.getNextProgram(currentProgram);

            if (nextProgram != null) {
                if (playerListener != null) {
                    controller.showLoading();
                    playerListener.onNextProgram(nextProgram);
                }
            } else {
                cancelPendingPlayList();
                stopPlayback();
                if (playerListener != null) {
                    playerListener.onCompletion();
                }
            }
        }

        // Restarts the current video with no explicit position and autoStart true. The program
        // argument is not used.
        @Override
        public void onProgramPlayed(NLSProgram program) {
            startPlayback(null, true);
        }

        @Override
        public void onCloseRequested() {
            if (playerListener != null) {
                playerListener.onExitRequested();
            }
        }
    };

    /**
     * The position is always saved on completion. The layout is stopped only when NLCast.getManager().isSessionConnected()
     * is true, and otherwise stays as it is.
     */
    private final MediaControl.OnCompletionListener completionListener = new MediaControl.OnCompletionListener() {
        // Panels are hidden and the position saved in every case, and the rest depends on the cast
        // session.
        @Override
        public void onCompletion() {
            if (videoInfoView != null) {
                videoInfoView.hidePanels();
            }
            saveVideoPosition();

            if (NLCast.getManager().isSessionConnected()) {
                stopPlayback();
                if (playerListener != null) {
                    playerListener.onStopped();
                }
            }
        }
    };

    /**
     * Every error clears the playlist, saves the position and is forwarded. Only with a cast
     * session connected does this also show a toast and stop the layout. Otherwise the layout
     * stays for the controller to present.
     */
    private final MediaControl.OnErrorListener errorListener = new MediaControl.OnErrorListener() {
        @Override
        public void onError(MediaError error) {
            cancelPendingPlayList();
            saveVideoPosition();
            if (playerListener != null) {
                playerListener.onError(error);
            }
            controller.hidePlayingListAlertPanel();
            if (NLCast.getManager().isSessionConnected()) {
                // A cast interruption is told apart from other errors by the text of error.message.
                if (error != null && error.message != null && error.message.contains("ERROR_VIDEO_INTERRUPTED")) {
                    Toast.makeText(getContext(), NLLocalization.getString("nl.p.message.castvideointerrupted"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), NLLocalization.getString("nl.message.videounavailable"), Toast.LENGTH_LONG).show();
                }
                stopPlayback();
                if (playerListener != null) {
                    playerListener.onStopped();
                }
            }
        }
    };

    private final MediaControl.OnRequestRestartListener requestRestartListener = new MediaControl.OnRequestRestartListener() {
        @Override
        public boolean onRequestRestart(Long position) {
            // Restarts only when a video is loaded and the controller has not completed, resuming
            // at the requested position without autoStart. Both branches return true.
            if (video != null && !controller.isCompleted()) {
                updateControllerState();
                startPlayback(position, false);
                return true;
            }
            return true;
        }
    };

    private final PlayerVideoInfoView.PlayerVideoInfoPanelListener videoInfoListener = new PlayerVideoInfoView.PlayerVideoInfoPanelListener() {
        @Override
        public void onCameraSelected(Camera camera) {
            if (video == null || camera == null) {
                return;
            }

            // The camera is stored on the video, and playback restarts at currentPosition. Without
            // a cast session this means a new publish-point request.
            video.setCamera(camera);
            startPlayback(currentPosition, true);
        }

        @Override
        public void onFightCardSelected(NLSProgram program, FightCard card) {
            // For the program already playing, the view only seeks to the card's offset. For
            // another program it saves the position, releases media, shows loading and leaves
            // loading that program and card to the PlayerListener.
            if (ProgramUtil.isSameProgram(getProgram(), program)) {
                if (card != null && card.getStartPosition(program.getBeginDateTimeGMT()) != null) {
                    controller.showControlBar();
                    controller.seekTo(card.getStartPosition(program.getBeginDateTimeGMT()));
                }
            } else {
                saveVideoPosition();
                controller.releaseMedia();
                controller.showLoading();
                if (playerListener != null) {
                    playerListener.onProgramSelected(program, card);
                }
            }
        }

        @Override
        public void onPanelClose() {
            // Closing a panel clears the selected state of the customize button.
            controller.setCustomizeBtnSelect(false,false);
        }

        @Override
        public void onRoundChanged(long position) {
            if (videoInfoView != null) {
                videoInfoView.setCurrentRound(position);
            }
        }
    };

    /**
     * Handles the publish-point result for the current video. Only this path opens media when no
     * cast session is connected.
     */
    private class PPTListener extends BaseRequestListener<NLSPublishPointResponse> {

        @Override
        public void onError(VolleyError error) {
            cancelPendingPlayList();
            networkError = false;
            Toast.makeText(getContext(), NLLocalization.getString("nl.message.fetchppterror"), Toast.LENGTH_SHORT).show();
            stopPlayback();
            if (playerListener != null) {
                playerListener.onLoadFailed();
            }
        }

        @Override
        public void onMessage(String errorResult) {
            cancelPendingPlayList();
            networkError = true;
            controller.showMessage(NLLocalization.getString("nl.message.networkerrormsg"));
            if (playerListener != null) {
                playerListener.onLoadFailed();
            }
        }

        @Override
        public void onSuccess(NLSPublishPointResponse response) {
            networkError = false;
            // If stopPlayback ran while the request was pending, video is null and the result is
            // dropped.
            if (video == null) {
                return;
            }

            // A missing response or path is treated as a hard error: a toast, a stop and
            // onLoadFailed.
            if (response == null || response.getPath() == null) {
                onError(null);
                return;
            }

            video.setMediaUrl(response.getPath());
            openVideo(video, true);
            if (playerListener != null) {
                playerListener.onLoaded();
            }
        }
    }

    /**
     * onPrepared() is called from preparedListener once media is prepared.
     */
    public interface PlayerListener extends MediaControl.OnCompletionListener, MediaControl.OnErrorListener, MediaControl.OnFullScreenChangedListener, MediaControl.OnPreparedListener {

        @Override
        void onPrepared();

        /**
         * The result is passed straight back to the controller's menu callback.
         */
        boolean onProgramMenuItem(MenuItem menuItem, NLSProgram program);

        boolean onChannelMenuItem(MenuItem menuItem, NLSChannel channel);

        /**
         * Called with the playlist's next program after loading is shown. This layout does not
         * start that program itself.
         */
        void onNextProgram(NLSProgram program);

        void onPositionUpdated(long position);

        void onProgramSelected(NLSProgram program, FightCard card);

        /**
         * Called after completion or an error only while a cast session is connected, once
         * playback is stopped.
         */
        void onStopped();

        /**
         * Called on publish-point failures only, both onError and onMessage, and not on
         * program-details failures.
         */
        void onLoadFailed();

        /**
         * Called after the media URL is set and the video is opened.
         */
        void onLoaded();

        void onPreviousRequested();

        void onNextRequested();

        void onExitRequested();
    }

    public Video getVideo() {
        return this.video;
    }

    public void hideControlBar() {
        controller.hideVideoViewControlBar();
    }

    public void showControlBar() {
        controller.showVideoViewControlBar();
    }

    /**
     * Returns 0 whenever the controller is not playing, including while paused.
     */
    public long getCurrentVideoDuration() {
        if (controller.isPlaying()) {
            return controller.getDuration();
        }
        return 0;
    }

    /**
     * While the player floats, the channel notice is hidden instead of shown.
     */
    public void updateChannelNotify(String notify) {
        if (isMinimized()) {
            hideChannelNotify();
        } else {
            controller.showChannelNotifyPanel(notify);
        }
    }

    public void hideChannelNotify() {
        controller.hideChannelNotifyPanel();
    }
}
