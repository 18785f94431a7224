/*
 * Process-wide client for the NLServer services. It holds the linked user's state and access
 * token, keeps the device-link token in default shared preferences, and runs two repeating timers
 * on the main looper. initialize builds the singleton on the main thread and starts the first
 * access-token refresh; getInstance throws until then. Linking a device or provider saves any
 * returned token and starts session polling, and each access-token refresh schedules the next one.
 * The timers make their network calls on new threads, and results go back to callbacks by posting
 * to the main handler.
 */
package com.garlavo.services.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSCoreClient;
import com.garlavo.services.NLSException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.request.NLSAccessTokenRequest;
import com.garlavo.services.request.NLSDeviceLinkRequest;
import com.garlavo.services.request.NLSDeviceUnlinkRequest;
import com.garlavo.services.request.NLSEndSessionRequest;
import com.garlavo.services.request.NLSProgramDetailsRequest;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.request.NLSRegistrationRequest;
import com.garlavo.services.request.NLSSessionCheckRequest;
import com.garlavo.services.response.NLSAccessTokenResponse;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.services.response.NLSDeviceUnlinkResponse;
import com.garlavo.services.response.NLSEndSessionResponse;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.services.response.NLSPublishPointResponse;
import com.garlavo.services.response.NLSSessionCheckResponse;
import com.garlavo.services.util.NLSLog;
import com.garlavo.services.util.NLSParseUtil;
import com.garlavo.services.util.NLSUtil;

import java.io.IOException;
import java.util.HashMap;

/**
 * Public interface for NLServer connections
 */
public class NLSClient extends NLSCoreClient {

    private static NLSClient instance;
    /**
     * Shared by configuration loading and by the client built in initialize.
     */
    static HurlHandler httpHandler;
    private String accessToken;
    private UserAuth userAuth;
    private Context context;
    private Handler mainHandler;
    private PersonalizationService personalizationService;
    private static Context setupContext;

