/*
 * Feeds the games in the home dynamic lead into the shared check-games request and refreshes home
 * data on check-games callbacks. HomeListener collects upcoming, live and DVR games from the lead
 * items. It then registers or removes this DAO's entry in CheckGamesHelper before passing the
 * response on. The conversion reuses GamesDAO's builder, so the same today-or-yesterday filter
 * also applies. HomeHolder subscribes to APIManager at construction and restarts polling at the
 * configured interval on each callback.
 */
package com.garlavo.app.core.dao;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.CheckGamesHelper;
import com.garlavo.services.api.OnCheckGamesListener;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.common.volley.toolbox.NLVolleyHolder;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSDynamicLead;
import com.garlavo.services.bean.NLSGame;
import com.garlavo.services.request.NLSCheckGamesRequest;
import com.garlavo.services.request.NLSHomeRequest;
import com.garlavo.services.response.NLSHomeResponse;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeDAO extends BaseDAO {

    protected NLSCheckGamesRequest toCheckGamesRequest(List<NLSGame> games) {
        // Date filtering and the id split come from GamesDAO; subclasses can override the
        // conversion.
        return GamesDAO.buildCheckGamesRequest(games);
    }

    private static class HomeHolder extends NLVolleyHolder {

        private NLSHomeRequest request;
        private VolleyListener<NLSHomeResponse> listener;

        private OnCheckGamesListener checkGamesListener = new OnCheckGamesListener() {
            @Override
            public void onGamesRefresh(List<String> flags) {
                scheduleRefresh();
            }
        };

        public HomeHolder() {
            APIManager.getDefault().addOnCheckGamesListener(checkGamesListener);
        }

        public void scheduleRefresh() {
            String value = ConfigurationManager.NLConfigurations.getParam("nl.service.interval", "dl");
            // The interval is read in seconds; for example, "60" gives start(60000), and the 1800
            // fallback gives 30 minutes.
            int seconds = ParseUtil.parseInt(value, 1800);
            start(seconds * 1000);
        }

        @Override
        public Request<?> createRequest() {
            return new BaseNLServiceRequest<>(request, listener, listener);
        }

    }

    private class HomeListener implements VolleyListener<NLSHomeResponse> {

        HomeDAO owner;
        private VolleyListener<NLSHomeResponse> delegate;

        @Override
        public void onErrorResponse(VolleyError error) {
            if (delegate != null) {
                delegate.onErrorResponse(error);
            }
        }

        @Override
        public void onResponse(NLSHomeResponse response) {
            // With no dynamic lead, the registration for owner.key is left as it was.
            if (response.getDynamicLead() != null) {
                List<NLSDynamicLead> dynamicLead = response.getDynamicLead();
                NLSGame game;
                List<NLSGame> games = null;
                for (NLSDynamicLead headItem : dynamicLead) {
                    // Only lead items flagged as games contribute, and isActiveGame also drops
                    // null games.
                    if (headItem.isGame()) {
                        game = headItem.getGame();
                        if (isActiveGame(game)) {
                            if (games == null) {
                                games = new ArrayList<>();
                            }
                            games.add(game);
                        }
                    }
                }

                // If there are active games, the entry is replaced. If the lead exists but has no
                // active game, the entry is removed, which rebuilds the merged request only when
                // an entry was there.
                if (games != null) {
                    CheckGamesHelper.getInstance().putRequest(owner.key, owner.toCheckGamesRequest(games));
                } else {
                    CheckGamesHelper.getInstance().removeRequest(owner.key);
                }
            }

            if (delegate != null) {
                delegate.onResponse(response);
            }
        }

        private boolean isActiveGame(NLSGame game) {
            if (game == null) {
                return false;
            }

            NLSGame.GameState state = game.getGameState();
            // These are the three states that buildCheckGamesRequest maps to the pid, lid and oid
            // lists; other states are dropped here already.
            return state == NLSGame.GameState.UPCOMING || state == NLSGame.GameState.LIVE || state == NLSGame.GameState.LIVE_DVR;
        }

    }

}
