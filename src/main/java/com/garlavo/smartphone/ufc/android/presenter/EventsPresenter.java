package com.garlavo.smartphone.ufc.android.presenter;

import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.request.NLSLiveServiceEventsRequest;
import com.garlavo.smartphone.ufc.android.ui.passiveview.EventsPassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.VideoDetailView;

public class EventsPresenter extends VideoDetailPresenter {

    /**
     * Cleared by destroy, and the events listener checks it for null before every call.
     */
    EventsPassiveView passiveView;

    @Override
    public void destroy() {
        passiveView = null;
        super.destroy();
    }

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
            url = url.replace("${timestamp}", String.valueOf(System.currentTimeMillis()));
        }
        EventsPresenter$1 listener = new EventsPresenter$1();
        listener.presenter = this;
        executeRequest(new BaseNLServiceRequest<>(new NLSLiveServiceEventsRequest(url), listener, listener));
    }
}