    /**
     * Fires on the main looper but runs the blocking session check on a new thread. If a linked
     * user is reported as not logged in, the user is unlinked, a session-timeout broadcast is sent
     * and polling ends. Any other result schedules the next poll, including a failed check (null
     * response) or no linked user.
     */
    private Runnable sessionPollTask = new Runnable() {
        @Override
        public void run() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NLSSessionCheckResponse response = checkSession();
                    NLSLog.debug("session poll", "session check finished");
                    if (isUserLinked() && response != null && !response.isLoggedIn()) {
                        NLSLog.debug("session poll", "session time out");
                        if (userAuth != null) {
                            userAuth.unlink();
                        }
                        if (context != null) {
                            context.sendBroadcast(new Intent("com.garlavo.services.manager.session_time_out"));
                        }
                    } else {
                        scheduleSessionPoll();
                    }
                }
            }).start();
        }
    };
    /**
     * Moves each timed refresh off the main thread; refreshAccessToken then schedules the next
     * one.
     */
    private Runnable accessTokenTask = new Runnable() {
        @Override
        public void run() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    refreshAccessToken();
                }
            }).start();
        }
    };

    static void initialize(Handler mainHandler, final NLSInitListener initListener, final NLSConfiguration configuration) {

        // With a null listener nothing is posted, so no instance is created.
        if (initListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The instance is built on the main thread before onSuccess, so getInstance
                    // works inside the listener; the first token refresh then runs on its own
                    // thread.
                    instance = new NLSClient(setupContext, configuration, httpHandler);
                    initListener.onSuccess();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getInstance().refreshAccessToken();
                        }
                    }).start();
                }
            });
        }
    }

    static void notifyInitFailure(Handler mainHandler, final NLSInitListener initListener) {

        if (initListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onFailure();
                }
            });
        }
    }

    /**
     * Call this to set to debug level
     */
    public static void setDebugLog(boolean debug) {
        NLSLog.setDebug(debug);
    }

    public static NLSClient getInstance() {
        if (NLSClient.instance == null) {
            throw new IllegalStateException("Must call setup first!");
        }
        return NLSClient.instance;
    }

    private NLSClient(Context context, NLSConfiguration configuration, HurlHandler handler) {
        super(context, configuration, handler);
        // The application context outlives the caller's context, and the long-lived singleton uses
        // it for preferences and broadcasts.
        this.context = context.getApplicationContext();
        // Bound to the main looper, so every posted timer and callback runs on the main thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
        personalizationService = new PersonalizationService(this);
    }

    Context getContext() {
        return context;
    }

    public NLSDeviceLinkResponse restoreDeviceLink() throws NLSException {
        String token = PreferenceManager.getDefaultSharedPreferences(context).getString(
                "devicelink_token", null);

        // No stored token means nothing to restore: null is returned without any request.
        if (TextUtils.isEmpty(token)) {
            return null;
        }

        return linkDevice(new NLSDeviceLinkRequest(token));
    }

    public boolean isUserLinked() {
        return userAuth != null && userAuth.isLinked();
    }

    public NLSPublishPointResponse publishPoint(NLSPublishPointRequest request) {
        try {
            NLSPublishPointResponse response = send(request);
            // Session polling starts only when the configuration enables it and the request
            // carries a token.
            if (configuration.isAdobeSessionPoll() && !TextUtils.isEmpty(request.getToken())) {
                scheduleSessionPoll();
            }
            return response;
        } catch (NLSException e) {
            e.printStackTrace();
        }

        return null;
    }

    public NLSProgramDetailsResponse getProgramDetails(NLSProgramDetailsRequest request) {

        try {
            return send(request);
        } catch (NLSException e) {
            e.printStackTrace();
        }

        return null;
    }

    public NLSDeviceUnlinkResponse unlinkDevice() throws NLSException {
        NLSDeviceUnlinkResponse response = clearDeviceLink();

        // A null response, which means no token was stored, skips endSession and is returned
        // unchanged.
        if (response != null && response.isSuccess()) {
            endSession();
        }

        return response;
    }

    public NLSSetting getSetting(String key) {
        if (configuration == null) {
            return null;
        }

        return configuration.getSetting(key);
    }

    private NLSDeviceUnlinkResponse clearDeviceLink() throws NLSException {
        String token = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("devicelink_token", null);

        if (TextUtils.isEmpty(token)) {
            return null;
        }

        NLSDeviceUnlinkResponse response = send(new NLSDeviceUnlinkRequest(token));
        // Local state is cleared only when the server accepts the unlink.
        if (response.isSuccess()) {

            if (userAuth != null) {
                // clear also resets the client's access token to null.
                userAuth.clear();
            }
            userAuth = null;

            // Putting null for a key removes it from SharedPreferences, and commit writes
            // synchronously before the poll is cancelled.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("devicelink_token", null).commit();
            mainHandler.removeCallbacks(sessionPollTask);
        }

        return response;
    }

    private NLSEndSessionResponse endSession() throws NLSException {
        return send(new NLSEndSessionRequest());
    }

    private NLSDeviceLinkResponse linkDevice(NLSDeviceLinkRequest request) throws NLSException {
        // Device type 8 is also what linkProvider sends when linking with a username and password.
        request.setDeviceType("8");
        NLSDeviceLinkResponse response = send(request);
        if (response.isSuccess()) {
            saveDeviceLink(context, response);
            getSetting("nl.service.personalization");
            // After a successful link, a new access token is fetched on the calling thread.
            refreshAccessToken();
        }

        return response;
    }

    NLSAccessTokenResponse refreshAccessToken() {
        try {
            NLSAccessTokenResponse response = send(new NLSAccessTokenRequest());
            // The token is stored and the next refresh scheduled only on success; a failed request
            // returns null and schedules no further refresh.
            accessToken = response.getAccessToken();
            scheduleAccessTokenRefresh();
            return response;
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void scheduleAccessTokenRefresh() {
        // Removing first keeps at most one refresh pending; with the default interval the next run
        // comes 5,400,000 ms later.
        mainHandler.removeCallbacks(accessTokenTask);
        mainHandler.postDelayed(accessTokenTask, configuration.getAccessTokenInterval());
    }

    private NLSSessionCheckResponse checkSession() {
        try {
            return send(new NLSSessionCheckRequest());
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void saveDeviceLink(Context context, NLSDeviceLinkResponse response) {
        userAuth = UserAuth.create(response);
        String token = response.getToken();
        // userAuth is set even without a token, but only a non-empty token is saved and starts
        // session polling.
        if (!TextUtils.isEmpty(token)) {
            PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit()
                    .putString("devicelink_token", token).commit();
            scheduleSessionPoll();
        }
    }

    private void scheduleSessionPoll() {
        NLSLog.debug("session poll", "start session poll after " + configuration.getSessionPollInterval() + "ms");
        // Same pattern as the token timer: at most one poll pending, every 300000 ms by default.
        mainHandler.removeCallbacks(sessionPollTask);
        mainHandler.postDelayed(sessionPollTask, configuration.getSessionPollInterval());
    }

    final NLSDeviceLinkResponse linkProvider(String providerId, String username, String password, String sessionToken) throws ParserException, IOException {
        // For provider p and app URL u, these become u/mvpd?id=p and u/secure/mvpd/p.
        String mvpdUrl = configuration.getAppUrl() + "/mvpd?id=" + providerId;
        String secureLinkUrl = configuration.getAppUrl() + "/secure/mvpd/" + providerId;

        // With null form args this is a GET whose response is not used; it runs before the secure
        // link POST.
        handler.post(mvpdUrl, null);

        HashMap<String, String> deviceLinkMap = new HashMap<>();
        // A non-empty session token replaces the credential fields, so username, password, device
        // id and device type are sent only when it is empty.
        if (!TextUtils.isEmpty(sessionToken)) {
            deviceLinkMap.put("sessiontoken", sessionToken);
        } else {
            deviceLinkMap.put("username", username);
            deviceLinkMap.put("password", password);
            deviceLinkMap.put("deviceid", NLSUtil.getDeviceId(this.context));
            deviceLinkMap.put("devicetype", "8");
        }

        deviceLinkMap.put("format", "json");

        String deviceLinkResponseString = handler.post(secureLinkUrl, deviceLinkMap);

        NLSDeviceLinkResponse response = NLSParseUtil.parse(deviceLinkResponseString, NLSDeviceLinkResponse.class);

        if (response.isSuccess()) {
            // The access token is refreshed for any successful link response, before the
            // transient-user check.
            refreshAccessToken();

            String deviceLinkToken = response.getToken();

            boolean isTransient = response.isTransientUser();

            // Only a transient user with no token goes through registration; a response with a
            // token, or a user who is not transient, saves the link directly.
            if (TextUtils.isEmpty(deviceLinkToken) && isTransient) {

                // Transient user without token: register first, then link again.
                NLSRegistrationRequest registrationRequest = new NLSRegistrationRequest();
                registrationRequest.putParam("exttype", providerId);
                if (execute(registrationRequest).isSuccess()) {

                    // The same form map is posted again, so the credentials or session token are
                    // sent unchanged.
                    String deviceLinkResponseStringAfterRegistry = handler.post(secureLinkUrl, deviceLinkMap);
                    response = NLSParseUtil.parse(deviceLinkResponseStringAfterRegistry, NLSDeviceLinkResponse.class);

                    if (response.isSuccess()) {
                        saveDeviceLink(this.context, response);
                    }

                    return response;
                } else {
                    // A failed registration returns null instead of a response.
                    return null;
                }
            } else {
                saveDeviceLink(this.context, response);
                return response;
            }
        } else {

            // When the server sends error data, it replaces the response code so callers see it.
            String error = response.getData("error");
            if (!TextUtils.isEmpty(error)) {
                response.setCode(error);
            }

            return response;
        }
    }

    public NLSDeviceLinkResponse linkProviderBySessionToken(String providerId, String sessionToken) throws ParserException, IOException {
        String msg = "sessiontoken is required for the request";
        // Rejected before any network call; the session-token runnable catches this
        // IllegalArgumentException.
        if (TextUtils.isEmpty(sessionToken)) {
            throw new IllegalArgumentException(msg);
        }
        return linkProvider(providerId, null, null, sessionToken);
    }

    void notifyError(final NLSCallback callback, final Exception error) {
        // A null callback makes both notifiers do nothing.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    <T extends NLSResponse> void notifySuccess(final NLSCallback<T> callback, final T response) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
            }
        });
    }

    /**
     * UserAuth calls this with null on unlink or clear.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
