/*
 * Both calls build a VoteRequest, a private FightCardVoteRequest subclass that carries its own URL
 * and gives the parsed Vote to the listener passed in. Loading and voting differ only in URL and
 * listener: a failed load is ignored, while a failed vote reaches the view. Every callback is
 * dropped once destroy has nulled the view.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.bean.Vote;
import com.garlavo.smartphone.ufc.android.request.FightCardVoteRequest;
import com.garlavo.smartphone.ufc.android.ui.passiveview.VotePassiveView;

/**
 * Loads the fans' predictions of an event's bouts (feed "nl.feed.event.vote") and sends the user's
 * pick of a bout's winner (service "nl.service.vote", path "submitVote"); both answer with the
 * vote counts of every bout.
 */
public class VotePresenter extends BasePresenter {
    /**
     * Set to null by destroy; both listeners check it before each call to the view.
     */
    VotePassiveView view;

    public VotePresenter(VotePassiveView view) {
        this.view = view;
    }

    public void loadVotes(String programId) {
        ConfigurationManager.ConfigurationParams p = new ConfigurationManager.ConfigurationParams();
        // The program id is the only parameter of the feed URL.
        p.put("pid", programId);
        VotesListener listener = new VotesListener();
        listener.presenter = this;
        executeRequest(new VoteRequest(ConfigurationManager.NLConfigurations.getUrl("nl.feed.event.vote", p), listener));
    }

    /** The left fighter is the red corner, the right one the blue corner. */
    public void postVote(FightCard fightCard, boolean isLeftFighter, String programId) {
        ConfigurationManager.ConfigurationParams p = new ConfigurationManager.ConfigurationParams();
        p.put("pid", programId);
        p.put("bid", fightCard.getBout());
        // Without a device link response the uid is the empty string, so an unlinked device still
        // sends a vote, with an empty user id.
        p.put("uid", APIManager.getDefault().getDeviceLinkResponse() == null ? "" : APIManager.getDefault().getDeviceLinkResponse().getUsername());
        p.put("fighter", isLeftFighter ? "red" : "blue");
        VoteResultListener listener = new VoteResultListener();
        listener.presenter = this;
        // The URL is the service's base URL followed by its submitVote path, filled in from pid,
        // bid, uid and fighter.
        executeRequest(new VoteRequest(ConfigurationManager.NLConfigurations.getBaseUrl("nl.service.vote")
                + ConfigurationManager.NLConfigurations.getServicePath("nl.service.vote", "submitVote", p), listener));
    }

    @Override
    public void destroy() {
        view = null;
        super.destroy();
    }

    /** The vote request at a URL, answering the given listener. */
    private static class VoteRequest extends FightCardVoteRequest {
        private final String url;
        private final BaseRequestListener<Vote> listener;

        VoteRequest(String url, BaseRequestListener<Vote> listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        protected void deliverResponse(Object response) {
            // The parsed response is cast to Vote, so the parser inherited from
            // FightCardVoteRequest must produce a Vote.
            listener.onResponse((Vote) response);
        }

        @Override
        public void deliverError(VolleyError error) {
            listener.onErrorResponse(error);
        }
    }

    static class VotesListener extends BaseRequestListener<Vote> {
        VotePresenter presenter;

        @Override
        public void onSuccess(Vote vote) {
            if (this.presenter.view != null) {
                this.presenter.view.showVote(vote);
            }
        }

        /**
         * A failed load shows nothing; the view keeps whatever it showed before.
         */
        @Override
        public void onError(VolleyError error) {
        }

        @Override
        public void onMessage(String url) {
        }
    }

    static class VoteResultListener extends BaseRequestListener<Vote> {
        VotePresenter presenter;

        @Override
        public void onSuccess(Vote vote) {
            if (this.presenter.view != null) {
                // The counts returned after a vote go to showVoteResult, not showVote, so the view
                // can tell a submitted pick from a plain load.
                this.presenter.view.showVoteResult(vote);
            }
        }

        @Override
        public void onError(VolleyError error) {
            if (this.presenter.view != null) {
                this.presenter.view.showError(error);
            }
        }

        @Override
        public void onMessage(String url) {
        }
    }
}
