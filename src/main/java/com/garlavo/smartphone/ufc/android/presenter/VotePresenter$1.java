package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.smartphone.ufc.android.bean.Vote;

class VotePresenter$1 extends BaseRequestListener<Vote> {
    VotePresenter presenter;

    @Override
    public void onSuccess(Vote vote) {
        if (this.presenter.view != null) {
            this.presenter.view.showVote(vote);
        }
    }

    /**
     * Failures and messages are ignored here. The view hears only of a vote that loads.
     */
    @Override
    public void onError(VolleyError error) {
    }

    @Override
    public void onMessage(String url) {
    }
}
