/*
 * Polls the server on a single background thread at the configured interval once startCheck runs,
 * choosing one of two checks by configuration. With game checks enabled, it starts at once and
 * sends the request built by the client's creator, using the response to report both game
 * refreshes and logged-out sessions. Otherwise it sends a plain session check after each interval
 * while the device is linked. Each non-null response updates the client's server date and can
 * trigger the client's logged-out handling.
 */
package com.garlavo.services.api.impl;

import android.os.Handler;

import com.garlavo.services.NLSException;
import com.garlavo.services.bean.NLSConfiguration;
import com.garlavo.services.request.NLSCheckGamesRequest;
import com.garlavo.services.request.NLSSessionCheckRequest;
import com.garlavo.services.response.NLSCheckGamesResponse;
import com.garlavo.services.response.NLSSessionCheckResponse;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class NLSCheckSessionManager {

    private NLSApiClient mClient;
    private Handler mHandler;
    /**
     * A single thread means poll runs never overlap; a slow request makes later runs start late
     * instead of running alongside it.
     */
    private ScheduledExecutorService mExecutor;
    /**
     * Milliseconds between poll starts. It must be positive, or scheduleAtFixedRate throws
     * IllegalArgumentException.
     */
    private long mSessionPollInterval;
    private boolean mEnableCheckGames;
    /**
     * Zone passed to each response's getDate when the server date is parsed.
     */
    private TimeZone mServerTimeZone;

    public NLSCheckSessionManager(NLSApiClient client, NLSConfiguration cfg, Handler handler) {
        mClient = client;
        mHandler = handler;
        mExecutor = Executors.newScheduledThreadPool(1);
        mSessionPollInterval = cfg.getSessionPollInterval();
        mEnableCheckGames = cfg.isEnableCheckGames();
        mServerTimeZone = cfg.getServerTimeZone();
    }

    public void destroy() {
        // shutdownNow stops future runs and interrupts a running one; the client and handler
        // references are dropped afterwards.
        mExecutor.shutdownNow();
        mHandler = null;
        mClient = null;
    }

    public void startCheck() {
        if (mEnableCheckGames) {
            // The first game check runs immediately (delay 0), and a run is skipped while no
            // request creator is set.
            mExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (mClient != null && mClient.getNLSCheckGamesRequestCreator() != null) {
                        NLSCheckGamesRequest request = null;
                        try {
                            request = mClient.getNLSCheckGamesRequestCreator().createRequest();
                            onCheckGamesResponse(request, mClient.execute(request));
                        } catch (NLSException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 0, mSessionPollInterval, TimeUnit.MILLISECONDS);
        } else {
            // Session checks wait one interval before the first run and send nothing while the
            // device is not linked.
            mExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (mClient != null && mClient.isDeviceLinking()) {
                        try {
                            onCheckSessionResponse(mClient.execute(new NLSSessionCheckRequest()));
                        } catch (NLSException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, mSessionPollInterval, mSessionPollInterval, TimeUnit.MILLISECONDS);
        }
    }

    private void onCheckSessionResponse(NLSSessionCheckResponse response) {
        if (response != null) {
            try {
                // A ParseException is printed and the previous date is kept.
                mClient.setCurrentDate(response.getDate(mServerTimeZone));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A logged-out answer is handed to the client, which clears the link state and
            // notifies listeners.
            if (!response.isLoggedIn()) {
                mClient.notifyCheckSession();
            }
        }
    }

    private void onCheckGamesResponse(NLSCheckGamesRequest request, NLSCheckGamesResponse response) {
        if (response != null) {
            try {
                mClient.setCurrentDate(response.getDate(mServerTimeZone));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (response.isRefresh()) {
                // Refreshed ids are the request's pids, then lids, then oids, with null lists
                // skipped. For example, pids [a], lids null and oids [b, c] give [a, b, c].
                ArrayList<String> checkIds = new ArrayList<String>();
                if (request.getPids() != null) {
                    checkIds.addAll(request.getPids());
                }
                if (request.getLids() != null) {
                    checkIds.addAll(request.getLids());
                }
                if (request.getOids() != null) {
                    checkIds.addAll(request.getOids());
                }
                mClient.notifyCheckGames(checkIds);
            }
            // Game-check responses also carry login state, so this mode schedules no separate
            // session poll.
            if (!response.isLoggedIn()) {
                mClient.notifyCheckSession();
            }
        }
    }
}
