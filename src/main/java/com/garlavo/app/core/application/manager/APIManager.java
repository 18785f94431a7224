package com.garlavo.app.core.application.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.ServerTimeClock;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.api.OnCheckGamesListener;
import com.garlavo.services.request.NLSAccessTokenRequest;
import com.garlavo.services.request.NLSCheckGamesRequest;
import com.garlavo.services.request.NLSDeviceLinkRequest;
import com.garlavo.services.request.NLSEndSessionRequest;
import com.garlavo.services.request.NLSProfileUpdateRequest;
import com.garlavo.services.request.NLSRegistrationRequest;
import com.garlavo.services.request.NLSResetPasswordRequest;
import com.garlavo.services.request.NLSSessionCheckRequest;
import com.garlavo.services.request.NLSSubscriptionsRequest;
import com.garlavo.services.response.NLSAccessTokenResponse;
import com.garlavo.services.response.NLSCheckGamesResponse;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.services.response.NLSEndSessionResponse;
import com.garlavo.services.response.NLSProfileUpdateResponse;
import com.garlavo.services.response.NLSRegistrationResponse;
import com.garlavo.services.response.NLSResetPasswordResponse;
import com.garlavo.services.response.NLSSessionCheckResponse;
import com.garlavo.services.response.NLSSubscriptionsResponse;
import com.garlavo.toolkit.util.ParseUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The user's session with the service: sign in (device link with user name and password, or
 * again with the saved token), the access token, the server time, and the game checks that tell
 * the pages to refresh. Listeners hear about sign-in changes.
 */
public class APIManager extends BaseManager {

    private static final String PREFERENCES = "lib.file.shared_preferences.api";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_TOKEN = "token";

    private final Set<NLAPIListener> listeners = new LinkedHashSet<>();
    private final Set<OnCheckGamesListener> checkGamesListeners = new CopyOnWriteArraySet<>();
    private final ServerTimeClock serverTimeClock = new ServerTimeClock();

    private SharedPreferences preferences;
    private NLAPIListener trackingListener;
    private String accessToken;
    private NLSCheckGamesRequest checkGamesRequest;

    /** The answer of the last successful sign-in; null while signed out. */
    protected NLSDeviceLinkResponse nlsDeviceLinkResponse;

    public static APIManager getDefault() {
        return (APIManager) NLManagers.getManager("lib.manager.api");
    }

    public static APIManager getInstance() {
        return getDefault();
    }

