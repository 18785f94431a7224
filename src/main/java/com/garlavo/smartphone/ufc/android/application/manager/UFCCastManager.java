/*
 * Sets up casting for the app and turns what plays on the receiver into watch-history uploads.
 * onInit builds the cast configuration from values saved in shared preferences. After that, a
 * dynamic-configuration listener keeps both the saved values and the live configuration in step
 * with server changes. While a session is connected, a connection listener attaches media and
 * progress listeners to the RemoteMediaClient. Those listeners cache the player state, last
 * position and duration, which become an upload when playback finishes or the session drops.
 * showCastMenu offers queue actions for a program while something else is casting.
 */
package com.garlavo.smartphone.ufc.android.application.manager;

import android.app.Application;
import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastConfiguration;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.interfaces.OnCastConnectionChangeListener;
import com.garlavo.android.chromecast.interfaces.OnPlayNowListener;
import com.garlavo.android.chromecast.interfaces.OnPopupMenuListener;
import com.garlavo.android.chromecast.provider.NLCastGlobalData;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.provider.NLGlobalDataProvider;
import com.garlavo.android.chromecast.utils.CastUtil;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.common.NLCookieManager;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.assist.video.ProgramVideo;
import com.garlavo.smartphone.ufc.android.presenter.PersonalizationPresenter;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.CastQueueListViewActivity;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.CastVideoControllerActivity;
import com.garlavo.smartphone.ufc.android.util.CommonUtil;
import com.garlavo.smartphone.ufc.android.util.DialogUtil;
import com.garlavo.smartphone.ufc.android.util.PageUtil;
import com.garlavo.smartphone.ufc.android.util.ProgramUtil;
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

public class UFCCastManager extends BaseManager {

    @Override
    protected void onCreate(Application application) {
        super.onCreate(application);
    }

    @Override
    protected void onInit(Application application) {
        super.onInit(application);
        // Values come from shared preferences written by the dynamic-configuration listener below,
        // so a new appId only takes effect on a later onInit. Until something is saved, cast and
        // playlist default to on and captions to off, and CommonUtil can still force cast off.
        configureCast(application, SharedPreferenceUtil.getCastAppId(application, "YOUR_CAST_APP_ID"),
                !CommonUtil.isCastDisabled() && SharedPreferenceUtil.isCastEnabled(application, true),
                SharedPreferenceUtil.isCastPlaylistEnabled(application, true),
                SharedPreferenceUtil.isCastCaptionsEnabled(application, false));

        ConfigurationManager.getDefault().addOnDynamicConfigurationChangedListener(new ConfigurationManager.OnDynamicConfigurationChangedListener() {
            @Override
            public void onDynamicConfigurationChanged(ConfigurationManager manager, DynamicConfiguration configuration, boolean changed) {
                // All four values are read from the nl.service.chromecast option; cast counts as
                // enabled only if that option is on and CommonUtil has not disabled casting.
                String appId = manager.getParam("nl.service.chromecast", "appId");
                boolean isCastEnable = !CommonUtil.isCastDisabled() && manager.isOptionEnabled("nl.service.chromecast");
                boolean isPlaylistEnable = ParseUtil.toBoolean(manager.getParam("nl.service.chromecast", "enablePlayList"));
                boolean isEnableCC = ParseUtil.toBoolean(manager.getParam("nl.service.chromecast", "enableCastCC"));

                // Persisted so the next onInit starts from the latest server values rather than
                // the defaults.
                SharedPreferenceUtil.saveCastSettings(application, appId, isCastEnable, isPlaylistEnable, isEnableCC);

                // The three flags are applied to the running configuration in place; appId is not,
                // because it is only passed to the builder in configureCast.
                if (castConfiguration != null) {
                    castConfiguration.setEnableChromeCast(isCastEnable);
                    castConfiguration.setEnablePlaylist(isPlaylistEnable);
                    castConfiguration.setEnableCaptionsPreference(isEnableCC);
                }
            }
        });
    }

    /**
     * Built once by configureCast and kept so configuration changes can update it without
     * rebuilding.
     */
    private NLCastConfiguration castConfiguration;

