/*
 * Drives a video player's on-screen controls on top of the cast-aware common controller. It finds
 * its toolbar, panels and buttons once the layout is inflated, and sends every user action to one
 * ControllerListener. A Video opened through openMedia(Video, boolean) goes through seekPlay,
 * which may ask the personalization presenter for watch history and set a resume start position on
 * the MediaRequest before opening it. While a cast session is connected, open takes a separate
 * path through checkLoadWatchHistory. The current program and video decide which more-options
 * items are built and which listener callback a menu click reaches. Positions from
 * onPositionUpdate are sent back as watch history by uploadPosition.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.interfaces.OnCastConnectionChangeListener;
import com.garlavo.android.chromecast.nlplayer.NLCastCommonVideoController;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.ui.player.widget.CastControllerConnectionView;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.apprate.NLAppRate;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.control.impl.CommonControlBar;
import com.garlavo.media.control.impl.CommonMediaTimeFormat;
import com.garlavo.services.bean.NLSChannel;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.personalize.response.NLSPListContentResponse;
import com.garlavo.services.response.NLSAccessTokenResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.PersonalizationManager;
import com.garlavo.smartphone.ufc.android.application.manager.PlayListManager;
import com.garlavo.smartphone.ufc.android.assist.video.ChannelVideo;
import com.garlavo.smartphone.ufc.android.assist.video.EpgVideo;
import com.garlavo.smartphone.ufc.android.assist.video.Video;
import com.garlavo.smartphone.ufc.android.presenter.PersonalizationPresenter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.PersonalizationPassiveView;
import com.garlavo.smartphone.ufc.android.util.ProgramUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * Holds the current program and video, the views found in init, and the last-tap time for double
 * taps. It must be inflated from a layout that supplies the ids used in init, because init runs
 * from onFinishInflate.
 */
public class UFCCommonVideoController extends NLCastCommonVideoController {

    /**
     * Receives every callback. Each call site checks it for null, so while it is unset the events
     * are dropped.
     */
    private ControllerListener mListener;

    /**
     * Either of these may be null. Together they decide which more-options items appear and which
     * listener method handles a menu click.
     */
    private Video mVideo;
    private NLSProgram mProgram;

    /**
     * When this is null, onCompletion treats the end of playback as having no next program.
     */
    private PlayListManager mPlayListManager;

    /**
     * Read only by notifyControllerChanged, and only in windowed, non-mini mode.
     */
    private boolean mNormalTopPanelEnabled;
    /**
     * Shown only in full screen; windowed mode clears the toolbar title.
     */
    private String mTopBarTitle;
    private CommonControlBar mTopPanel;
    private CommonControlBar mBottomController;
    private CommonControlBar mCenterPlayPanel;

    private TextView mBtnCustomize;
    private TextView mBtnFightCard;

    private Toolbar mTopBar;
    private ViewGroup mMoreOptionsPanel;
    private ViewGroup mChannelNotifyPanel;
    private ViewGroup mClosePanel;
    private TextView mChannelNotifyText;
    private TextView mChannelNotify;
    private View mFullscreenBtn;
    private ImageButton mToLiveBtn;
    private CastControllerConnectionView mCastConnectionView;

    /**
     * Time of the last ACTION_UP that did not complete a double tap. It starts at 0, so the first
     * tap always just records its time.
     */
    private long mTimestamp;

    private PlayerPlayListView mPlayListAlertView;

    /**
     * Every constructor creates this. It formats the resume time shown in the resume toast.
     */
    private final VideoController.MediaTimeFormat mMediaTimeFormat;

    /**
     * Last position reported by onPositionUpdate. uploadPosition reads it and resets it to 0.
     */
    private long mCurrentPosition;

    public UFCCommonVideoController(Context context) {
        super(context);
        mMediaTimeFormat = new CommonMediaTimeFormat(context);
    }