    @Override
    protected void onCreate(Application application) {
        super.onCreate(application);
        preferences = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    // ---- sign-in state

    public boolean isLoggedIn() {
        return nlsDeviceLinkResponse != null;
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean isUserLoggedIn() {
        return isLoggedIn();
    }

    public boolean isAuthenticated() {
        return isLoggedIn();
    }

    public NLSDeviceLinkResponse getDeviceLinkResponse() {
        return nlsDeviceLinkResponse;
    }

    public NLSDeviceLinkResponse getUser() {
        return nlsDeviceLinkResponse;
    }

    /** The signed-in user's name at the service, null when signed out. */
    public String getUserId() {
        return nlsDeviceLinkResponse == null ? null : nlsDeviceLinkResponse.getUsername();
    }

    public NLSDeviceLinkResponse getLoginInfo() {
        return nlsDeviceLinkResponse;
    }

    /**
     * The user name of the last successful sign-in, kept across starts; null when none.
     */
    public String getSavedUserName() {
        return preferences == null ? null : preferences.getString(KEY_USERNAME, null);
    }

    /**
     * The current access token; null until one was granted.
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Whether playback must be checked with the session service first: when signed in and a
     * session check service is configured.
     */
    public boolean isPlaybackCheckRequired() {
        return isLoggedIn() && !TextUtils.isEmpty(NLConfigurations.getUrl("nl.service.checksession"));
    }

    /**
     * Whether the user's entitlement (as the sign-in tells it) is known.
     */
    public boolean hasReleasePriceInfo() {
        return isLoggedIn();
    }

    // ---- listeners

    public void addListener(NLAPIListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(NLAPIListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    public void registerListener(NLAPIListener listener) {
        addListener(listener);
    }

    public void unregisterListener(NLAPIListener listener) {
        removeListener(listener);
    }

    /**
     * A listener told of sign-in changes before the others (tracking).
     */
    public void setTrackingListener(NLAPIListener listener) {
        trackingListener = listener;
    }

    /**
     * Tells the listeners that the user signed in or out.
     */
    public void notifyLoginChanged(boolean isLogin) {
        if (trackingListener != null) {
            trackingListener.onLoginChanged(isLogin);
        }
        Object[] copy;
        synchronized (listeners) {
            copy = listeners.toArray();
        }
        for (Object listener : copy) {
            ((NLAPIListener) listener).onLoginChanged(isLogin);
        }
    }

    // ---- sign in

    /**
     * Signs in with user name and password.
     */
    public Request<?> requestLogin(String username, String password, VolleyListener<NLSDeviceLinkResponse> listener) {
        return sendDeviceLink(new NLSDeviceLinkRequest(getApplication(), username, password), listener);
    }

    /**
     * Signs in again with the token of the last sign-in; without one, the listener gets an error
     * at once and null is returned.
     */
    public Request<?> requestDeviceLink(VolleyListener<NLSDeviceLinkResponse> listener) {
        String token = preferences == null ? null : preferences.getString(KEY_TOKEN, null);
        if (TextUtils.isEmpty(token)) {
            if (listener != null) {
                listener.onErrorResponse(new VolleyError("No saved sign-in."));
            }
            return null;
        }
        return sendDeviceLink(new NLSDeviceLinkRequest(token), listener);
    }

    /**
     * Signs in again with the saved token when there is one; null when there is none (the
     * listener is not called then).
     */
    public Request<?> autoLogin(VolleyListener<NLSDeviceLinkResponse> listener) {
        String token = preferences == null ? null : preferences.getString(KEY_TOKEN, null);
        return TextUtils.isEmpty(token) ? null : sendDeviceLink(new NLSDeviceLinkRequest(token), listener);
    }

    @SuppressWarnings("unchecked")
    public Request<?> login(VolleyListener<Object> listener) {
        // a listener of any answer takes the device link's answer as it is
        return requestDeviceLink((VolleyListener<NLSDeviceLinkResponse>) (VolleyListener<?>) listener);
    }

    private Request<?> sendDeviceLink(NLSDeviceLinkRequest request, final VolleyListener<NLSDeviceLinkResponse> listener) {
        VolleyListener<NLSDeviceLinkResponse> delegate = new VolleyListener<NLSDeviceLinkResponse>() {
            @Override
            public void onResponse(NLSDeviceLinkResponse response) {
                if (response != null && response.isSuccess()) {
                    onSignedIn(response);
                }
                if (listener != null) {
                    listener.onResponse(response);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        };
        return send(request, delegate);
    }

    private void onSignedIn(NLSDeviceLinkResponse response) {
        nlsDeviceLinkResponse = response;
        SharedPreferences.Editor editor = preferences.edit();
        if (!TextUtils.isEmpty(response.getUsername())) {
            editor.putString(KEY_USERNAME, response.getUsername());
        }
        if (!TextUtils.isEmpty(response.getToken())) {
            editor.putString(KEY_TOKEN, response.getToken());
        }
        editor.apply();
        notifyLoginChanged(true);
        scheduleSessionCheck();
    }

    /**
     * Signs out: ends the session with the service (the listener, may be null, gets its answer),
     * forgets the sign-in and its saved token at once and tells the listeners.
     */
    public Request<?> logout(VolleyListener<NLSEndSessionResponse> listener) {
        Request<?> request = send(new NLSEndSessionRequest(), listener);
        logout();
        return request;
    }

    /**
     * Forgets the sign-in and its saved token here only (the session was ended by the caller).
     */
    public void logout() {
        boolean wasLoggedIn = isLoggedIn();
        nlsDeviceLinkResponse = null;
        accessToken = null;
        if (preferences != null) {
            preferences.edit().remove(KEY_TOKEN).apply();
        }
        getHandler().removeCallbacks(sessionCheckRunnable);
        if (wasLoggedIn) {
            notifyLoginChanged(false);
        }
    }

    public Request<?> requestRegistration(NLSRegistrationRequest request, VolleyListener<NLSRegistrationResponse> listener) {
        return send(request, listener);
    }

    public Request<?> resetPassword(String username, VolleyListener<NLSResetPasswordResponse> listener) {
        return send(new NLSResetPasswordRequest(username), listener);
    }

    public Request<?> requestSubscriptions(VolleyListener<NLSSubscriptionsResponse> listener) {
        return send(new NLSSubscriptionsRequest(), listener);
    }

    public Request<?> updateProfile(NLSProfileUpdateRequest request, VolleyListener<NLSProfileUpdateResponse> listener) {
        return send(request, listener);
    }

    /**
     * Sends any service request; the answer goes to the listener.
     */
    public <T> Request<T> sendRequest(NLSRequest<?> request, VolleyListener<T> listener) {
        return send(request, listener);
    }

    private <T> Request<T> send(NLSRequest<?> request, VolleyListener<T> listener) {
        BaseNLServiceRequest<T> serviceRequest = new BaseNLServiceRequest<>(request, listener, listener);
        NLVolley.getRequestQueue().add(serviceRequest);
        return serviceRequest;
    }

    // ---- access token

    /**
     * Asks for a new access token; the listener (may be null) gets the answer.
     */
    public Request<?> requestAccessToken(final VolleyListener<NLSAccessTokenResponse> listener) {
        VolleyListener<NLSAccessTokenResponse> delegate = new VolleyListener<NLSAccessTokenResponse>() {
            @Override
            public void onResponse(NLSAccessTokenResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getAccessToken())) {
                    accessToken = response.getAccessToken();
                }
                if (listener != null) {
                    listener.onResponse(response);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        };
        return send(new NLSAccessTokenRequest(), delegate);
    }

    // ---- server time

    /**
     * The server's current time as last synchronized, else the device's time.
     */
    public Date getCurrentDate() {
        return serverTimeClock.getServerTime();
    }

    /**
     * @param nullIfNotSynced true to get null while the server time is unknown
     */
    public Date getCurrentDate(boolean nullIfNotSynced) {
        return serverTimeClock.getServerTime(nullIfNotSynced);
    }

    public Date getServerDate() {
        return getCurrentDate();
    }

    public Date getServerTime() {
        return getCurrentDate();
    }

    // ---- game checks

    /**
     * Adds a listener told when a checked game changed its state.
     */
    public void addOnCheckGamesListener(OnCheckGamesListener listener) {
        if (listener != null) {
            checkGamesListeners.add(listener);
        }
    }

    /**
     * Sets the games to check (the merge of every page's games) and checks them now and then
     * every {@code nl.service.interval{default}} seconds.
     */
    public void setCheckGamesRequest(NLSCheckGamesRequest request) {
        checkGamesRequest = request;
        getHandler().removeCallbacks(checkGamesRunnable);
        if (!isEmpty(request.getPids()) || !isEmpty(request.getLids()) || !isEmpty(request.getOids())) {
            getHandler().post(checkGamesRunnable);
        }
    }

    private static boolean isEmpty(List<String> ids) {
        return ids == null || ids.isEmpty();
    }

    private final Runnable checkGamesRunnable = new Runnable() {
        @Override
        public void run() {
            final NLSCheckGamesRequest request = checkGamesRequest;
            if (request == null) {
                return;
            }
            send(request, new VolleyListener<NLSCheckGamesResponse>() {
                @Override
                public void onResponse(NLSCheckGamesResponse response) {
                    try {
                        serverTimeClock.setServerTime(response.getDate(TimeZone.getTimeZone("GMT")));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (response.isRefresh()) {
                        for (OnCheckGamesListener listener : checkGamesListeners) {
                            listener.onGamesRefresh(request.getPids());
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            long seconds = ParseUtil.parseLong(NLConfigurations.getParam("nl.service.interval", "default"), 0L);
            if (seconds > 0) {
                getHandler().postDelayed(this, seconds * 1000L);
            }
        }
    };

    // ---- session check

    private void scheduleSessionCheck() {
        long seconds = ParseUtil.parseLong(NLConfigurations.getParam("nl.service.interval", "sessionPoll"), 300L);
        getHandler().removeCallbacks(sessionCheckRunnable);
        getHandler().postDelayed(sessionCheckRunnable, seconds * 1000L);
    }

    /**
     * While signed in, asks the service every {@code nl.service.interval{sessionPoll}} seconds
     * (300 by default) whether the session still stands; when it does not, the polling stops and
     * the listeners hear {@link NLAPIListener#onStatusChanged(int)}.
     */
    private final Runnable sessionCheckRunnable = new Runnable() {
        @Override
        public void run() {
            send(new NLSSessionCheckRequest(), new VolleyListener<NLSSessionCheckResponse>() {
                @Override
                public void onResponse(NLSSessionCheckResponse response) {
                    if (!isLoggedIn()) {
                        return;
                    }
                    if (response.isSuccess() && !response.isLoggedIn()) {
                        notifyStatusChanged(0);
                    } else {
                        scheduleSessionCheck();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isLoggedIn()) {
                        scheduleSessionCheck();
                    }
                }
            });
        }
    };

    /**
     * Tells the listeners that the session's state changed (it expired).
     */
    protected void notifyStatusChanged(int status) {
        Object[] copy;
        synchronized (listeners) {
            copy = listeners.toArray();
        }
        for (Object listener : copy) {
            ((NLAPIListener) listener).onStatusChanged(status);
        }
    }

    /**
     * Told about the user's session. Every method has an empty default; each name below is the
     * same notice under another name, passed on by default to the next.
     */
    public interface NLAPIListener {

        /** The user signed in (true) or out (false). */
        default void onLoginChanged(boolean isLogin) {
            onLoginStateChanged(isLogin);
        }

        default void onLoginStateChanged(boolean isLogin) {
            onAuthenticated(isLogin);
        }

        default void onAuthenticated(boolean isLogin) {
            onAccountStateChanged(isLogin);
        }

        default void onAccountStateChanged(boolean isLogin) {
            onAuthenticationChanged(isLogin);
        }

        default void onAuthenticationChanged(boolean isAuthenticated) {
        }

        default void onAuthenticationFailed(int code) {
        }

        /** The session's state changed (for example it expired). */
        default void onStatusChanged(int status) {
        }

        default void onAPIChanged(int tag) {
        }

        default void onAPIReady(boolean completed) {
        }
    }

    /**
     * A listener that only wants to know when the user's access may have changed (sign in or out).
     */
    public static class SimpleAPIListener implements NLAPIListener {

        @Override
        public void onLoginChanged(boolean isLogin) {
            onAccessChanged(isLogin);
        }

        public void onAccessChanged(boolean success) {
        }
    }
}
