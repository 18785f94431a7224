/*
 * Wraps the Cast framework for the app: it sets up the shared CastContext, keeps the connection,
 * current media and player state in sync, and passes changes on to registered listeners. It also
 * loads, queues and seeks media, sends JSON commands on a custom message namespace, and adds the
 * cast route button, the queue menu item, a mini controller and a one-time intro overlay to
 * activities. initialize must run first. It registers the session listener, and each connect then
 * attaches a remote-media listener, a progress listener and a 60-second status poller. Those
 * callbacks update cached fields (current provider, player state, position) before they notify
 * copies of the listener sets. Most session queries return null or idle when cast is unavailable
 * or when called off the main thread.
 */
package com.garlavo.android.chromecast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.garlavo.android.chromecast.interfaces.CastRemoteListenerImpl;
import com.garlavo.android.chromecast.interfaces.OnCastConnectionChangeListener;
import com.garlavo.android.chromecast.interfaces.OnCastPlaybackStatusChangeListener;
import com.garlavo.android.chromecast.interfaces.OnCastVideoChangeListener;
import com.garlavo.android.chromecast.interfaces.SessionManagerListenerImpl;
import com.garlavo.android.chromecast.provider.NLCastActivityManager;
import com.garlavo.android.chromecast.provider.NLCastMediaTrack;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.provider.NLGlobalDataProvider;
import com.garlavo.android.chromecast.provider.NLMediaRouteActionProvider;
import com.garlavo.android.chromecast.provider.NLQueueDataProvider;
import com.garlavo.android.chromecast.provider.NLVideoMediaRouteDialogFactory;
import com.garlavo.android.chromecast.ui.widget.NLMediaRouteButton;
import com.garlavo.android.chromecast.utils.CastLogger;
import com.garlavo.android.chromecast.utils.CastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no usable state until initialize runs. Before that, mConfiguration and mAppContext are
 * null, so isAvailable is false, and the methods that read the configuration directly, such as
 * isPlaylistEnabled and getMediaRouteDialogFactory, dereference null.
 */
public class NLCastManager {

    private static final CastLogger logger = CastLogger.forClass(NLCastManager.class);

    /**
     * Only logs. All setup, including the application context and the listener wiring, happens in
     * initialize.
     */
    public NLCastManager() {
        logger.info("!!!!!!!!!!!!!!!!!!!!!! GOOGLE CAST INSTANCE CREATED !!!!!!!!!!!!!!!!!!!!!!");
    }

    /**
     * Static, so the intro-overlay state is shared by every instance. initialize reloads it from
     * the persisted flag, and notifyCastDeviceDetected sets it to true only after an overlay was
     * actually shown.
     */
    private static boolean sHasShownShowcase = false;

    /**
     * Application context rather than an activity, so it stays valid across activity restarts. It
     * is used for the Play services check, text lookup, the queue provider and the MediaRouter.
     */
    private Context mAppContext;

    /**
     * Remains null when cast is disabled, when Play services are missing, or when
     * getSharedInstance throws. isAvailable tests it, and almost every cast call checks
     * isAvailable first.
     */
    private CastContext mCastContext;

    private NLCastConfiguration mConfiguration;

    /**
     * Only stored by setGlobalDataProvider and returned by getGlobalDataProvider. Nothing else in
     * this class reads it.
     */
    private NLGlobalDataProvider mGlobalDataProvider;

    /**
     * Initializes the NLCastManager
     *
     * @param context       the Context
     * @param configuration the configuration of NLCastManager
     */
    public void initialize(Context context, NLCastConfiguration configuration) {
        logger.info("!!!!!!!!!!!!!!!!!!!!!!!!!!! INIT GOOGLE CAST !!!!!!!!!!!!!!!!!!!!!!!!!!!");
        this.mAppContext = context.getApplicationContext();
        this.mConfiguration = configuration;
        sHasShownShowcase = CastUtil.hasShownIntroOverlay(mAppContext);

        logger.info("NLCastConfiguration:[{}]" + configuration);

        // Throws a NullPointerException out of initialize when a required activity class is
        // missing. mAppContext and mConfiguration are already set at that point, but no cast
        // context is created.
        validateConfiguration();
        // The options provider receives the configuration before the shared CastContext is
        // requested below.
        NLCastOptionsProvider.setConfiguration(configuration);
        if (!isChromeCastEnabled() || !isPlayServicesAvailable()) {
            // if Play services are not available, disable cast functionality
            logger.warn("GoogleCast is NOT available !!!!!!!!!");
            return;
        }
        // mCastContext must be assigned before the listeners below are added, because
        // addSessionListener returns early while isAvailable sees a null context. If an exception
        // is thrown before the assignment, the context stays null and every cast call behaves as
        // unavailable.
        try {
            mCastContext = CastContext.getSharedInstance(mAppContext);

            // A single logging listener is registered for video changes, playback status and
            // session events. The first two go into local sets, while the session one goes to the
            // framework's SessionManager.
            NLCastLoggerListener castLogger = new NLCastLoggerListener();
            addVideoChangeListener(castLogger);
            addPlaybackStatusListener(castLogger);
            addSessionListener(castLogger);
            // mSessionListener turns framework session events into onSessionConnectionChanged
            // calls, which drive every connection-dependent setup here.
            addSessionListener(mSessionListener);

            ((Application) mAppContext).registerActivityLifecycleCallbacks(mActivityManager);
            // Keeps mCastDevicesFound current and triggers the intro overlay when devices appear.
            mCastContext.addCastStateListener(mCastStateListener);

            logger.infoWithArgs("GoogleCast init finished correctly. [{}]", this);
        } catch (Exception ex) {
            // The exception is swallowed. Any listeners added to the local sets before the failure
            // stay registered, even though isAvailable then reports false.
            logger.warn("GoogleCast init Failed. mCastContext = null");
        }
    }

    /**
     * The expanded-controller activity is always required. The queue-list activity is required
     * only when the playlist is enabled; otherwise its absence just logs a warning. A missing
     * required class raises a NullPointerException.
     */
    private void validateConfiguration() {
        if (mConfiguration.getVideoControllerActivity() == null) {
            throw new NullPointerException("You forgot set the ExpandedController activity class, set it in NLCastConfiguration when init Google Cast.");
        }
        if (mConfiguration.getPlaylistViewActivity() == null) {
            if (mConfiguration.isEnablePlaylist()) {
                throw new NullPointerException("You forgot set the QueueList Activity class, set it in NLCastConfiguration when init Google Cast.");
            } else {
                logger.warn("the QueueList Activity class is NOT set !!!!!, can you make sure you will NEVER enable Cast Queue function in this project, if you maybe enable Queue function, you must set this Activity class now, with method NLCastConfiguration.setQueueListViewActivity()");
            }
        }
    }