    public UFCCommonVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMediaTimeFormat = new CommonMediaTimeFormat(context);
    }

    public UFCCommonVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMediaTimeFormat = new CommonMediaTimeFormat(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the children exist, since init looks them up with findViewById.
        init();
    }

    protected Activity getActivity() {
        // The view's context must be an Activity; otherwise the cast throws ClassCastException.
        return (Activity) getContext();
    }

    protected boolean isCastConnected() {
        return NLCast.getManager().isSessionConnected();
    }

    private void init() {
        // Created here and destroyed in onDetachedFromWindow. Both history loads and uploads go
        // through it.
        mPersonalizationPresenter = new PersonalizationPresenter();

        // All close, fight-card, customize and close-option clicks share mClickListener, which
        // tells them apart by view id.
        ViewUtil.setOnClickById(this, R.id.m_close_btn, mClickListener);

        mBtnFightCard = (TextView) findViewById(R.id.m_btn_fight_card);
        if (mBtnFightCard != null) {
            ViewUtil.setLocalizedText(mBtnFightCard, "nl.p.video.fightcard");
            mBtnFightCard.setOnClickListener(mClickListener);
        }
        mBtnCustomize = (TextView) findViewById(R.id.m_btn_customize);
        if (mBtnCustomize != null) {
            ViewUtil.setLocalizedText(mBtnCustomize, "nl.p.video.customize");
            mBtnCustomize.setOnClickListener(mClickListener);
        }

        mClosePanel = (ViewGroup) findViewById(R.id.m_close_panel);
        mChannelNotifyPanel = (ViewGroup) findViewById(R.id.m_controller_notify_channel_panel);
        mChannelNotifyText = (TextView) findViewById(R.id.m_controller_notify_channel_text);
        mChannelNotify = (TextView) findViewById(R.id.m_controller_channel_notify);
        mBottomController = (CommonControlBar) findViewById(R.id.m_bottom_bar_panel);
        mCenterPlayPanel = (CommonControlBar) findViewById(R.id.m_center_bar_panel_collapsed);
        mFullscreenBtn = findViewById(R.id.m_full_screen_extra);
        mCastConnectionView = (CastControllerConnectionView) findViewById(R.id.m_connection_panel);
        mMoreOptionsPanel = (ViewGroup) findViewById(R.id.m_controller_more_options_panel);
        if(mMoreOptionsPanel != null){
            // The more-options panel starts hidden. The toolbar's more-option item shows it, and
            // its close button hides it.
            ViewUtil.setViewVisible(mMoreOptionsPanel, false);
            ViewUtil.setOnClickById(mMoreOptionsPanel, R.id.close_option_more, mClickListener);
        }
        mTopPanel = (CommonControlBar) findViewById(R.id.m_controller_top_bar);
        if (mTopPanel != null) {
            mTopBar = (Toolbar) mTopPanel.findViewById(R.id.m_controller_toolbar);
            mTopBar.setTitleTextColor(getResources().getColor(R.color.color_common_white));
            mTopBar.setNavigationIcon(R.drawable.icon_action_bar_navigation_back);
            mTopBar.inflateMenu(R.menu.menu_player_top_panel);
            mTopBar.setNavigationOnClickListener(mNavigationListener);
            mTopBar.setOnMenuItemClickListener(mMenuListener);

            // Adds the media-route button to the toolbar menu. mMenuListener passes menu clicks to
            // the cast manager first so this button is handled there.
            NLCast.getManager().addMediaRouterButton(getActivity(), mTopBar.getMenu());
        }

        mPlayListAlertView = (PlayerPlayListView) findViewById(R.id.m_controller_play_list_alert_view);
        // Next, replay and close actions from the up-next panel reach mListener through
        // mPlayListListener.
        mPlayListAlertView.setPlayListListener(mPlayListListener);

        mToLiveBtn = (ImageButton) findViewById(R.id.to_live);
        if(mToLiveBtn != null){
            // setVideo shows this button only for an EpgVideo; a click forwards to
            // onToLiveClicked.
            mToLiveBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        mListener.onToLiveClicked();
                    }
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow so the listener is registered only while
        // the view is attached.
        NLCast.getManager().addConnectionChangeListener(mCastConnectionChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NLCast.getManager().removeConnectionChangeListener(mCastConnectionChangedListener);
        if (mPersonalizationPresenter != null) {
            mPersonalizationPresenter.destroy();
        }
    }

    @Override
    protected void onFullScreenChanged(boolean fullScreen) {
        super.onFullScreenChanged(fullScreen);
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public boolean isCompleted() {
        return super.isCompleted();
    }

    public void setPlayListManager(PlayListManager playListManager) {
        mPlayListManager = playListManager;
    }

    @Override
    protected void onPositionUpdate(long position) {
        super.onPositionUpdate(position);
        this.mCurrentPosition = position;
    }

    @Override
    protected void onCompletion() {
        super.onCompletion();
        // With a PlayListManager whose getNextProgram returns a program, the up-next panel shows
        // the current program as the replay choice. Otherwise the listener gets
        // onProgramSelected(null).
        NLSProgram programNew = mPlayListManager == null ? null : mPlayListManager.getNextProgram(mProgram);
        if (programNew != null) {
            showPlayingListAlertPanel(mProgram, programNew);
        } else {
            if (mListener != null) {
                mListener.onProgramSelected(null);
            }
        }
    }

    /**
     * Does nothing when the layout has no play-list alert view.
     */
    public void showPlayingListAlertPanel(NLSProgram replayProgram, NLSProgram pendingProgram) {
        if (mPlayListAlertView == null) {
            return;
        }
        mPlayListAlertView.setPrograms(replayProgram, pendingProgram);
        mPlayListAlertView.show();
    }

    public void hidePlayingListAlertPanel() {
        mPlayListAlertView.hide();
    }

    public void setNormalTopPanelEnabled(boolean enabled) {
        mNormalTopPanelEnabled = enabled;
    }

    /**
     * Stores the program, uses its name as the full-screen title, rebuilds the more-options items
     * (favorite and watch list depend on mProgram) and shows the more-option toolbar item.
     */
    public void setProgram(NLSProgram program) {

        this.mProgram = program;

        setTopBarTitle(program == null ? null : program.getName());

        setupMoreOptionViews();

        MenuItem moreOption = null;
        Menu menu = mTopBar == null ? null : mTopBar.getMenu();
        if (menu != null) {
            moreOption = menu.findItem(R.id.menu_item_more_option);
        }
        if (moreOption != null) {
            moreOption.setVisible(true);
        }
    }

    /**
     * Like setProgram, rebuilds the more-options items and shows the more-option item. It also
     * shows the to-live button only when the video is an EpgVideo.
     */
    public void setVideo(Video video) {
        this.mVideo = video;
        setupMoreOptionViews();

        MenuItem moreOption = null;
        Menu menu = mTopBar == null ? null : mTopBar.getMenu();
        if (menu != null) {
            moreOption = menu.findItem(R.id.menu_item_more_option);
        }
        if (moreOption != null) {
            moreOption.setVisible(true);
        }

        if(mVideo instanceof EpgVideo){
            ViewUtil.setViewVisible(mToLiveBtn, true);
        }else{
            ViewUtil.setViewVisible(mToLiveBtn, false);
        }
    }

    /**
     * Defaults to true. When false, seekPlay and checkLoadWatchHistory skip the history lookup and
     * uploadPosition skips the upload.
     */
    private boolean mSupportPersonal = true;

    /**
     * 设置是否支持个性化（WatchHistory 的开关）
     */
    public void setSupportPersonal(boolean supportPersonal) {
        this.mSupportPersonal = supportPersonal;
    }

    public void resetPlayer() {
        releaseMedia();
    }

    @Deprecated
    @Override
    public void openMedia(String url) {
        // Only this URL overload turns the top panel on before opening.
        if (mTopPanel != null) {
            mTopPanel.setSupported(true);
        }
        super.openMedia(url);
    }

    @Deprecated
    @Override
    public void openMedia(String url, int startPosition) {
        super.openMedia(url, startPosition);
    }

    @Deprecated
    @Override
    public void openMedia(MediaRequest mediaRequest) {
        super.openMedia(mediaRequest);
    }

    /**
     * When a cast session is connected and the request carries an NLCastProvider extra, it shows
     * loading, clears media analytics and lets checkLoadWatchHistory open the media, possibly
     * after a lookup. Otherwise the base class opens it directly.
     */
    @Override
    protected void open(MediaRequest mediaRequest) {
        NLCastProvider provider = (NLCastProvider) mediaRequest.getExtra(NLCastProvider.KEY);
        if (isCastConnected() && provider != null) {
            showLoading();
            setMediaAnalytics(null);
            checkLoadWatchHistory(mediaRequest, provider);
        } else {
            super.open(mediaRequest);
        }
    }

    /**
     * Asks for an access token only when the user is authenticated, the provider's ppt params have
     * no "token" and the cast app is not already playing this content. Success and error both
     * continue to checkLoadWatchHistory, so the open still goes ahead when the request fails.
     */
    private void checkLoadAccessToken(final MediaRequest mediaRequest,
                                            final NLCastProvider provider) {

        final Map<String, String> params = provider.getPptParams();
        final String token = params == null ? null : params.get("token");

        if (APIManager.getDefault().isAuthenticated() && TextUtils.isEmpty(token) && !NLCast.getManager().isCastingApp(provider.getContentId())) {
            APIManager.getDefault().requestAccessToken(new VolleyListener<NLSAccessTokenResponse>() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    checkLoadWatchHistory(mediaRequest, provider);
                }

                @Override
                public void onResponse(NLSAccessTokenResponse accessTokenResponse) {
                    ProgramUtil.setAccessToken(provider, accessTokenResponse == null ? null : accessTokenResponse.getAccessToken());
                    checkLoadWatchHistory(mediaRequest, provider);
                }
            });
        } else{
            checkLoadWatchHistory(mediaRequest, provider);
        }
    }

    /**
     * Looks up the resume position only when the user is authenticated, the request has no start
     * position, personalization is on, the app-data params hold a non-empty "watchHistoryId" and
     * this content is not already casting. Otherwise it opens at once.
     */
    private void checkLoadWatchHistory(final MediaRequest mediaRequest,
                                            final NLCastProvider provider) {


        final Map<String, String> params = provider.getAppDataParams();

        final String watchHistoryId = params == null ? null :
                params.get("watchHistoryId");

        if (APIManager.getDefault().isAuthenticated() &&
                mediaRequest.getStartPosition() == null //如果时间已经有值，那么就不再更新
                && mSupportPersonal
                && !TextUtils.isEmpty(watchHistoryId)
                && !NLCast.getManager().isCastingApp(provider.getContentId())) {
            mPersonalizationPresenter.loadWatchHistory(watchHistoryId, new PersonalizationPassiveViewWrapper(new OnHistoryLoadedListener() {
                @Override
                public void onHistoryLoaded(Long resumePosition) {
                    mediaRequest.setStartPosition(resumePosition);
                    // Calls the base open directly rather than this class's open, which would go
                    // back into this method and could repeat the lookup.
                    UFCCommonVideoController.super.open(mediaRequest);
                }
            }));
        } else {
            super.open(mediaRequest);
        }
    }

    /**
     * A null video is ignored. The force-play flag is set on the video before seekPlay builds its
     * request.
     */
    public void openMedia(final Video object, boolean forcePlay) {
        if (object == null) {
            return;
        }
        object.setForcePlay(forcePlay);
        seekPlay(object);
    }

    /**
     * Quietly returns when the video cannot produce a MediaRequest. Analytics are set from the
     * video's tracking params before any history lookup.
     */
    private void seekPlay(final Video video) {
        if (video == null) {
            return;
        }
        final MediaRequest request = video.toMediaRequest();
        if (request == null) {
            return;
        }

        setMediaAnalytics(NLTracking.getInstance().getMediaAnalytics(video.getTrackingParams()));

        // Skip loading the watch history if a start position already exists or personalization is not available.
        if ((!mSupportPersonal)
                || !APIManager.getDefault().isAuthenticated()
                || video.isLive()
                || NLCast.getManager().isCastingApp(video.getCastProvider().getContentId())
                || request.getStartPosition() != null
                || NLCast.getManager().isSessionConnected()) {
            // Any one of these conditions opens the request at once. A connected cast session is
            // skipped here because open handles history on its cast path.
            openMedia(request);
            return;
        }

        // Loading stays visible until the wrapper calls back. It calls back on error, on plain
        // content and on personalized content, so openMedia still runs, with a null start position
        // when nothing usable comes back.
        showLoading();
        mPersonalizationPresenter.loadWatchHistory(video.getId(), new PersonalizationPassiveViewWrapper(new OnHistoryLoadedListener() {
            @Override
            public void onHistoryLoaded(Long resumePosition) {
                request.setStartPosition(resumePosition);
                openMedia(request);
            }
        }));
    }

    public void uploadPosition(final Video video) {
        if (video == null) {
            return;
        }
        // The position is read and cleared before the checks, so a skipped upload still uses it
        // up. For example, after an update to 90000 a call uploads 90000 with the current
        // completion flag and leaves 0.
        final long position = mCurrentPosition;
        mCurrentPosition = 0L;
        if (!mSupportPersonal || !APIManager.getDefault().isAuthenticated() || video.isLive()) {
            return;
        }
        mPersonalizationPresenter.uploadWatchHistory(video.getId(), position, isCompleted());
    }

    /**
     * Rebuilds the more-options row from the menu_player_horizontal resource. It stops early when
     * neither a program nor a video is set.
     */
    public void setupMoreOptionViews() {
        final ViewGroup container = (ViewGroup) mMoreOptionsPanel.findViewById(R.id.m_controller_more_options_container);
        if (container == null || mProgram == null && mVideo == null) {
            return;
        }
        // Cleared first so repeated setProgram and setVideo calls do not stack duplicate rows.
        container.removeAllViews();

        // The MenuBuilder is never shown. It only turns the menu resource into item objects whose
        // visible items become custom rows.
        final MenuBuilder menuBuilder = new MenuBuilder(getContext());
        new SupportMenuInflater(getContext()).inflate(R.menu.menu_player_horizontal, menuBuilder);
        final ArrayList<MenuItemImpl> menuItemImpls = menuBuilder.getVisibleItems();
        if (menuItemImpls == null) {
            return;
        }

        for (int i = 0; i < menuItemImpls.size(); i++) {
            final MenuItemImpl menuItemImpl = menuItemImpls.get(i);
            // Favorite and watch-list rows are left out when ProgramUtil says personalization
            // should be hidden for the program.
            if ((R.id.menu_item_event_detail_watch_list == menuItemImpl.getItemId()
                    || R.id.menu_item_event_detail_favorite == menuItemImpl.getItemId())
                    && ProgramUtil.shouldHidePersonalization(mProgram)) {
                continue;
            }

            final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.comp_program_player_menu_item, container, false);


            final ActionMenuItemView itemIcon = (ActionMenuItemView) linearLayout.findViewById(R.id.menu_item_icon);
            final TextView itemText = (TextView) linearLayout.findViewById(R.id.menu_item_text);

            // Binds the item so mMenuClickListener can read it back with getItemData. The click
            // listener sits on the icon, so clicks arrive as ActionMenuItemView.
            itemIcon.initialize(menuItemImpl, 0);

            itemIcon.setOnClickListener(mMenuClickListener);

            if (R.id.menu_item_event_detail_favorite == menuItemImpl.getItemId()) {
                // Favorite and watch-list rows are added only when a program is set. With only a
                // video, the row holds just the remaining items.
                if (mProgram != null) {
                    // The selected state reflects whether the program is already a favorite; a
                    // successful click later flips it.
                    itemIcon.setSelected(PersonalizationManager.getDefault().isFavorite(mProgram.getId()));
                    ViewUtil.setLocalizedText(itemText, "nl.p.video.favroite");
                    container.addView(linearLayout);
                }

            } else if (R.id.menu_item_event_detail_watch_list == menuItemImpl.getItemId()) {
                if (mProgram != null) {
                    itemIcon.setSelected(PersonalizationManager.getDefault().isInQueue(mProgram.getId()));
                    ViewUtil.setLocalizedText(itemText, "nl.p.fightpass.watchlater");
                    container.addView(linearLayout);
                }
            } else {
                // Every visible item other than favorite and watch list gets the share label.
                ViewUtil.setLocalizedText(itemText, "nl.p.video.share");
                container.addView(linearLayout);
            }
        }
    }

    /**
     * Full screen shows the top and bottom bars, hides the close panel and center bar, and shows
     * the title. Windowed mode restores the back icon. Mini mode also hides the notify and
     * more-options panels and turns off the top and bottom bars.
     */
    public void notifyControllerChanged(boolean miniMode) {

        boolean isFullScreen = isFullScreen();

        if (isFullScreen) {
            if (mTopBar != null) {
                mTopBar.setNavigationIcon(null);
                mTopBar.setTitle(mTopBarTitle!=null?mTopBarTitle:"");
            }
            ViewUtil.setViewVisible(mClosePanel, false);
            ViewUtil.setBarSupported(mTopPanel, true);
            ViewUtil.setBarSupported(mBottomController, true);
            ViewUtil.setBarSupported(mCenterPlayPanel, false);
            // The full-screen button stays visible only while the player is not in a playback
            // state.
            ViewUtil.setViewVisible(mFullscreenBtn, !isInPlaybackState());
            mPlayListAlertView.setMiniMode(false);
        } else {
            if (mTopBar != null) {
                mTopBar.setNavigationIcon(R.drawable.icon_action_bar_navigation_back);
                mTopBar.setTitle("");
            }
            if (miniMode) {
                hideChannelNotifyPanel();
                ViewUtil.setViewVisible(mMoreOptionsPanel, false);
            }
            ViewUtil.setViewVisible(mClosePanel, miniMode);
            ViewUtil.setBarSupported(mTopPanel, mNormalTopPanelEnabled && !miniMode);
            ViewUtil.setBarSupported(mBottomController, !miniMode);
            // The center bar is supported only on tablets outside mini mode. A phone gets false,
            // and a tablet with miniMode false gets true.
            ViewUtil.setBarSupported(mCenterPlayPanel, !(miniMode || !DeviceManager.getDefault().isTablet()));
            ViewUtil.setViewVisible(mFullscreenBtn, !(miniMode || isInPlaybackState()));
            mPlayListAlertView.setMiniMode(miniMode);
        }
    }

    public void setTopBarTitle(String topBarTitle) {
        this.mTopBarTitle = topBarTitle;
    }

    public void setControllerListener(ControllerListener listener) {
        this.mListener = listener;
    }

    private final Toolbar.OnMenuItemClickListener mMenuListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The cast manager gets the first chance at each item, such as the media-route button.
            if (NLCast.getManager().handleOptionsItem(item)) {
                return true;
            } else if (R.id.menu_item_more_option == item.getItemId()) {
                // Opens the more-options panel only when it is hidden, and returns false when it
                // is already visible. The control bar is hidden to make room, except during a cast
                // session.
                if (mMoreOptionsPanel != null && mMoreOptionsPanel.getVisibility() != View.VISIBLE) {
                    ViewUtil.setViewVisible(mMoreOptionsPanel, true);
                    if(!NLCast.getManager().isSessionConnected()){
                        hideControlBar();
                    }
                    return true;
                }
            }
            return false;
        }
    };

    private final View.OnClickListener mNavigationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back first leaves full screen; only in windowed mode does it reach onBackClicked.
            if (isFullScreen()) {
                setFullScreen(false);
            } else {
                if (mListener != null) {
                    mListener.onBackClicked();
                }
            }
        }
    };

    private final OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (R.id.m_close_btn == v.getId()) {
                if (mListener != null) {
                    mListener.onCloseRequested();
                }
            } else if (R.id.m_btn_fight_card == v.getId()) {
                // Fight card and customize act as a pair: selecting one deselects the other before
                // the listener is told.
                v.setSelected(true);
                ViewUtil.setViewSelected(mBtnCustomize, false);
                if(mListener != null) {
                    mListener.onFightCardSelected();
                }
            } else if (R.id.m_btn_customize == v.getId()) {
                v.setSelected(true);
                ViewUtil.setViewSelected(mBtnFightCard, false);
                if(mListener != null) {
                    mListener.onCustomizeSelected();
                }
            } else if (R.id.close_option_more == v.getId()) {
                if (mMoreOptionsPanel != null && mMoreOptionsPanel.getVisibility() == View.VISIBLE) {
                    ViewUtil.setViewVisible(mMoreOptionsPanel, false);
                }
            }
        }

    };

    /**
     * Menu listener methods return whether the clicked icon should toggle its selected state;
     * nothing happens when no listener is set.
     */
    private final OnClickListener mMenuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener == null) {
                return;
            }
            if (v instanceof ActionMenuItemView) {
                boolean changeSelect = false;
                if (mProgram != null) {
                    // The program callback runs first. If the video is a ChannelVideo or EpgVideo,
                    // the channel callback also runs and its result replaces the program result.
                    changeSelect = mListener.onProgramMenuItemClicked(((ActionMenuItemView) v).getItemData(), mProgram);
                }
                if(mVideo != null && mVideo instanceof ChannelVideo){
                    changeSelect = mListener.onChannelMenuItemClicked(((ActionMenuItemView) v).getItemData(), ((ChannelVideo)mVideo).getChannel());
                }
                if(mVideo != null && mVideo instanceof EpgVideo){
                    changeSelect = mListener.onChannelMenuItemClicked(((ActionMenuItemView) v).getItemData(), ((EpgVideo)mVideo).getChannel());
                }

                if (changeSelect) {
                    v.setSelected(!v.isSelected());
                }
            } else {
                // A click on a whole row finds the icon inside it and always uses the program
                // callback.
                final ActionMenuItemView itemIcon = (ActionMenuItemView) v.findViewById(R.id.menu_item_icon);
                if (itemIcon != null && mListener.onProgramMenuItemClicked(itemIcon.getItemData(), mProgram)) {
                    itemIcon.setSelected(!itemIcon.isSelected());
                }
            }
        }
    };

    private final OnCastConnectionChangeListener mCastConnectionChangedListener = new OnCastConnectionChangeListener() {
        @Override
        public void onConnectionChanged(boolean connected) {
            // Only a new connection is handled: the top panel is then supported only in full
            // screen. A disconnect changes nothing here.
            if (connected) {
                if (mTopPanel != null) {
                    mTopPanel.setSupported(isFullScreen());
                }
            }
        }
    };

    private PersonalizationPresenter mPersonalizationPresenter;

    /**
     * Turns presenter results into exactly one onHistoryLoaded call. Errors and plain content both
     * report null, meaning no resume position.
     */
    private class PersonalizationPassiveViewWrapper implements PersonalizationPassiveView {

        private OnHistoryLoadedListener listener;

        public PersonalizationPassiveViewWrapper(OnHistoryLoadedListener listener) {
            this.listener = listener;
        }

        @Override
        public void showError(VolleyError volleyError) {
            listener.onHistoryLoaded(null);
        }

        @Override
        public void showContent() {
            listener.onHistoryLoaded(null);
        }

        /**
         * Reads the first content's position string, parses it as a double and truncates it, so
         * "12.7" becomes 12. Missing, empty or unparseable data yields null.
         */
        private Long extractResumePosition(NLSPListContentResponse response) {
            if (response == null ||
                    response.getContents() == null ||
                    response.getContents().isEmpty() ||
                    response.getContents().get(0) == null ||
                    response.getContents().get(0).getPosition() == null) {
                return null;
            }
            try {
                return (long) Double.parseDouble(response.getContents().get(0).getPosition());
            } catch (NumberFormatException nfe) {
                // do nothing.
            }
            return null;
        }

        @Override
        public void showPersonalizedContent(NLSPListContentResponse response) {
            Long resumePosition = extractResumePosition(response);
            // Only values above 1 are scaled by 1000 and announced in a toast, so 12 becomes 12000
            // before it is used as the start position.
            if (resumePosition != null && resumePosition > 1) {
                resumePosition *= 1000;
                Toast.makeText(getContext(),
                        ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.player.resumeinfo") + " " + mMediaTimeFormat.format(resumePosition, false),
                        Toast.LENGTH_LONG).show();
            }
            listener.onHistoryLoaded(resumePosition);
        }
    }

    private interface OnHistoryLoadedListener {
        /**
         * A null start position leaves the request's start position unset.
         */
        void onHistoryLoaded(Long startPosition);
    }

    /**
     * Maps the up-next panel's actions: next selects the pending program, replay plays the current
     * one, and close asks for the controller to close.
     */
    private final PlayerPlayListView.PlayListListener mPlayListListener = new PlayerPlayListView.PlayListListener() {

        @Override
        public void onNextVideo(NLSProgram mNextProgram) {
            if(mListener!=null){
                mListener.onProgramSelected(mNextProgram);
            }
        }

        @Override
        public void onReplay(NLSProgram mCurrentProgram) {
            if(mListener!=null){
                mListener.onProgramPlayed(mCurrentProgram);
            }
        }

        @Override
        public void onClose() {
            if(mListener!=null){
                mListener.onCloseRequested();
            }
        }
    };

    /**
     * The two boolean methods return true when the clicked menu icon should flip its selected
     * state.
     */
    public interface ControllerListener {

        void onBackClicked();

        void onCloseRequested();

        void onFightCardSelected();

        void onCustomizeSelected();

        void onToLiveClicked();

        void onProgramSelected(NLSProgram program);

        void onProgramPlayed(NLSProgram program);

        boolean onProgramMenuItemClicked(MenuItem menuItem, NLSProgram program);

        boolean onChannelMenuItemClicked(MenuItem menuItem, NLSChannel channel);
    }

    /**
     * Lets the host set the fight-card and customize selection without firing their click
     * callbacks.
     */
    public void setCustomizeBtnSelect(boolean isFightCardSelected, boolean isCustomizeSelected) {
        ViewUtil.setViewSelected(mBtnFightCard, isFightCardSelected);
        ViewUtil.setViewSelected(mBtnCustomize, isCustomizeSelected);
    }

    public void setCustomizeBtnVisible(boolean isFightCardVisible, boolean isCustomizeVisible) {
        ViewUtil.setViewVisible(mBtnFightCard, isFightCardVisible);
        ViewUtil.setViewVisible(mBtnCustomize, isCustomizeVisible);
    }

    @Override
    public void setOnFullScreenChangedListener(MediaControl.OnFullScreenChangedListener l) {
        super.setOnFullScreenChangedListener(l);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Two taps within 500 ms are treated as a double tap that enters full screen.
        if(event.getAction() == MotionEvent.ACTION_UP){
            // An ACTION_UP at 1000 records the time; one at 1400 is 400 later, within 500, so full
            // screen turns on. That hit does not update the time, so one at 1800 is 800 from 1000
            // and just records again.
            if(System.currentTimeMillis()-mTimestamp<=500){
                setFullScreen(true);
            }else{
                mTimestamp = System.currentTimeMillis();
            }
        }

        // The event always reaches the base class, so single-tap handling still happens.
        return super.onTouchEvent(event);
    }

    @Override
    public void showLoading(CharSequence stage) {
        super.showLoading(stage);
        // During a cast session, the connection view drops its remote client whenever loading is
        // shown.
        if (NLCast.getManager().isSessionConnected() && mCastConnectionView != null) {
            mCastConnectionView.unbindRemoteClient();
        }
    }


    @Override
    protected void onReset(boolean completed) {
        super.onReset(completed);
        //更新apprate的时间
        NLAppRate.updateWatchedTime((int) (getWatchedTime()/60000));
    }

    public void showChannelNotifyPanel(String channelName){

        // The name and text are set only when the panel was hidden; calls while it is showing keep
        // the earlier name.
        if(mChannelNotifyPanel.getVisibility()!=View.VISIBLE){
            ViewUtil.setViewVisible(mChannelNotifyPanel, true);
            mChannelNotify.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpass.fightpass24x7.upnext")+" : ");
            mChannelNotifyText.setText(channelName);
        }
    }

    public void hideChannelNotifyPanel(){
        ViewUtil.setViewVisible(mChannelNotifyPanel, false);
    }

    public void hideVideoViewControlBar() {
    }

    public void showVideoViewControlBar() {
    }
}
