package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.services.bean.NLSChannel;
import com.garlavo.services.response.NLSLinearChannelsResponse;

/**
 * Takes the first linear channel and then loads its details by SEO name.
 */
class ChannelDetailPresenter$1 extends BaseRequestListener<NLSLinearChannelsResponse> {
    ChannelDetailPresenter presenter;

    @Override
    public void onSuccess(NLSLinearChannelsResponse response) {
        // An empty list or a null first channel ends in an error with no cause. Only index 0 is
        // ever used.
        if (response == null || response.getChannels() == null || response.getChannels().size() <= 0
                || response.getChannels().get(0) == null) {
            onError(new VolleyError());
        } else {
            presenter.loadChannelDetail(((NLSChannel) response.getChannels().get(0)).getSeoName());
        }
    }

    @Override
    public void onError(VolleyError volleyError) {
        if (presenter.view != null) {
            presenter.view.showError(volleyError);
        }
    }

    @Override
    public void onMessage(String url) {
        if (presenter.view != null) {
            presenter.view.showContent();
        }
    }
}