    public String getAppName() {
        return CastUtil.getDeviceIdentifier(mAppContext);
    }

    /**
     * Gets the GlobalDataProvider
     *
     * @return An instance of {@link NLGlobalDataProvider} or null
     */
    public NLGlobalDataProvider getGlobalDataProvider() {
        return mGlobalDataProvider;
    }

    /**
     * Set the GlobalDataProvider
     *
     * @param provider An Instance of GlobalDataProvider
     */
    public void setGlobalDataProvider(NLGlobalDataProvider provider) {
        this.mGlobalDataProvider = provider;
    }

    /**
     * Gets the NLCastConfiguration instance
     */
    public NLCastConfiguration getConfiguration() {
        return mConfiguration;
    }

    /**
     * Checks if we are connected to a cast device
     *
     * @return true, if connected to a cast device
     */
    public boolean isSessionConnected() {
        final CastSession session = getCurrentSession();
        // False both when no session exists and when the call is off the main thread, because
        // getCurrentSession returns null in both cases.
        return session != null && session.isConnected();
    }

    public boolean isChromeCastEnabled() {
        // Null-safe, so it returns false before initialize instead of throwing.
        return mConfiguration != null && mConfiguration.isEnableChromeCast();
    }

    /**
     * Checks if GoogleCast is available. Returns false if GoogleCast is not enabled,
     * Google Play Services are not available, or the CastContext could not be created.
     */
    public boolean isAvailable() {
        // The Play services check is not cached. Each call queries GoogleApiAvailability again,
        // and most public methods reach this through isAvailable or getCurrentSession.
        return isChromeCastEnabled() && isPlayServicesAvailable() && mCastContext != null;
    }

