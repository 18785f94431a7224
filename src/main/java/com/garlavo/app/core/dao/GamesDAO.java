/*
 * Turns game schedules into check-games requests and holds the Volley holders for schedule and
 * live-stats polling. buildCheckGamesRequest keeps only games whose local calendar day is today or
 * yesterday, then sorts their ids by state into pid, lid and oid lists. On each schedule response,
 * GamesScheduleListener registers that result with CheckGamesHelper under the DAO's key before
 * forwarding the response. The schedule holder subscribes to APIManager check-games callbacks when
 * constructed, and each callback restarts it with the configured poll interval.
 */
package com.garlavo.app.core.dao;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.CheckGamesHelper;
import com.garlavo.services.api.OnCheckGamesListener;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.bean.V5GamesScoreboard;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.common.volley.toolbox.NLParsableObjRequest;
import com.garlavo.common.volley.toolbox.NLVolleyHolder;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.bean.NLSGame;
import com.garlavo.services.request.NLSCheckGamesRequest;
import com.garlavo.services.response.NLSGameScheduleResponse;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class GamesDAO extends BaseDAO {

    /**
     * Overridable hook whose base version uses the static builder that HomeDAO also calls.
     */
    protected NLSCheckGamesRequest toCheckGamesRequest(List<NLSGame> games) {
        return buildCheckGamesRequest(games);
    }

    public static NLSCheckGamesRequest buildCheckGamesRequest(List<NLSGame> games) {
        NLSCheckGamesRequest checkGamesRequest = new NLSCheckGamesRequest();
        if (games != null) {
            // Both calendars use the device's default time zone, so days are compared as local
            // days even though game times are parsed as GMT.
            Calendar nowTime = Calendar.getInstance();
            nowTime.setTime(APIManager.getDefault().getCurrentDate());
            Calendar gameTime = Calendar.getInstance();

            // Each list stays null until a matching game appears, so a state with no games sets a
            // null list rather than an empty one. A null games list skips all three setters.
            List<String> upcomingIds = null;
            List<String> liveIds = null;
            List<String> videoIds = null;
            NLSGame.GameState state;
            for (NLSGame game : games) {
                state = game.getGameState();
                // These three states are skipped before any date parsing.
                if (state == NLSGame.GameState.ARCHIVE || state == NLSGame.GameState.PENDING || state == NLSGame.GameState.UNAVAILABLE) {
                    continue;
                }

                gameTime.setTime(DateManager.NLDates.parseDate(game.getDateTimeGMT(), "yyyy-MM-dd'T'HH:mm:ss", TimeZone.getTimeZone("GMT"), Locale.US));
                if (isWithinTwoDays(nowTime, gameTime)) {
                    // Any state other than UPCOMING, LIVE or LIVE_DVR reaches default and is
                    // dropped.
                    switch (state) {
                        case UPCOMING:
                            if (upcomingIds == null) {
                                upcomingIds = new ArrayList<>();
                            }
                            upcomingIds.add(game.getId());
                            break;

                        case LIVE:
                            if (liveIds == null) {
                                liveIds = new ArrayList<>();
                            }
                            liveIds.add(game.getId());
                            break;

                        case LIVE_DVR:
                            if (videoIds == null) {
                                videoIds = new ArrayList<>();
                            }
                            videoIds.add(game.getId());
                            break;

                        default:
                            break;
                    }
                }
            }

            checkGamesRequest.setPids(upcomingIds);
            checkGamesRequest.setLids(liveIds);
            checkGamesRequest.setOids(videoIds);
        }
        return checkGamesRequest;
    }

    /**
     * True only when the game's calendar day equals today or the day before. For example, now on
     * day 100: a game on day 100 gives offset 0 and day 99 gives offset 1, so both count; day 101
     * gives -1, so it does not.
     */
    private static boolean isWithinTwoDays(Calendar nowTime, Calendar gameTime) {
        boolean within;
        // nextDay is the day after the game, and the second clause matches when now falls on it.
        // This covers year boundaries: a game on the last day of one year with now on day 1 of the
        // next gives a nextDay equal to now.
        Calendar nextDay = (Calendar) gameTime.clone();
        nextDay.add(Calendar.DAY_OF_YEAR, 1);
        // offset is only used together with the equal-year check; across years, the nextDay
        // comparison decides.
        int offset = nowTime.get(Calendar.DAY_OF_YEAR) - gameTime.get(Calendar.DAY_OF_YEAR);
        within = (offset == 0 && nowTime.get(Calendar.YEAR) == gameTime.get(Calendar.YEAR))
                || (nowTime.get(Calendar.YEAR) == nextDay.get(Calendar.YEAR)
                && nowTime.get(Calendar.DAY_OF_YEAR) == nextDay.get(Calendar.DAY_OF_YEAR));
        return within;
    }

    private static long getSchedulePollInterval() {
        String value = ConfigurationManager.NLConfigurations.getParam("nl.service.interval", "schedule");
        // The configured value is in seconds and is multiplied by 1000 in long arithmetic, so even
        // the Integer.MAX_VALUE default stays in range.
        return ParseUtil.parseLong(value, (long) Integer.MAX_VALUE) * 1000L;
    }

    private static class GamesScheduleHolder extends NLVolleyHolder {

        private VolleyListener<NLSGameScheduleResponse> listener;
        private NLSRequest request;

        /**
         * Every check-games callback passes the schedule interval, in milliseconds, to start() of this
         * holder, whatever flags it carries.
         */
        private OnCheckGamesListener checkGamesListener = new OnCheckGamesListener() {
            @Override
            public void onGamesRefresh(List<String> flags) {
                GamesScheduleHolder.this.start(getSchedulePollInterval());
            }
        };

        public GamesScheduleHolder() {
            // The holder subscribes at construction, so polling restarts on check-games callbacks
            // from then on.
            APIManager.getDefault().addOnCheckGamesListener(checkGamesListener);
        }

        @Override
        public Request<?> createRequest() {
            // Each poll builds a fresh service request from the stored request, with the listener
            // handling both success and error.
            return new BaseNLServiceRequest<>(request, listener, listener);
        }

    }

    private class GamesScheduleListener implements VolleyListener<NLSGameScheduleResponse> {

        /**
         * owner supplies key, the flag under which this DAO's games are registered, and the
         * overridable conversion.
         */
        GamesDAO owner;
        private VolleyListener<NLSGameScheduleResponse> delegate;

        @Override
        public void onErrorResponse(VolleyError error) {
            // Errors are only forwarded; the CheckGamesHelper entry keeps whatever was last
            // registered.
            if (delegate != null) {
                delegate.onErrorResponse(error);
            }
        }

        /**
         * This runs on every response, even one with no upcoming, live or DVR games. The entry for
         * owner.key is replaced before the delegate sees the response.
         */
        @Override
        public void onResponse(NLSGameScheduleResponse response) {
            CheckGamesHelper.getInstance().putRequest(owner.key, owner.toCheckGamesRequest(response.getGames()));
            if (delegate != null) {
                delegate.onResponse(response);
            }
        }

    }

    private static class LiveStatsHolder extends NLVolleyHolder {

        private String url;
        private VolleyListener<V5GamesScoreboard> listener;

        @Override
        public Request<?> createRequest() {
            // Each poll fetches the stored url and parses the body into V5GamesScoreboard.
            return new NLParsableObjRequest<>(url, V5GamesScoreboard.class, listener, listener);
        }

    }

}
