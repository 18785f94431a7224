/*
 * Implements the NLS service API on top of the core client's synchronous execute. Requests run on
 * a fixed thread pool, and results come back to listeners on the main thread. Device-link state is
 * kept in two places: the last successful link response in memory, and the link token in default
 * SharedPreferences. Link, unlink and end-session responses update both before the caller's
 * listener runs. Once start() is called, a background check manager polls the server and calls
 * back into setCurrentDate, notifyCheckGames and notifyCheckSession, which reach registered
 * listeners through the status manager. destroy() stops polling, drops all registered listeners
 * and shuts down the pool.
 */
package com.garlavo.services.api.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.garlavo.services.NLSCoreClient;
import com.garlavo.services.NLSException;
import com.garlavo.services.NLSHttpHandler;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.NLSResponseListener;
import com.garlavo.services.api.NLSApi;
import com.garlavo.services.api.NLSCheckGamesRequestCreator;
import com.garlavo.services.api.OnAuthenticationChangeListener;
import com.garlavo.services.api.OnCheckGamesListener;
import com.garlavo.services.api.OnCheckSessionListener;
import com.garlavo.services.bean.NLSConfiguration;
import com.garlavo.services.request.NLSCategoryProgramsRequest;
import com.garlavo.services.request.NLSDeviceLinkRequest;
import com.garlavo.services.request.NLSDeviceUnlinkRequest;
import com.garlavo.services.request.NLSEndSessionRequest;
import com.garlavo.services.request.NLSGameDetailRequest;
import com.garlavo.services.request.NLSGameScheduleRequest;
import com.garlavo.services.request.NLSProgramDetailsRequest;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.request.NLSPurchaseRequest;
import com.garlavo.services.request.NLSRegistrationRequest;
import com.garlavo.services.request.NLSResetPasswordRequest;
import com.garlavo.services.response.NLSCategoryProgramsResponse;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.services.response.NLSDeviceUnlinkResponse;
import com.garlavo.services.response.NLSEndSessionResponse;
import com.garlavo.services.response.NLSGameDetailResponse;
import com.garlavo.services.response.NLSGameScheduleResponse;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.services.response.NLSPublishPointResponse;
import com.garlavo.services.response.NLSPurchaseResponse;
import com.garlavo.services.response.NLSRegistrationResponse;
import com.garlavo.services.response.NLSResetPasswordResponse;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class NLSApiClient extends NLSCoreClient implements NLSApi {

    /**
     * Preference key for the device-link token kept between launches. A token is written here
     * after a successful link and removed after a failed link or a successful unlink.
     */
    private static final String SP_DEVICELINK_TOKEN = "devicelink_token";
    /**
     * Size of the request pool: one thread per processor reported at class load, so up to that
     * many requests run at once and the rest wait in the queue.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Holds the listener lists. Notifications from the polling thread are posted to mHandler,
     * while handleNLSEndSessionResponse and handleNLSDeviceLinkResponse call it directly because
     * they already run inside posted listener callbacks on the main thread.
     */
    private NLSApiStatusManager mStatusManager;
    private Context mAppContext;
    /**
     * Last successful link response, or null when not linked. Response handling writes it on the
     * main thread, notifyCheckSession writes it on the polling thread, and both threads read it
     * through isDeviceLinking.
     */
    private volatile NLSDeviceLinkResponse mDeviceLinkResponse;
    private ExecutorService mExecutor;
    /**
     * Bound to the main looper, so every callback posted here runs on the UI thread.
     */
    private Handler mHandler;
    private NLSCheckSessionManager mSessionManager;
    private NLSCheckGamesRequestCreator mCheckGamesRequestCreator;
    /**
     * Starts as the device clock at construction and is replaced by server dates parsed from poll
     * responses.
     */
    private Date mCurrentDate = new Date();

    /**
     * The constructor does not start polling; start() must be called before session or game checks
     * run. The application context is kept rather than the one passed in.
     */
    NLSApiClient(Context context, NLSConfiguration cfg, NLSHttpHandler handler) {
        super(context, cfg, handler);
        mAppContext = context.getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
        mExecutor = Executors.newFixedThreadPool(CPU_COUNT);
        mStatusManager = new NLSApiStatusManager();
        mSessionManager = new NLSCheckSessionManager(this, cfg, mHandler);
    }

    @Override
    public void setNLSCheckGamesRequestCreator(NLSCheckGamesRequestCreator requestCreator) {
        // Game checks are only scheduled when the configuration enables them, so setting a creator
        // otherwise is rejected.
        if (!mConfig.isEnableCheckGames()) {
            throw new UnsupportedOperationException("The method can be called when NLSConfiguration.isEnableCheckGames return true");
        }
        // A null creator is ignored and the previous one is kept. While no creator is set, each
        // scheduled game check does nothing.
        if (requestCreator != null) {
            mCheckGamesRequestCreator = requestCreator;
        }
    }

    @Override
    public FutureTask<NLSPublishPointResponse> getPublishPoint(NLSPublishPointRequest request, NLSResponseListener<NLSPublishPointResponse> l) {
        return executeAsync(request, l);
    }

    @Override
    public FutureTask<NLSDeviceLinkResponse> deviceLinking(String username, String password, final NLSResponseListener<NLSDeviceLinkResponse> l) {
        // Wraps the caller's listener so the link state and stored token are updated before the
        // caller is told. Errors pass through unchanged and leave any stored token in place.
        NLSResponseListener<NLSDeviceLinkResponse> listener = new NLSResponseListener<NLSDeviceLinkResponse>() {
            @Override
            public void onResponse(NLSDeviceLinkResponse response) {
                handleNLSDeviceLinkResponse(response);
                if (l != null) {
                    l.onResponse(response);
                }
            }

            @Override
            public void onError(Exception exception) {
                if (l != null) {
                    l.onError(exception);
                }
            }
        };
        NLSDeviceLinkRequest request = new NLSDeviceLinkRequest(mAppContext, username, password);
        return executeAsync(request, listener);
    }

    @Override
    public void authenticationbyToken(final NLSResponseListener<NLSDeviceLinkResponse> l) {
        // With no stored token nothing is sent and the listener is never called.
        String token = getStoredDeviceLinkToken();
        if (!TextUtils.isEmpty(token)) {
            NLSResponseListener<NLSDeviceLinkResponse> listener = new NLSResponseListener<NLSDeviceLinkResponse>() {
                @Override
                public void onResponse(NLSDeviceLinkResponse response) {
                    handleNLSDeviceLinkResponse(response);
                    if (l != null) {
                        l.onResponse(response);
                    }
                }

                @Override
                public void onError(Exception exception) {
                    if (l != null) {
                        l.onError(exception);
                    }
                }
            };
            // Re-links with the stored token instead of credentials. The wrapper handles the
            // response as in deviceLinking, so a non-success response deletes the token.
            NLSDeviceLinkRequest request = new NLSDeviceLinkRequest(token);
            executeAsync(request, listener);
        }
    }

    @Override
    public boolean isDeviceLinking() {
        // True only from a successful link response until an end-session success or a session
        // check that reports logged out.
        return mDeviceLinkResponse != null;
    }

    @Override
    public NLSDeviceLinkResponse getDeviceLinkResponse() {
        return mDeviceLinkResponse;
    }

    @Override
    public FutureTask<NLSDeviceUnlinkResponse> unlinkDevice(final NLSResponseListener<NLSDeviceUnlinkResponse> l) {
        // Stays null when there is no stored token, so callers must handle a null task.
        FutureTask<NLSDeviceUnlinkResponse> future = null;
        String token = getStoredDeviceLinkToken();
        // Without a token, the error is reported at once on the calling thread with a null
        // exception, not posted to the main thread.
        if (TextUtils.isEmpty(token)) {
            if (l != null) {
                l.onError(null);
            }
        } else {
            future = executeAsync(new NLSDeviceUnlinkRequest(token), new NLSResponseListener<NLSDeviceUnlinkResponse>() {
                @Override
                public void onResponse(NLSDeviceUnlinkResponse response) {
                    // A successful unlink removes the stored token but keeps the in-memory link
                    // response; only end-session or a logged-out check clears that.
                    handleNLSDeviceUnlinkResponse(response);
                    if (l != null) {
                        l.onResponse(response);
                    }
                }

                @Override
                public void onError(Exception exception) {
                    if (l != null) {
                        l.onError(exception);
                    }
                }
            });
        }
        return future;
    }

    @Override
    public FutureTask<NLSEndSessionResponse> endSession(final NLSResponseListener<NLSEndSessionResponse> l) {

        NLSResponseListener<NLSEndSessionResponse> listener = new NLSResponseListener<NLSEndSessionResponse>() {
            @Override
            public void onResponse(NLSEndSessionResponse response) {
                handleNLSEndSessionResponse(response);
                if (l != null) {
                    l.onResponse(response);
                }
            }

            @Override
            public void onError(Exception exception) {
                if (l != null) {
                    l.onError(exception);
                }
            }
        };

        return executeAsync(new NLSEndSessionRequest(), listener);
    }

    @Override
    public void logout(final NLSResponseListener<NLSEndSessionResponse> l) {
        // Ends the session whatever the unlink outcome, so it is closed even with no token or a
        // failed unlink. With no token, unlinkDevice reports the error synchronously and
        // endSession starts at once on the calling thread.
        unlinkDevice(new NLSResponseListener<NLSDeviceUnlinkResponse>() {
            @Override
            public void onResponse(NLSDeviceUnlinkResponse response) {
                endSession(l);
            }

            @Override
            public void onError(Exception exception) {
                endSession(l);
            }
        });
    }

    @Override
    public FutureTask<NLSResetPasswordResponse> resetPassword(String email, NLSResponseListener<NLSResetPasswordResponse> listener) {
        return executeAsync(new NLSResetPasswordRequest(email), listener);
    }

    @Override
    public FutureTask<NLSRegistrationResponse> register(NLSRegistrationRequest request, NLSResponseListener<NLSRegistrationResponse> listener) {
        return executeAsync(request, listener);
    }

    @Override
    public FutureTask<NLSPurchaseResponse> purchase(NLSPurchaseRequest request, NLSResponseListener<NLSPurchaseResponse> listener) {
        return executeAsync(request, listener);
    }

    @Override
    public Date getCurrentDate() {
        return mCurrentDate;
    }

    @Override
    public NLSGameScheduleResponse loadGameScheduleSync(NLSGameScheduleRequest request) {
        try {
            return execute(request);
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public NLSGameDetailResponse loadGameDetailSync(String seoname) {
        try {
            return execute(new NLSGameDetailRequest(seoname));
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public NLSCategoryProgramsResponse loadCategoryProgramsSync(NLSCategoryProgramsRequest request) {
        try {
            return execute(request);
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public NLSProgramDetailsResponse loadProgramDetailSync(String programID) {
        try {
            return execute(new NLSProgramDetailsRequest(programID));
        } catch (NLSException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public NLSCoreClient getNLSCoreClient() {
        // The API object and the core client are the same instance.
        return this;
    }

    @Override
    public void destroy() {
        // Polling stops first so no new notifications are produced, then all listeners are
        // dropped. shutdown still lets queued requests finish, and their own listeners are still
        // called on the main thread.
        mSessionManager.destroy();
        mStatusManager.destroy();
        mExecutor.shutdown();
    }

    @Override
    public void registerCheckGamesListener(OnCheckGamesListener l) {
        mStatusManager.registerCheckGamesListener(l);
    }

    @Override
    public void unregisterCheckGamesListener(OnCheckGamesListener l) {
        mStatusManager.unregisterCheckGamesListener(l);
    }

    @Override
    public void registerCheckSessionListener(OnCheckSessionListener l) {
        mStatusManager.registerCheckSessionListener(l);
    }

    @Override
    public void unregisterCheckSessionListener(OnCheckSessionListener l) {
        mStatusManager.unregisterCheckSessionListener(l);
    }

    @Override
    public void registerAuthenticationChangeListener(OnAuthenticationChangeListener l) {
        mStatusManager.registerAuthenticationChangeListener(l);
    }

    @Override
    public void unregisterAuthenticationChangeListener(OnAuthenticationChangeListener l) {
        mStatusManager.unregisterAuthenticationChangeListener(l);
    }

    /**
     * Runs a prepared task on the request pool; the result is read through the task itself.
     */
    public final <T extends NLSResponse> void executeAsync(FutureTask<T> future) {
        mExecutor.submit(future);
    }

    public final <T extends NLSResponse> FutureTask<T> executeAsync(final NLSRequest<T> request, final NLSResponseListener<T> listener) {
        // The task calls the core client's execute on a pool thread. An NLSException is printed
        // and yields null, while any other exception ends the task abnormally.
        FutureTask<T> future = new FutureTask<T>(new Callable<T>() {
            @Override
            public T call() throws Exception {
                NLSResponse response = null;
                try {
                    response = execute(request);
                } catch (NLSException e) {
                    e.printStackTrace();
                }
                return (T) response;
            }
        }) {
            @Override
            protected void done() {
                if (mHandler != null && listener != null && !isCancelled()) {
                    try {
                        // get() does not block here because the task has already completed.
                        final T response = get();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A null result, from an NLSException in call() or a null from
                                // execute, reaches the listener as onError(null), so listeners
                                // must accept a null exception.
                                if (response != null) {
                                    listener.onResponse(response);
                                } else {
                                    listener.onError(null);
                                }
                            }
                        });

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (final ExecutionException e) {
                        e.printStackTrace();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    } catch (final CancellationException e) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }
        };
        // The task is submitted before it is returned; cancelling it before it completes
        // suppresses the listener callback.
        executeAsync(future);
        return future;
    }

    public void start() {
        // Schedules either the game-check poll or the session-check poll, depending on
        // configuration. Calling it again schedules another periodic task alongside the first.
        mSessionManager.startCheck();
    }

    /**
     * Read by the game-check poller at each run, so a creator set later is used from the next run
     * on.
     */
    NLSCheckGamesRequestCreator getNLSCheckGamesRequestCreator() {
        return mCheckGamesRequestCreator;
    }

    void setCurrentDate(Date currentDate) {
        // A null date keeps the previous value.
        if (currentDate != null) {
            mCurrentDate = currentDate;
        }
    }

    /**
     * Called from the polling thread; posting moves the listener notification onto the main
     * thread.
     */
    void notifyCheckGames(final List<String> checkGameIds) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mStatusManager.notifyCheckGames(checkGameIds);
            }
        });
    }

    void notifyCheckSession() {
        // Only acts while linked, so repeated logged-out poll results notify once until the device
        // links again. The link state is cleared at once on the polling thread, and the posted
        // runnable reports the state read when it runs.
        if (isDeviceLinking()) {
            mDeviceLinkResponse = null;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mStatusManager.notifyCheckSession();
                    mStatusManager.notifyAuthentication(isDeviceLinking());
                }
            });
        }
    }

    private void handleNLSEndSessionResponse(NLSEndSessionResponse response) {
        // Only a successful end-session clears the link response. Listeners are then told false,
        // before the caller's listener runs.
        if (response != null && response.isSuccess()) {
            mDeviceLinkResponse = null;
            mStatusManager.notifyAuthentication(isDeviceLinking());
        }
    }

    private void handleNLSDeviceUnlinkResponse(NLSDeviceUnlinkResponse response) {
        if (response != null && response.isSuccess()) {
            storeDeviceLinkToken(null);
        }
    }

    private void handleNLSDeviceLinkResponse(NLSDeviceLinkResponse response) {
        if (response != null) {
            // A success stores the response, replaces the stored token only when the response
            // carries a non-empty one, and notifies listeners with true. A non-success response
            // deletes the stored token, so a later authenticationbyToken sends nothing, and leaves
            // the in-memory link response as it was.
            if (response.isSuccess()) {
                mDeviceLinkResponse = response;
                String token = response.getToken();
                if (!TextUtils.isEmpty(token)) {
                    storeDeviceLinkToken(token);
                }
                mStatusManager.notifyAuthentication(isDeviceLinking());
            } else {
                storeDeviceLinkToken(null);
            }
        }
    }

    private void storeDeviceLinkToken(String deviceLinkToken) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        // A null value removes the key, which is how the token is deleted. commit writes
        // synchronously on the calling thread, which for the shown callers is the main thread.
        sp.edit().putString(SP_DEVICELINK_TOKEN, deviceLinkToken).commit();
    }

    private String getStoredDeviceLinkToken() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mAppContext);
        // Returns null when no token has been stored or it was removed.
        return sp.getString(SP_DEVICELINK_TOKEN, null);
    }
}