    /**
     * Returns true without any check when cast is disabled. With forceOkButton it asks Play
     * services to fix itself and reports the returned Task's isSuccessful at that moment, which is
     * false while the Task has not yet completed. Otherwise it shows the platform error dialog at
     * most until the user picks Ignore.
     */
    public boolean checkPlayServices(final Activity activity, final boolean forceOkButton) {
        if (!isChromeCastEnabled()) {
            return true;
        }
        if (forceOkButton) {
            try {
                return GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity).isSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }

        // After the user has tapped Ignore once, the persisted flag makes this method return true
        // from then on without checking again.
        if (CastUtil.hasShownPlayServiceDialog(activity)) {
            return true;
        }

        try {
            // SUCCESS returns true immediately. Any other code falls through to build the error
            // dialog for that code, with request code 0.
            int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
            if (ConnectionResult.SUCCESS == errorCode) {
                return true;
            }

            final Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, 0);
            // The dialog is customized only when it is an AlertDialog: the message comes from
            // CastUtil, Ignore persists the flag above, and Remind later does nothing beyond
            // dismissing the dialog, so the dialog appears again on the next call.
            if (errorDialog instanceof AlertDialog) {
                AlertDialog alertDialog = (AlertDialog) errorDialog;
                alertDialog.setMessage(CastUtil.getPlayServicesErrorMessage(activity, errorCode));
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cast_common_google_play_services_button_ignore),
                        new Dialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CastUtil.markPlayServiceDialogShown(activity);
                            }
                        });
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.cast_common_google_play_services_button_reminder_later),
                        new Dialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
            }
            errorDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached whenever services are not ready, whether or not a dialog could be shown, so
        // callers treat false as "not usable yet".
        return false;
    }

    /**
     * Checks if we are connected to a cast device and that there is media loaded in the RemoteMediaPlayer
     */
    public boolean isCasting() {
        if (!isAvailable() || !isSessionConnected()) {
            logger.infoWithArgs("isCasting return -> false. isAvailable(): {}, isConnected():{}", isAvailable(), isSessionConnected());
            return false;
        }

        MediaInfo mediaInfo = getMediaInfo();
        return mediaInfo != null && mediaInfo.getCustomData() != null
                && MediaStatus.PLAYER_STATE_IDLE != getPlayerState();
    }

    /**
     * Matches appId against customData.appdata.id. For example, customData {"appdata":{"id":"x"}}
     * with the player PLAYING and appId "x" gives true; the same data with the player IDLE gives
     * false. A null appId or missing appdata returns false.
     */
    public boolean isCastingApp(String appId) {
        if (appId == null) {
            return false;
        }
        JSONObject customData = getCustomData();
        JSONObject appData = customData == null ? null : customData.optJSONObject("appdata");
        return appData != null && TextUtils.equals(appId, appData.optString("id"))
                && MediaStatus.PLAYER_STATE_IDLE != getPlayerState();
    }

    private final CastStateListener mCastStateListener = new CastStateListener() {
        @Override
        public void onCastStateChanged(int state) {
            // The assignment stores whether any device is available. The notify call runs only
            // when devices exist, so losing all devices just clears the flag.
            if (mCastDevicesFound = (state != CastState.NO_DEVICES_AVAILABLE)) {
                notifyCastDeviceDetected();
            }
        }
    };

    /**
     * Written only by the cast state listener. setShowcaseReady reads it to decide whether to
     * retry the overlay.
     */
    private boolean mCastDevicesFound;

    public boolean hasCastDevices() {
        return mCastDevicesFound;
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Created lazily by startStatusPolling on the thread that first reports a connected session.
     * Only the status poller is posted to it.
     */
    private Handler mHandler;

    /**
     * Returns immediately once the overlay has been shown. Otherwise it posts to a Handler bound
     * to the calling thread's Looper, so the attempt runs after the current message completes
     * rather than inside it.
     */
    protected void notifyCastDeviceDetected() {
        if (sHasShownShowcase) {
            return;
        }
        logger.info("CastManger onCastDeviceDetected. notify handler.");
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Several runnables can be queued before one of them succeeds, so the flag is
                // checked again under a lock. Only a true result from showCaseView sets it, which
                // means a failed attempt is retried on the next device detection, menu setup or
                // setShowcaseReady(true).
                synchronized (Runnable.class) {
                    if (sHasShownShowcase) {
                        return;
                    }
                    logger.info("notifyShowCaseView. sHasShowCaseView: false. need show.");
                    if ((sHasShownShowcase = showCaseView())) {
                        logger.info("notifyShowCaseView. show successfully, set sHasShowCaseView be true");
                    }
                }
            }
        });
    }

    /**
     * Targets the resumed activity tracked by the lifecycle callbacks. It first tries the route
     * menu item that addMediaRouterButton saved. If there is none, it tries a view with id
     * m_cast_panel, which must be an enabled, visible MediaRouteButton. Any other case returns
     * false, so the overlay can be tried again later.
     */
    protected boolean showCaseView() {
        Activity activity = mActivityManager.getResumedActivity();
        logger.infoWithArgs("notifyShowCaseView. activity:{}", activity);

        if (!mShowcaseReady || activity == null) {
            logger.infoWithArgs("notifyShowCaseView. context:{}, isReadyForShowcaseView:{}", activity, mShowcaseReady);
            logger.info("notifyShowCaseView returned false");
            return false;
        }

        final String showcaseText = getText(R.string.nl_cast_showcase);

        MenuItem miCast = mActivityManager.getMediaRouteMenuItem();
        boolean success;
        if (miCast != null) {
            success = showOverlayOnMenuItem(activity, miCast, mConfiguration.getShowcaseOverlayColorResId(), showcaseText);
            logger.infoWithArgs("showCaseView(using menu item). success?:{}", success);
        } else {
            View panelView = activity.findViewById(R.id.m_cast_panel);
            if (panelView == null || !(panelView instanceof MediaRouteButton)) {
                success = false;
            } else {
                if (panelView.isEnabled() && panelView.getVisibility() == View.VISIBLE) {
                    success = showOverlayOnButton(activity, (MediaRouteButton) panelView, mConfiguration.getShowcaseOverlayColorResId(), showcaseText);
                } else {
                    success = false;
                    logger.infoWithArgs("showCaseView [the view ({}) is not enabled or not VISIBLE]", panelView);
                }
            }

            logger.infoWithArgs("showCaseView(using custom cast button). success?:{}", success);
        }
        return success;
    }

    /**
     * Every user-visible string in this class goes through the text provider singleton with the
     * application context.
     */
    public String getText(@StringRes int resId) {
        return NLCastTextProvider.getInstance().getText(mAppContext, resId);
    }

    /**
     * Starts as true, so the overlay may appear before anyone calls setShowcaseReady or setActive.
     */
    private boolean mShowcaseReady = true;

    /**
     * The item must be visible and have an action view that has already been measured (width and
     * height above zero). An unmeasured view returns false so the caller retries later.
     * setSingleTime asks the Cast framework to show this overlay only once.
     */
    protected boolean showOverlayOnMenuItem(Activity activity, MenuItem menuItem, @ColorRes int overlayColorResId, String txtShowcase) {
        if (activity == null || menuItem == null || !menuItem.isVisible() || txtShowcase == null
                || menuItem.getActionView() == null || menuItem.getActionView().getWidth() <= 0
                || menuItem.getActionView().getHeight() <= 0) {
            return false;
        }
        final IntroductoryOverlay overlay = new IntroductoryOverlay.Builder(activity, menuItem)
                .setTitleText(txtShowcase)
                .setButtonText(getText(R.string.nl_cast_showcasebutton))
                .setOverlayColor(overlayColorResId)
                .setSingleTime()
                .build();
        overlay.show();
        return true;
    }

    /**
     * Uses the same rules as the menu-item variant, but checks the button's own visibility and
     * measured size instead of an action view.
     */
    protected boolean showOverlayOnButton(Activity activity, MediaRouteButton castButton, @ColorRes int overlayColorResId, String txtShowcase) {
        if (activity == null || castButton == null || castButton.getVisibility() != View.VISIBLE || txtShowcase == null ||
                castButton.getWidth() <= 0 || castButton.getHeight() <= 0) {
            return false;
        }
        final IntroductoryOverlay overlay = new IntroductoryOverlay.Builder(activity, castButton)
                .setTitleText(txtShowcase)
                .setButtonText(getText(R.string.nl_cast_showcasebutton))
                .setOverlayColor(overlayColorResId)
                .setSingleTime()
                .build();
        overlay.show();
        return true;
    }

    /**
     * Sets whether the showcase overlay may be shown
     *
     * @param ready true, if the showcase overlay may be shown
     */
    /**
     * The main screen, which hosts the cast controls, is alive (true) or gone (false): the showcase
     * overlay may show only while it is.
     */
    public void setActive(boolean active) {
        setShowcaseReady(active);
    }

    /**
     * Making the overlay ready while devices are already known triggers another overlay attempt.
     * Setting it to false only blocks later attempts; it does not remove an overlay that is
     * already showing.
     */
    public void setShowcaseReady(boolean ready) {
        mShowcaseReady = ready;
        if (mShowcaseReady && mCastDevicesFound) {
            notifyCastDeviceDetected();
        }
    }

    /**
     * The queue state lives in the provider singleton obtained with the application context. The
     * queue queries below read from it on each call and cache nothing.
     */
    public NLQueueDataProvider getQueueDataProvider() {
        return NLQueueDataProvider.getInstance(mAppContext);
    }

    /**
     * Returns true exactly when the queue provider reports an empty queue. playNow, addToQueue,
     * playNext and getQueueButtons branch on this value.
     */
    public boolean isQueueDetached() {
        return getQueueDataProvider().isQueueEmpty();
    }

    public int getQueueSize() {
        return getQueueDataProvider().getQueueSize();
    }

    public int getCurrentQueueItemId() {
        return getQueueDataProvider().getCurrentItemId();
    }

    public List<MediaQueueItem> getQueueItems() {
        return getQueueDataProvider().getQueueItems();
    }

    /**
     * Gets the RemoteMediaClient
     */
    public RemoteMediaClient getRemoteMediaClient() {
        // Null when there is no session, which also covers calls made off the main thread.
        CastSession session = getCurrentSession();
        return session == null ? null : session.getRemoteMediaClient();
    }

    /**
     * Gets the current Provider, built from the loaded media
     *
     * @return the current provider. Null, if no provider was found
     */
    public NLCastProvider getCurrentProvider() {
        MediaInfo mediaInfo = getMediaInfo();
        if (mediaInfo == null) {
            return null;
        }
        return new NLCastProvider(mediaInfo);
    }

    /**
     * Gets the MediaInfo
     */
    public MediaInfo getMediaInfo() {
        RemoteMediaClient mediaClient = getRemoteMediaClient();
        return mediaClient == null ? null : mediaClient.getMediaInfo();
    }

    /**
     * Gets the CustomData
     */
    public JSONObject getCustomData() {
        RemoteMediaClient mediaClient = getRemoteMediaClient();
        MediaInfo mediaInfo = mediaClient == null ? null : mediaClient.getMediaInfo();
        return mediaInfo != null ? mediaInfo.getCustomData() : null;
    }

    /**
     * Returns the current CastSession.
     *
     * @return null, if the method call is not on the MainThread or GoogleCast is NOT available.
     */
    @Nullable
    public CastSession getCurrentSession() {
        // Every session-based query in this class goes through here. Off the main thread it
        // returns null, so isSessionConnected, getRemoteMediaClient, getMediaInfo and
        // getPlayerState then report no session, no media and an idle player even while casting.
        if (!isAvailable() || !isMainThread()) {
            return null;
        }
        // Guards against a null SessionManager before asking it for the current cast session.
        SessionManager sessionManager = mCastContext.getSessionManager();
        return sessionManager == null ? null : sessionManager.getCurrentCastSession();
    }

    /**
     * Gets the CastDevice
     *
     * @return The CastDevice which is connected
     */
    public CastDevice getCastDevice() {
        if (!isAvailable()) {
            return null;
        }
        CastSession session = getCurrentSession();
        return session == null ? null : session.getCastDevice();
    }

    /**
     * Gets the device name
     */
    public String getDeviceName() {
        if (!isAvailable()) {
            return null;
        }
        CastDevice device = getCastDevice();
        return device == null ? null : device.getFriendlyName();
    }

    /**
     * Both values stay -1 until the progress listener reports a positive value. After that they
     * keep the last positive value, and nothing here resets them on disconnect.
     */
    private long mPosition = -1;
    private long mDuration = -1;
    /**
     * Set by the progress listener when at most 1000 ms remain. For example, duration 60000 and
     * position 59200 leave 800, so the flag is true; duration 60000 and position 50000 leave
     * 10000, so it is false.
     */
    private boolean mNearEnd;

    /**
     * Gets the current position of the cast playback
     */
    public long getPosition() {
        // Returns the cached value from progress updates (-1 before the first positive one), not a
        // fresh query to the receiver.
        return mPosition;
    }

    public void addConnectionChangeListener(OnCastConnectionChangeListener listener) {
        // The sets are HashSets, so adding an equal listener twice keeps a single entry and it is
        // notified once.
        mConnectionListeners.add(listener);
    }

    public void removeConnectionChangeListener(OnCastConnectionChangeListener listener) {
        mConnectionListeners.remove(listener);
    }

    public void addVideoChangeListener(OnCastVideoChangeListener listener) {
        mVideoChangeListeners.add(listener);
    }

    public void addPlaybackStatusListener(OnCastPlaybackStatusChangeListener listener) {
        mPlaybackStatusListeners.add(listener);
    }

    /**
     * Plays the provided {@link NLCastProvider} on the Cast-Device
     *
     * @param castProvider      the {@link NLCastProvider}
     */
    public void playNow(NLCastProvider castProvider) {
        playNow(castProvider, null);
    }

    /**
     * Plays the provided {@link NLCastProvider} on the Cast-Device
     *
     * @param castProvider      the {@link NLCastProvider}
     * @param listener          the callback that receives the result of the load request
     */
    public void playNow(NLCastProvider castProvider, ResultCallback<RemoteMediaClient.MediaChannelResult> listener) {
        logger.infoWithArgs("playNow [castProvider:{}]", castProvider);
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        // A missing provider or client (no session, or not on the main thread) only logs. The
        // result callback is never invoked in that case.
        if (castProvider == null || remoteMediaClient == null) {
            logger.error("playNow ERROR [castProvider:{}, remoteMediaClient:{}]", castProvider, remoteMediaClient);
            return;
        }
        if (isPlaylistEnabled()) {
            // the current CastProvider will Autoplay
            MediaQueueItem mediaQueueItem = new MediaQueueItem.Builder(castProvider.getMediaInfo()).setAutoplay(true).setPreloadTime(20).build();
            if (isQueueDetached() && getQueueSize() > 0) {
                remoteMediaClient.queueLoad(CastUtil.copyItemsWith(getQueueItems(), mediaQueueItem), getQueueSize(), MediaStatus.REPEAT_MODE_REPEAT_OFF, null).setResultCallback(listener);
            } else {
                MediaQueueItem[] items = new MediaQueueItem[]{mediaQueueItem};
                if (getQueueSize() == 0) {
                    remoteMediaClient.queueLoad(items, 0, MediaStatus.REPEAT_MODE_REPEAT_OFF, null).setResultCallback(listener);
                } else {
                    // Inserts before the current item and starts it. For example, with queue ids
                    // [1, 2] and current id 2, the new item lands between 1 and 2 and plays
                    // immediately.
                    remoteMediaClient.queueInsertAndPlayItem(mediaQueueItem, getCurrentQueueItemId(), null).setResultCallback(listener);
                }
            }
        } else {
            remoteMediaClient.load(castProvider.getMediaInfo()).setResultCallback(listener);
        }
    }

    /**
     * Uses the same first two branches as playNow, but the last one appends to the end of the
     * queue without starting playback. Returns true as soon as the request is issued; no result
     * callback is attached.
     */
    public boolean addToQueue(NLCastProvider provider) {
        logger.infoWithArgs("addToQueue [castProvider:{}]", provider);
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (provider == null || remoteMediaClient == null) {
            logger.error("addToQueue ERROR [castProvider:{}, remoteMediaClient:{}]", provider, remoteMediaClient);
            return false;
        }
        // the current CastProvider will Autoplay
        MediaQueueItem mediaQueueItem = new MediaQueueItem.Builder(provider.getMediaInfo()).setAutoplay(true).setPreloadTime(20).build();
        if (isQueueDetached() && getQueueSize() > 0) {
            remoteMediaClient.queueLoad(CastUtil.copyItemsWith(getQueueItems(), mediaQueueItem), getQueueSize(), MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
        } else {
            MediaQueueItem[] mediaQueueItems = new MediaQueueItem[]{mediaQueueItem};
            if (getQueueSize() == 0) {
                remoteMediaClient.queueLoad(mediaQueueItems, 0, MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
            } else {
                remoteMediaClient.queueAppendItem(mediaQueueItem, null);
            }
        }
        return true;
    }

    /**
     * Refuses when the queue is detached. Otherwise it places the item directly after the current
     * one. For example, with ids [5, 7, 9] and current 7 at index 1, it inserts before 9. With
     * current 9 at index 2, which is size minus 1, it appends. An empty queue starts a new
     * one-item queue.
     */
    public boolean playNext(NLCastProvider provider) {
        logger.infoWithArgs("playNext [castProvider:{}]", provider);
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (provider == null || isQueueDetached() || remoteMediaClient == null) {
            logger.error("playNext ERROR [castProvider:{}, isQueueDetached:{}, remoteMediaClient:{}]", provider, isQueueDetached(), remoteMediaClient);
            return false;
        }
        // the current CastProvider will Autoplay
        MediaQueueItem mediaQueueItem = new MediaQueueItem.Builder(provider.getMediaInfo()).setAutoplay(true).setPreloadTime(20).build();
        MediaQueueItem[] mediaQueueItems = new MediaQueueItem[]{mediaQueueItem};
        if (getQueueSize() == 0) {
            remoteMediaClient.queueLoad(mediaQueueItems, 0, MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
        } else {
            NLQueueDataProvider queueDataProvider = getQueueDataProvider();
            final int indexOf = queueDataProvider.indexOfItemId(queueDataProvider.getCurrentItemId());
            if (indexOf == queueDataProvider.getQueueSize() - 1) {
                remoteMediaClient.queueAppendItem(mediaQueueItems[0], null);
            } else {
                remoteMediaClient.queueInsertItems(mediaQueueItems, queueDataProvider.getItemAt(indexOf + 1).getItemId(), null);
            }
        }
        return true;
    }

    /**
     * The position is in milliseconds, as RemoteMediaClient.seek expects. Without a client the
     * call only logs, and the callback is not invoked.
     */
    public void seek(long position, ResultCallback<RemoteMediaClient.MediaChannelResult> listener) {
        logger.infoWithArgs("seek [position:{}]", position);
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null) {
            logger.error("seek ERROR [remoteMediaClient:{}]", remoteMediaClient);
            return;
        }
        remoteMediaClient.seek(position).setResultCallback(listener);
    }

    public static enum QueueButton {
        PLAY_NOW, PLAY_NEXT, ADD_TO_QUEUE
    }

    /**
     * A detached queue offers only PLAY_NOW. Any other queue also offers PLAY_NEXT and
     * ADD_TO_QUEUE, which match playNext and addToQueue.
     */
    public QueueButton[] getQueueButtons() {
        if (isQueueDetached()) {
            return new QueueButton[]{QueueButton.PLAY_NOW};
        } else {
            return new QueueButton[]{QueueButton.PLAY_NOW, QueueButton.PLAY_NEXT, QueueButton.ADD_TO_QUEUE};
        }
    }

    /*********************************** Base-Methods **********************************/

    /**
     * Adds the ProgressListener
     *
     * @param listener the ProgressListener
     */
    public void addProgressListener(RemoteMediaClient.ProgressListener listener) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        remoteMediaClient.addProgressListener(listener, 1000);
    }

    /**
     * Removes the ProgressListener
     *
     * @param listener the ProgressListener
     */
    public void removeProgressListener(RemoteMediaClient.ProgressListener listener) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        remoteMediaClient.removeProgressListener(listener);
    }

    /**
     * Adds a Listener for the Cast session
     *
     * @param listener The {@link SessionManagerListener}
     */
    public void addSessionListener(SessionManagerListener<CastSession> listener) {
        if (!isAvailable()) {
            return;
        }
        mCastContext.getSessionManager().addSessionManagerListener(listener, CastSession.class);
    }

    public void addMediaRouterButton(Activity activity, Menu menu) {
        addMediaRouterButton(activity, menu, true);
    }

    /**
     * Sets up the toolbar in order. The queue item gets a title, or is removed when the playlist
     * is off. The route item needs a MediaRouteActionProvider, and the custom style applies only
     * to NLMediaRouteActionProvider. CastButtonFactory then wires the route selector, the shared
     * dialog factory is attached, and the menu is saved for the overlay and for
     * prepareOptionsMenu. Finally the overlay is tried again.
     */
    public void addMediaRouterButton(Activity activity, Menu menu, boolean browsable) {
        logger.infoWithArgs("addMediaRouterButton. activity: {}, menu:{}", activity, menu);
        if (!isAvailable()) {
            return;
        }
        MenuItem itemShowQueue = menu.findItem(R.id.action_show_queue);
        if (itemShowQueue != null) {
            if (mConfiguration.isEnablePlaylist()) {
                itemShowQueue.setTitle(getText(R.string.nl_cast_menushowqueue));
            } else {
                menu.removeItem(R.id.action_show_queue);
            }
        }

        MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
        if (mediaRouteMenuItem == null) {
            // A menu without the route item stops here, so it is never saved with the activity and
            // cannot host the overlay.
            return;
        }

        mediaRouteMenuItem.setTitle(getText(R.string.nl_cast_menumediaroute));
        MediaRouteActionProvider mediaRouteActionProvider =
                (MediaRouteActionProvider) MenuItemCompat.getActionProvider(mediaRouteMenuItem);
        if (mediaRouteActionProvider == null) {
            return;
        }
        if (mediaRouteActionProvider instanceof NLMediaRouteActionProvider) {
            ((NLMediaRouteActionProvider) mediaRouteActionProvider).setCastButtonStyle(browsable);
        }

        MenuItem mediaRouteMenuItem2 = CastButtonFactory.setUpMediaRouteButton(mAppContext, menu,
                R.id.media_route_menu_item);

        if (mediaRouteMenuItem2 == null) {
            return;
        }

        mediaRouteActionProvider.setDialogFactory(getMediaRouteDialogFactory());

        // The saved activity and menu let showCaseView find the menu item and let
        // updateCurrentActivity refresh the queue item's visibility later.
        mActivityManager.setActivityMenu(activity, menu);

        notifyCastDeviceDetected();
    }

    public NLMediaRouteButton addMediaRouteButton(Context context, ViewGroup viewGroup) {
        // Uses the default layout with browsable style on.
        return addMediaRouteButton(context, viewGroup, R.layout.cast_custom_remote_button, true);
    }

    /**
     * Inflates without attaching to the container, searches the result for the route button, and
     * adds the inflated view to the group only when a button is found. It returns null, and adds
     * nothing, when cast is unavailable or the layout has no button.
     */
    public NLMediaRouteButton addMediaRouteButton(Context context, ViewGroup viewGroup, @LayoutRes int viewId, boolean browsable) {
        if (viewGroup == null || !isAvailable()) {
            return null;
        }

        View castPanel = LayoutInflater.from(context).inflate(viewId, viewGroup, false);
        NLMediaRouteButton mediaRouteButton = findMediaRouteButton(castPanel);

        if (mediaRouteButton == null) {
            return null;
        }

        mediaRouteButton.setCastButtonStyle(browsable);
        CastButtonFactory.setUpMediaRouteButton(mAppContext, mediaRouteButton);
        mediaRouteButton.setDialogFactory(getMediaRouteDialogFactory());
        viewGroup.addView(castPanel);
        return mediaRouteButton;
    }

    /**
     * A depth-first search that returns the first match in child order. For example, for a
     * LinearLayout containing [TextView, FrameLayout containing the button], the TextView is
     * skipped and the recursion into the FrameLayout returns the button.
     */
    protected NLMediaRouteButton findMediaRouteButton(View castPanel) {
        if (castPanel == null) {
            return null;
        }

        if (castPanel instanceof NLMediaRouteButton) {
            return (NLMediaRouteButton) castPanel;
        }

        if (!(castPanel instanceof ViewGroup)) {
            return null;
        }

        ViewGroup viewParent = (ViewGroup) castPanel;
        final int childCount = viewParent.getChildCount();
        if (childCount <= 0) {
            return null;
        }

        for (int i = 0; i < childCount; i++) {
            View childView = viewParent.getChildAt(i);
            if (childView instanceof ViewGroup || childView instanceof NLMediaRouteButton) {
                NLMediaRouteButton result = findMediaRouteButton(childView);
                if (result != null) {
                    return result;
                }
            }
        }

        return null;
    }

    /**
     * Created once and shared by every menu and button setup. The configuration flags are read
     * only at the first creation, so later configuration changes do not reach this factory.
     */
    private NLVideoMediaRouteDialogFactory mMediaRouteDialogFactory;

    public NLVideoMediaRouteDialogFactory getMediaRouteDialogFactory() {
        if (mMediaRouteDialogFactory == null) {
            mMediaRouteDialogFactory = new NLVideoMediaRouteDialogFactory();
            mMediaRouteDialogFactory.setShowStopControl(mConfiguration.isEnableVolumeControl());
            mMediaRouteDialogFactory.setShowVolumeControl(mConfiguration.isEnableVolumeControl());
            logger.info("getMediaRouteDialogFactory: " + mMediaRouteDialogFactory);
        }
        return mMediaRouteDialogFactory;
    }

    /*********************************** Activity Lifecycle-Methods *********************************/

    public boolean dispatchVolumeKeyEvent(KeyEvent event) {
        logger.infoWithArgs("onDispatchVolumeKeyEvent. event:{}", event);
        if (!isAvailable())
            return false;
        return mCastContext.onDispatchVolumeKeyEventBeforeJellyBean(event);
    }

    /**
     * Uses the resumed activity from the lifecycle callbacks, not the activity that received the
     * click. Only the show-queue item is handled: it starts the configured queue-list activity and
     * returns true.
     */
    public boolean handleOptionsItem(MenuItem menuItem) {
        logger.infoWithArgs("onOptionsItemSelected. menuItem:{}", menuItem);
        Activity currentActivity = mActivityManager.getResumedActivity();
        if (currentActivity == null || menuItem == null) {
            return false;
        }

        if (R.id.action_show_queue == menuItem.getItemId() ) {
            currentActivity.startActivity(new Intent(currentActivity, mConfiguration.getPlaylistViewActivity()));
            return true;
        }
        return false;
    }

    /**
     * The queue item is visible only while a session is connected and the playlist is enabled. A
     * null menu or a menu without the item is ignored.
     */
    public void prepareOptionsMenu(Menu menu) {
        logger.infoWithArgs("onPrepareOptionsMenu. menu:{}", menu);
        MenuItem queueItem = menu == null ? null : menu.findItem(R.id.action_show_queue);
        if (queueItem == null) {
            return;
        }
        queueItem.setVisible(isSessionConnected() && mConfiguration.isEnablePlaylist());
    }

    /**
     * Re-applies the queue item's visibility to the menu saved by addMediaRouterButton. It runs on
     * every activity resume and on every connection change.
     */
    private void updateCurrentActivity() {
        Menu menu = mActivityManager.getActivityMenu();
        prepareOptionsMenu(menu);
    }

    /**
     * Registered as application lifecycle callbacks in initialize. The base class tracks the
     * resumed activity and its saved menu, and each resume refreshes that menu.
     */
    private final NLCastActivityManager mActivityManager = new NLCastActivityManager() {
        @Override
        public void onActivityResumed(Activity activity) {
            super.onActivityResumed(activity);
            updateCurrentActivity();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            super.onActivityPaused(activity);
        }
    };

    public boolean isPlaylistEnabled() {
        return mConfiguration.isEnablePlaylist();
    }

    /**
     * A missing view id makes the container null, so the call returns false without inflating
     * anything.
     */
    public boolean addMiniController(Activity activity, @IdRes int containerId) {
        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        return addMiniController(activity, container);
    }

    public boolean addMiniController(Activity activity, ViewGroup container) {
        return addMiniController(activity, container, mConfiguration.getMiniControllerLayoutId());
    }

    /**
     * A layout id of 0 means no mini controller is configured. The layout is inflated without
     * attaching and then added as the container's last child.
     */
    public boolean addMiniController(Activity activity, ViewGroup container, @LayoutRes int layoutResId) {
        if (!isAvailable() || activity == null || container == null || layoutResId == 0) {
            return false;
        }
        LayoutInflater layoutInflater = activity.getLayoutInflater();

        View controller = layoutInflater.inflate(layoutResId, container, false);
        container.addView(controller);
        return true;
    }

    public boolean removeMiniController(Activity activity, @IdRes int containerId) {
        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        return removeMiniController(activity, container);
    }

    /**
     * Removes every child of the container, not only a view added by addMiniController.
     */
    public boolean removeMiniController(Activity activity, ViewGroup container) {
        if (activity == null || container == null) {
            return false;
        }
        container.removeAllViews();
        return true;
    }


    /**
     * The listener on Cast Connection Changed, e.g. when device connected or disconnected
     */
    private final SessionManagerListener<CastSession> mSessionListener = new SessionManagerListenerImpl() {

        @Override
        public void sessionStarted(CastSession session, String sessionId) {
            super.sessionStarted(session, sessionId);
            onSessionConnectionChanged(true);
        }

        @Override
        public void sessionStartFailed(CastSession session, int error) {
            super.sessionStartFailed(session, error);
            onSessionConnectionChanged(false);
        }

        @Override
        public void sessionEnded(CastSession session, int error) {
            super.sessionEnded(session, error);
            onSessionConnectionChanged(false);
        }

        @Override
        public void sessionResumed(CastSession session, boolean wasSuspended) {
            super.sessionResumed(session, wasSuspended);
            onSessionConnectionChanged(true);
        }

        @Override
        public void sessionResumeFailed(CastSession session, int error) {
            super.sessionResumeFailed(session, error);
            onSessionConnectionChanged(false);
        }
    };

    /**
     * Listens on media metadata and status updates of the RemoteMediaClient
     */
    private final RemoteMediaClient.Listener mRemoteListener = new CastRemoteListenerImpl() {

        @Override
        public void onMetadataUpdated() {
            super.onMetadataUpdated();
            NLCastProvider currentProvider = getCurrentProvider();
            if (mCurrentProvider == null && currentProvider == null) {
                return;
            }
            // compare by content id
            if (mCurrentProvider == null || currentProvider == null) {
                notifyVideoChanged(currentProvider, mCurrentProvider);
            } else if (!TextUtils.equals(currentProvider.getContentId(), mCurrentProvider.getContentId())) {
                notifyVideoChanged(currentProvider, mCurrentProvider);
            }
        }

        @Override
        public void onStatusUpdated() {
            super.onStatusUpdated();
            int playerState = getPlayerState();
            if (mPlayerState != playerState) {
                notifyPlaybackStatus(playerState);
            }
        }

    };

    /**
     * Asks the receiver for a status update and schedules the next poll 60 seconds after the
     * reply, so the interval is 60 seconds plus round-trip time. Polling stops once no connected
     * client remains, because the runnable then returns without posting itself again.
     */
    private final Runnable mStatusPoller = new Runnable() {
        @Override
        public void run() {
            RemoteMediaClient remoteMediaClient = isSessionConnected() ? getRemoteMediaClient() : null;
            if (remoteMediaClient == null) {
                return;
            }
            remoteMediaClient.requestStatus().setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(@NonNull RemoteMediaClient.MediaChannelResult result) {
                    handleStatusResult(result);
                }

                public void handleStatusResult(@NonNull RemoteMediaClient.MediaChannelResult result) {
                    mHandler.postDelayed(mStatusPoller, 60*1000);
                }
            });
        }
    };

    /**
     * The last provider and player state sent to listeners. The remote listener compares new
     * values against these to avoid duplicate notifications.
     */
    private NLCastProvider mCurrentProvider;
    private int mPlayerState;
    private boolean mBusy;

    /**
     * Keeps the last positive position and duration. mNearEnd uses the raw arguments of each
     * update, so duration 0 and position 0 also count as near the end.
     */
    private final RemoteMediaClient.ProgressListener progressListener = new RemoteMediaClient.ProgressListener() {
        @Override
        public void onProgressUpdated(long position, long duration) {
            if (position > 0) {
                mPosition = position;
            }
            if (duration > 0) {
                mDuration = duration;
            }
            if (duration - position <= 1000) {
                mNearEnd = true;
            } else {
                mNearEnd = false;
            }
        }
    };

    /**
     * Synchronized sets let listeners be added from any thread. The notify methods iterate over a
     * copy, so a listener can add or remove itself during its own callback.
     */
    private final Set<OnCastConnectionChangeListener> mConnectionListeners = Collections.synchronizedSet(new HashSet<OnCastConnectionChangeListener>());
    private final Set<OnCastVideoChangeListener> mVideoChangeListeners = Collections.synchronizedSet(new HashSet<OnCastVideoChangeListener>());
    private final Set<OnCastPlaybackStatusChangeListener> mPlaybackStatusListeners = Collections.synchronizedSet(new HashSet<OnCastPlaybackStatusChangeListener>());

    /*********************************** Custom Data Methods **********************************/

    /**
     * Checks if cc608 is enabled
     *
     * @return null, if the status is not found
     */
    public Boolean isCc608Enabled() {
        JSONObject data = getCustomData();
        return data == null ? null : data.optBoolean("cc608", false);
    }

    /**
     * This enables or disables the cc608
     *
     * @param enabled  (true or false)
     * @param listener Callback to get notified if an error occurs.
     */
    public void setCc608Enabled(boolean enabled, ResultCallback<Status> listener) {
        // Sends one of two fixed JSON literals through sendMessage, so the callback fires only
        // after the follow-up status reply arrives.
        if (enabled) {
            sendMessage("{\"cc608\": true}", listener);
        } else {
            sendMessage("{\"cc608\": false}", listener);
        }
    }

    /**
     * This sets the Text Language
     *
     * @param media the media to set. Null, if no more selected
     */
    public void setTextTrack(NLCastMediaTrack media) {
        // Null media or a null language sends the textLanguage key with an empty value. Otherwise
        // the language string is placed between the quotes.
        String txt = "{\"textLanguage\": \"" + ((media == null || media.getLanguage() == null) ? "" : media.getLanguage()) + "\"}";
        sendMessage(txt, null);
    }

    /**
     * This sets the Audio Language
     *
     * @param media the media to set. Null, if no more selected
     */
    public void setAudioTrack(NLCastMediaTrack media) {
        String txt = "{\"audioLanguage\": \"" + ((media == null || media.getLanguage() == null) ? "" : media.getLanguage()) + "\"}";
        sendMessage(txt, null);
    }

    /**
     * This returns the text tracks (subtitle)
     *
     * @return Null, if there are no tracks available
     */
    public ArrayList<NLCastMediaTrack> getTextTracks() {
        JSONObject data = getCustomData();
        return data == null ? null : parseTracks(data, "text");
    }

    /**
     * This returns the audio tracks
     *
     * @return Null, if there are no tracks available
     */
    public ArrayList<NLCastMediaTrack> getAudioTracks() {
        JSONObject data = getCustomData();
        return data == null ? null : parseTracks(data, "audio");
    }

    /**
     * Reads customData.tracks, then the array under the given type. For example,
     * {"tracks":{"audio":[{...},{...}]}} with type "audio" gives two tracks. A missing tracks
     * object or array gives null, not an empty list.
     */
    private ArrayList<NLCastMediaTrack> parseTracks(JSONObject data, String type) {
        if (data == null || type == null) {
            return null;
        }
        JSONObject tracks = data.optJSONObject("tracks");
        JSONArray array = tracks == null ? null : tracks.optJSONArray(type);
        if (array == null) {
            return null;
        }
        final int length = array.length();
        ArrayList<NLCastMediaTrack> result = new ArrayList<NLCastMediaTrack>(length);
        int i;
        for (i = 0; i < length; i++) {
            NLCastMediaTrack media = new NLCastMediaTrack(array.optJSONObject(i));
            result.add(media);
        }
        return result;
    }

    /**
     * Sends a message via DataChannel to a cast device
     *
     * @param message  the message
     * @param listener Callback to get notified if an error occurs.
     */
    public void sendMessage(String message, final ResultCallback<Status> listener) {
        logger.info("sendMessage [message:]" + message);
        final CastSession session = getCurrentSession();
        if (message == null || session == null) {
            return;
        }
        session.sendMessage("urn:x-cast:com.garlavo.cast.message", message).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status result) {
                handleSendResult(result);
            }

            public void handleSendResult(@NonNull final Status status) {
                if (session.getRemoteMediaClient() == null) {
                    return;
                }
                // after sending the message, request the status before notifying the callback
                session.getRemoteMediaClient().requestStatus().setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onResult(@NonNull RemoteMediaClient.MediaChannelResult result) {
                        handleStatusResult(result);
                    }

                    public void handleStatusResult(@NonNull RemoteMediaClient.MediaChannelResult result) {
                        if (listener != null) {
                            listener.onResult(status);
                        }
                    }
                });
            }
        });
    }

    /**
     * Notifies listeners about connection changes
     *
     * @param connected true, if connected
     */
    protected void onSessionConnectionChanged(final boolean connected) {
        updateCurrentActivity();
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();

        if (connected) {
            if (remoteMediaClient != null) {
                remoteMediaClient.addListener(mRemoteListener);
                remoteMediaClient.requestStatus().setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onResult(@NonNull RemoteMediaClient.MediaChannelResult result) {
                        handleStatusResult(result);
                    }

                    public void handleStatusResult(@NonNull RemoteMediaClient.MediaChannelResult result) {
                        notifyConnectionListeners(connected);
                    }
                });
            } else {
                notifyConnectionListeners(connected);
            }
            // add progress listener
            addProgressListener(progressListener);
        } else {
            if (remoteMediaClient != null) {
                remoteMediaClient.removeListener(mRemoteListener);
            }
            notifyConnectionListeners(connected);
            // remove progress listener
            removeProgressListener(progressListener);
        }
        startStatusPolling(connected);
    }

    /**
     * The Handler is created on the first call, on the calling thread. Removing pending callbacks
     * before posting keeps repeated connects from stacking several pollers. The first poll runs 60
     * seconds after connecting.
     */
    private void startStatusPolling(boolean go) {
        if (go) {
            if (mHandler == null) {
                mHandler = new Handler();
            } else {
                mHandler.removeCallbacks(mStatusPoller);
            }
            mHandler.postDelayed(mStatusPoller, 60*1000);
        } else {
            if (mHandler != null) {
                mHandler.removeCallbacks(mStatusPoller);
            }
        }
    }

    /**
     * Notifies all Listeners about the connection Change
     *
     * @param connected true, when connected to a cast device
     */
    private void notifyConnectionListeners(boolean connected) {
        // Exits early when no one is registered. Otherwise it iterates over a copy so that changes
        // made during callbacks do not disturb the loop.
        if (mConnectionListeners.isEmpty()) {
            return;
        }
        Set<OnCastConnectionChangeListener> listeners = new HashSet<OnCastConnectionChangeListener>(mConnectionListeners);
        for (OnCastConnectionChangeListener listener : listeners) {
            listener.onConnectionChanged(connected);
        }
    }

    /**
     * Notifies all Listeners about the video Change
     *
     * @param currentProvider the current Provider
     * @param lastProvider    the last Provider, if available
     */
    private void notifyVideoChanged(NLCastProvider currentProvider, NLCastProvider lastProvider) {
        // The cached provider is updated before the empty-set check, so the comparison in
        // onMetadataUpdated stays correct even with no listeners.
        this.mCurrentProvider = currentProvider;
        if (mVideoChangeListeners.isEmpty()) {
            return;
        }
        Set<OnCastVideoChangeListener> listeners = new HashSet<OnCastVideoChangeListener>(mVideoChangeListeners);
        for (OnCastVideoChangeListener listener : listeners) {
            listener.onVideoChanged(currentProvider, lastProvider);
        }
    }

    /**
     * Notifies all Listeners about the playback Status
     *
     * @param status the new player state
     */
    private void notifyPlaybackStatus(int status) {
        // The cached state is stored before the empty-set check, so later status updates compare
        // against it even with no listeners.
        this.mPlayerState = status;
        if (mPlaybackStatusListeners.isEmpty()) {
            return;
        }
        Set<OnCastPlaybackStatusChangeListener> listeners = new HashSet<OnCastPlaybackStatusChangeListener>(mPlaybackStatusListeners);
        for (OnCastPlaybackStatusChangeListener listener : listeners) {
            listener.onPlaybackStatusChanged(status);
        }
    }

    /**
     * Any exception from the availability check is logged and treated as unavailable.
     */
    public boolean isPlayServicesAvailable() {
        try {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mAppContext)
                    == ConnectionResult.SUCCESS;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Reports IDLE when there is no client or no media status, including off the main thread.
     * isCasting and isCastingApp therefore see an idle player in those cases.
     */
    public int getPlayerState() {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client == null || client.getMediaStatus() == null) {
            return MediaStatus.PLAYER_STATE_IDLE;
        }
        return client.getMediaStatus().getPlayerState();
    }

    /**
     * Returns 0 when there is no client or no media status. Otherwise it returns the receiver's
     * idle reason.
     */
    public int getIdleReason() {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client == null || client.getMediaStatus() == null) {
            return 0;
        }
        return client.getMediaStatus().getIdleReason();
    }

    /**
     * Disconnects by unselecting the route through the MediaRouter with the disconnected reason,
     * rather than through the CastContext, so this works even when mCastContext is null.
     */
    public void disconnect() {
        logger.info("disconnect() called");
        MediaRouter router = MediaRouter.getInstance(mAppContext);
        if (router != null) {
            router.unselect(MediaRouter.UNSELECT_REASON_DISCONNECTED);
        }
    }
}