    private void configureCast(Context context, String appId, boolean isCastEnable,
                               boolean isPlaylistEnable, boolean isCCEnable) {
        // Every option is set on the builder before build(), and the manager is initialized with
        // the result before the connection listener and data provider are attached to it.
        NLCastConfiguration.Builder builder = new NLCastConfiguration.Builder(appId);
        builder.setEnablePlaylist(isPlaylistEnable);
        builder.setEnableVolumeControl(true);
        builder.setEnableChromeCast(isCastEnable);
        builder.setPlaylistViewActivity(CastQueueListViewActivity.class);
        builder.setVideoControllerActivity(CastVideoControllerActivity.class);
        builder.setEnableCaptionsPreference(isCCEnable);
        builder.setNotificationSmallIcon(R.drawable.icon_cast_notification_small_icon);
        builder.setShowcaseOverlayColorResId(R.color.colorAccent);
        castConfiguration = builder.build();
        getCastManager().initialize(context, castConfiguration);
        getCastManager().addConnectionChangeListener(connectionListener);
        getCastManager().setGlobalDataProvider(new NLGlobalDataProvider() {
            @Override
            public NLCastGlobalData getGlobalData() {
                // A new object is filled on each call from the current login state, so the token,
                // user names and cookies are those present when it is requested.
                NLCastGlobalData data = new NLCastGlobalData();
                data.setAccessToken(APIManager.getDefault().getAccessToken());
                NLSDeviceLinkResponse response = APIManager.getDefault().getDeviceLinkResponse();
                // Without a device link response, the user name fields stay unset.
                if (response != null) {
                    data.setUsername(response.getUsername());
                    data.setTrackUsername(response.getTrackUsername());
                }

                // The data center id and session id come from the cookies stored for the
                // nl.service.app URL; when there are no cookies, both stay unset.
                List<HttpCookie> cookies = NLCookieManager.getCookies(URI.create(ConfigurationManager.NLConfigurations.getUrl("nl.service.app")));
                if (cookies != null) {
                    data.setNldc(CastUtil.getDataCenterId(cookies));
                    data.setJsessionId(CastUtil.getSessionId(cookies));
                }

                // Subscriber type is derived from login and subscription status; the last two
                // arguments are passed as false.
                data.setUserType(CastUtil.getSubscriberType(APIManager.getDefault().isLoggedIn(), UFCAPIManager.getInstance().hasSubscription(), false, false));
                return data;
            }
        });
    }

    /**
     * Listeners stay on the RemoteMediaClient only while connected; on disconnect they are removed
     * if the client is still available, and unfinished playback is reported.
     */
    private final OnCastConnectionChangeListener connectionListener = new OnCastConnectionChangeListener() {
        @Override
        public void onConnectionChanged(boolean toConnected) {
            RemoteMediaClient client = UFCCastManager.getCastManager().getRemoteMediaClient();
            if (toConnected) {
                if (client != null) {
                    client.addListener(remoteMediaListener);
                    // The progress listener is called about once per second, so lastPosition
                    // trails the receiver by roughly that much.
                    client.addProgressListener(progressListener, 1000);
                }
            } else {
                if (client != null) {
                    client.removeListener(remoteMediaListener);
                    client.removeProgressListener(progressListener);
                }

                // The check is against PLAYER_STATE_IDLE, and the starting value -1 never equals
                // it, so before any status update only lastPosition > 0 gates the report. Example:
                // lastPosition 1800000 and lastDuration 3600000 give resumeProgramAt(1800000,
                // false), while equal values mark the program completed. If onStatusUpdated
                // already recorded IDLE after a finish, nothing is reported a second time.
                if (playerState != MediaStatus.PLAYER_STATE_IDLE && lastPosition > 0) {
                    resumeProgramAt(lastPosition, lastPosition == lastDuration);
                    // Reset so values from this session cannot be reported again on a later
                    // disconnect.
                    playerState = -1;
                    lastPosition = -1;
                    lastDuration = -1;
                }
            }
        }
    };

    /**
     * Receiver state cached by the listeners below, with -1 meaning no value yet; read and reset
     * by the disconnect branch above.
     */
    private int playerState = -1;
    private long lastPosition = -1;
    private long lastDuration = -1;

    private final RemoteMediaClient.Listener remoteMediaListener = new RemoteMediaClient.Listener() {
        @Override
        public void onStatusUpdated() {
            NLCastManager manager = getCastManager();
            RemoteMediaClient client = manager == null ? null : manager.getRemoteMediaClient();
            if (client == null) {
                return;
            }
            // Stored on every status update so the disconnect branch can tell whether playback had
            // already gone idle.
            playerState = manager.getPlayerState();
            // playback finished: record the program as fully watched
            if (MediaStatus.PLAYER_STATE_IDLE == playerState &&
                    MediaStatus.IDLE_REASON_FINISHED == getCastManager().getIdleReason() &&
                    client.getApproximateStreamPosition() == 0) {
                // A finished stream reports its full duration as the position with completed set
                // to true; a duration of 0 or less reports nothing.
                if (client.getStreamDuration() > 0) {
                    resumeProgramAt(client.getStreamDuration(), true);
                }
            }
        }

        @Override
        public void onMetadataUpdated() {

        }

        @Override
        public void onQueueStatusUpdated() {

        }

        @Override
        public void onPreloadStatusUpdated() {

        }

        @Override
        public void onSendingRemoteMediaRequest() {

        }

        @Override
        public void onAdBreakStatusUpdated() {

        }
    };

