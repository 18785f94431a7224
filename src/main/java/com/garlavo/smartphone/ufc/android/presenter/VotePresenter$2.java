package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.smartphone.ufc.android.bean.Vote;

/**
 * Unlike the listener that calls showVote, this one passes errors on to the view. onMessage still
 * does nothing.
 */
class VotePresenter$2 extends BaseRequestListener<Vote> {
    VotePresenter presenter;

    @Override
    public void onSuccess(Vote vote) {
        if (this.presenter.view != null) {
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
