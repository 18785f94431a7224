package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.services.response.NLSLiveEventsResponse;

/**
 * Live events listener. Each callback is dropped once destroy has cleared the presenter's view, so
 * late responses do nothing.
 */
class EventsPresenter$1 extends BaseRequestListener<NLSLiveEventsResponse> {
    EventsPresenter presenter;

    @Override
    public void onError(VolleyError volleyError) {
        if (this.presenter.passiveView != null) {
            this.presenter.passiveView.showError(volleyError);
        }
    }

    @Override
    public void onMessage(String str) {
        if (this.presenter.passiveView != null) {
            // A message response shows the normal content rather than an error.
            this.presenter.passiveView.showContent();
        }
    }

    @Override
    public void onSuccess(NLSLiveEventsResponse nLSLiveEventsResponse) {
        if (this.presenter.passiveView != null) {
            this.presenter.passiveView.showEvents(nLSLiveEventsResponse);
        }
    }
}
