/*
 * Builds check-games requests from a cached game schedule. createRequest refetches the schedule
 * through the API client when checkInvalid finds the cache stale. It then sorts today's games by
 * state into upcoming (pids), live (lids) and DVR (oids) id lists, which it sets on each new
 * NLSCheckGamesRequest. The cache is shared with the games-refresh listener registered in the
 * constructor, which clears it so the next request refetches. Days are compared in the configured
 * time zone, US/Eastern by default, while game times are parsed as GMT.
 */
package com.garlavo.services.api.impl;

import android.text.TextUtils;

import com.garlavo.services.NLSException;
import com.garlavo.services.api.NLSCheckGamesRequestCreator;
import com.garlavo.services.api.OnCheckGamesListener;
import com.garlavo.services.bean.NLSGame;
import com.garlavo.services.request.NLSCheckGamesRequest;
import com.garlavo.services.request.NLSGameScheduleRequest;
import com.garlavo.services.response.NLSGameScheduleResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Default NLSCheckGames request implement
 */
class DefaultNLSCheckGamesRequestCreator implements NLSCheckGamesRequestCreator {


    private NLSApiClient mApiClient;

    /**
     * Holds the last fetched schedule; null means none was fetched yet or a refresh cleared it,
     * and checkInvalid then returns true.
     */
    private NLSGameScheduleResponse mCurGameScheduleResponse;

    /**
     * Ids of today's UPCOMING games; null rather than empty when no game matched or before the
     * first fetch.
     */
    private List<String> pids;

    /**
     * Ids of today's LIVE games; null when none matched.
     */
    private List<String> lids;

    /**
     * Ids of today's LIVE_DVR games; null when none matched.
     */
    private List<String> oids;

    /**
     * Sets the zone both for the schedule date string and for deciding which calendar day a date
     * falls on.
     */
    private TimeZone mTimeZone;

    public DefaultNLSCheckGamesRequestCreator(NLSApiClient apiClient, TimeZone timeZone) {
        super();

        mApiClient = apiClient;
        // A null zone falls back to US/Eastern.
        if (null == timeZone)
            mTimeZone = TimeZone.getTimeZone("US/Eastern");
        else
            mTimeZone = timeZone;

        // Any games refresh on the client drops the cache, forcing a refetch on the next
        // createRequest.
        mApiClient.registerCheckGamesListener(new OnCheckGamesListener() {
            @Override
            public void onGamesRefresh(List<String> checkGameIds) {
                mCurGameScheduleResponse = null;
            }
        });
    }

    /**
     * Rebuilds all three id lists from the cached schedule. It keeps only games with a non-empty
     * id whose GMT time falls on the client's current day in mTimeZone, and ignores every state
     * other than UPCOMING, LIVE and LIVE_DVR. With no cached schedule the previous lists stay
     * untouched.
     */
    public void onGameScheduleResponse() {
        if (mCurGameScheduleResponse != null) {
            List<NLSGame> games = mCurGameScheduleResponse.getGames();
            List<String> lids = null;
            List<String> pids = null;
            List<String> oids = null;
            if (games != null) {
                for (NLSGame game : games) {
                    String nlGameId = game.getId();
                    if (TextUtils.isEmpty(nlGameId)) continue;

                    // Games whose time fails to parse are skipped here too, because isSameDay
                    // returns false for a null date.
                    if (isSameDay(mApiClient.getCurrentDate(), parseGameDate(game.getDateTimeGMT()))) {
                        if (game.getGameState() == NLSGame.GameState.UPCOMING) {
                            if (pids == null) {
                                pids = new ArrayList<String>();
                            }
                            pids.add(nlGameId);
                        } else if (game.getGameState() == NLSGame.GameState.LIVE) {
                            if (lids == null) {
                                lids = new ArrayList<String>();
                            }
                            lids.add(nlGameId);
                        } else if (game.getGameState() == NLSGame.GameState.LIVE_DVR) {
                            if (oids == null) {
                                oids = new ArrayList<String>();
                            }
                            oids.add(nlGameId);
                        }
                    }
                }
            }
            // All three fields are replaced together, so a state with no matches becomes null
            // instead of keeping stale ids.
            this.pids = pids;
            this.lids = lids;
            this.oids = oids;
        }
    }

    @Override
    public NLSCheckGamesRequest createRequest() {
        if (checkInvalid()) {
            // Asks for the schedule of the client's current date, formatted as yyyy-MM-dd in
            // mTimeZone.
            final NLSGameScheduleRequest request = new NLSGameScheduleRequest(getGameScheduleDate(mApiClient.getCurrentDate()), 0);
            try {
                this.mCurGameScheduleResponse = mApiClient.execute(request);

            } catch (NLSException e) {
                // On failure the cache keeps its previous value: a null cache leaves the old id
                // lists in place, a stale one is re-sorted as is, and the next call tries again.
                e.printStackTrace();
            }
            onGameScheduleResponse();
        }

        // A fresh request is built on every call, valid cache or not, from the lists currently
        // held.
        NLSCheckGamesRequest request = new NLSCheckGamesRequest();
        request.setPids(pids);
        request.setLids(lids);
        request.setOids(oids);
        return request;
    }

    /**
     * The cached schedule is invalid when there is none, or when a non-archived game is not on the current day.
     */
    private boolean checkInvalid() {
        boolean result = true;
        if (mCurGameScheduleResponse != null) {
            if (mCurGameScheduleResponse.getGames() != null) {
                for (NLSGame item : mCurGameScheduleResponse.getGames()) {
                    // ARCHIVE games and games whose time fails to parse are not checked, so a
                    // schedule holding only such games counts as valid.
                    if (item.getGameState() != NLSGame.GameState.ARCHIVE) {
                        Date gameDate = parseGameDate(item.getDateTimeGMT());
                        if (null != gameDate) {
                            if (!isSameDay(mApiClient.getCurrentDate(), gameDate)) {
                                return result;
                            }
                        }
                    }
                }
            }
            // Reached when every checked game is on the current day, including a null or empty
            // game list.
            result = false;
        }

        return result;
    }

    private String getGameScheduleDate(Date date) {
        // Locale.US keeps the digits ASCII whatever the device locale.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        sf.setTimeZone(mTimeZone);
        return sf.format(date);
    }

    /**
     * Reads yyyy-MM-dd'T'HH:mm:ss.SSS in GMT, and on ParseException prints the stack trace and
     * returns null, which callers treat as not today.
     */
    private Date parseGameDate(String source) {
        Date date = null;
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        sf.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            date = sf.parse(source);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Compares era, year and day-of-year of both dates in mTimeZone, and returns false if either
     * is null. Example at UTC-5: 03:00 GMT is 22:00 the previous local day and 23:00 GMT is 18:00
     * the same day. Two times on one GMT day therefore give false.
     */
    private boolean isSameDay(Date day1, Date day2) {
        boolean result = true;
        if (null == day1 || null == day2) {
            result = false;
        } else {
            final Calendar cal1 = Calendar.getInstance();
            cal1.setTimeZone(mTimeZone);
            cal1.setTime(day1);

            final Calendar cal2 = Calendar.getInstance();
            cal2.setTimeZone(mTimeZone);
            cal2.setTime(day2);

            if (cal1.get(Calendar.ERA) != cal2.get(Calendar.ERA) ||
                    cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR) ||
                    cal1.get(Calendar.DAY_OF_YEAR) != cal2.get(Calendar.DAY_OF_YEAR)) {
                result = false;
            }
        }

        return result;
    }
}
