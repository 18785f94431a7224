/*
 * Loads the live events feed for an events screen and inherits video detail handling from
 * VideoDetailPresenter. loadEvents fills in the feed URL's timestamp and queues the request. A
 * LiveEventsListener holding a back reference to the presenter then forwards the error, message or
 * events to the passive view. After destroy clears that view, late answers are dropped.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.response.NLSLiveEventsResponse;
import com.garlavo.smartphone.ufc.android.request.NLSLiveServiceEventsRequest;
import com.garlavo.smartphone.ufc.android.ui.passiveview.EventsPassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.VideoDetailView;

public class EventsPresenter extends VideoDetailPresenter {

    EventsPassiveView passiveView;

    @Override
    public void destroy() {
        passiveView = null;
        super.destroy();
    }

    /**
     * This passes a null detail view up and leaves passiveView null, so the listener's callbacks
     * are all ignored.
     */
    protected EventsPresenter() {
        super(null);
    }

    public EventsPresenter(EventsPassiveView passiveView, VideoDetailView detailView) {
        super(detailView);
        this.passiveView = passiveView;
    }

    /** Requests the live events feed (its URL carries the current time); the answer goes to the view. */
    public void loadEvents() {
        String url = ConfigurationManager.NLConfigurations.getUrl("nl.feed.events");
        if (url != null) {
            // The placeholder is replaced with the current milliseconds, giving each call a URL
            // that carries the time of that call. If the configured URL is missing, it stays null
            // and is still passed to the request.
            url = url.replace("${timestamp}", String.valueOf(System.currentTimeMillis()));
        }
        LiveEventsListener listener = new LiveEventsListener();
        listener.presenter = this;
        executeRequest(new BaseNLServiceRequest<>(new NLSLiveServiceEventsRequest(url), listener, listener));
    }

    /**
     * The listener is static and gets its presenter after construction, so it reaches the view
     * only through whatever the presenter's field holds at callback time.
     */
    static class LiveEventsListener extends BaseRequestListener<NLSLiveEventsResponse> {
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
}