    /**
     * Only records the latest values; nothing else happens until a disconnect reads them.
     */
    private final RemoteMediaClient.ProgressListener progressListener = new RemoteMediaClient.ProgressListener() {
        @Override
        public void onProgressUpdated(long position, long duration) {
            lastPosition = position;
            lastDuration = duration;
        }
    };

    /**
     * Shortcut to the NLCast manager; resumeProgramAt, the status listener and showCastMenu check
     * its result for null.
     */
    private static NLCastManager getCastManager() {
        return NLCast.getManager();
    }

    /**
     * One presenter handles every watch-history upload made by this manager.
     */
    private final PersonalizationPresenter personalizationPresenter = new PersonalizationPresenter();

    /**
     * Reports progress for the content loaded on the receiver, keyed by its "id" field. It does
     * nothing when there is no manager, no such object or an empty id. position is the playback
     * position to store.
     */
    public void resumeProgramAt(long position, boolean hasCompleted) {
        String id = null;
        NLCastManager manager = getCastManager();
        if (manager != null && manager.getCustomData() != null) {
            id = manager.getCustomData().optString("id");
        }

        if (TextUtils.isEmpty(id)) {
            return;
        }

        personalizationPresenter.uploadWatchHistory(id, position, hasCompleted);
    }

    public static UFCCastManager getInstance() {
        // Looks up the manager registered under lib.manager.chromecast; the cast assumes that key
        // maps to this class.
        return (UFCCastManager) BaseManager.NLManagers.getManager("lib.manager.chromecast");
    }

    /**
     * Returns false, leaving the tap to the caller, unless a session is connected, the playlist is
     * enabled, something is casting and it is not this program. Otherwise it shows the queue popup
     * and returns true.
     */
    public boolean showCastMenu(final FragmentActivity activity, View view, NLSProgram program, OnPlayNowListener defaultListener) {
        NLCastManager manager = getCastManager();
        if (manager == null || !manager.isSessionConnected()) {
            return false;
        }
        if (!manager.isPlaylistEnabled()) {
            return false;
        }
        if (!manager.isCasting()) {
            return false;
        }
        // Compares against the program's id for camera index 0, so a program already on the
        // receiver gets no queue menu.
        if (manager.isCastingApp(ProgramUtil.getCamProgramId(program, 0))) {
            return false;
        }
        // Built once and shared by both queue actions of the popup.
        final NLCastProvider provider = ProgramUtil.toProgramCastProvider(activity, new ProgramVideo(activity, program, false));
        final OnPlayNowListener listener = defaultListener;
        DialogUtil.showCastPopup(activity, view, manager.isQueueDetached(), new OnPopupMenuListener() {
            @Override
            public boolean onAddToQueue() {
                // When APIManager.getDefault().isLoggedIn() is true, the queue page opens instead of queuing right
                // away with a toast. The code is 100 here and 200 for play next.
                if (APIManager.getDefault().isLoggedIn()) {
                    PageUtil.showCastAccessToken(activity.getSupportFragmentManager(), provider, 100);
                } else {
                    // Logged-out users queue directly; the toast joins the program name and the
                    // localized message with a space.
                    Toast.makeText(activity, provider.getName() + " " + NLCast.getManager().getText(R.string.nl_cast_addedtoqueue), Toast.LENGTH_SHORT).show();
                    NLCast.getManager().addToQueue(provider);
                }
                return true;
            }

            @Override
            public boolean onPlayNext() {
                // Same as onAddToQueue, but with code 200 and playNext in place of addToQueue.
                if (APIManager.getDefault().isLoggedIn()) {
                    PageUtil.showCastAccessToken(activity.getSupportFragmentManager(), provider, 200);
                } else {
                    Toast.makeText(activity, provider.getName() + " " + NLCast.getManager().getText(R.string.nl_cast_queueplaynext), Toast.LENGTH_SHORT).show();
                    NLCast.getManager().playNext(provider);
                }
                return true;
            }

            @Override
            public boolean onPlayNow() {
                // Without a default listener, the tap is reported as handled and nothing plays.
                if (listener != null) {
                    return listener.onPlayNow();
                }
                return true;
            }
        });

        return true;
    }
}
