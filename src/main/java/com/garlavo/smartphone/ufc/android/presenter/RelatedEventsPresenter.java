/*
 * Fetches related events from the URL configured under nl.feed.event.relatedevents and passes the
 * outcome to a passive view. Success shows the event detail, onError passes the error, and
 * onErrorMessage only shows the content. Every callback checks the view first, so replies that
 * arrive after destroy are dropped.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.bean.EventDetail;
import com.garlavo.smartphone.ufc.android.request.UFCEventRelatedRequest;
import com.garlavo.smartphone.ufc.android.ui.passiveview.RelatedEventsPassiveView;

public class RelatedEventsPresenter extends BasePresenter {

    private RelatedEventsPassiveView view;

    public RelatedEventsPresenter(RelatedEventsPassiveView view) {
        this.view = view;
    }

    public void loadRelatedEvents() {
        BaseRequestListener<EventDetail> l = new BaseRequestListener<EventDetail>() {
            @Override
            public void onError(VolleyError error) {
                if (view != null) {
                    view.showError(error);
                }
            }

            @Override
            public void onErrorMessage(String cachedKeyName) {
                if (view != null) {
                    view.showContent();
                }
            }

            @Override
            public void onSuccess(EventDetail response) {
                if (view != null) {
                    view.showRelatedEvents(response);
                }
            }
        };

        // The URL is read from configuration on each call, so a changed setting applies to the
        // next load. The listener fills both listener arguments.
        UFCEventRelatedRequest request = new UFCEventRelatedRequest(ConfigurationManager.NLConfigurations.getUrl("nl.feed.event.relatedevents"), l, l);
        executeRequest(request);
    }

    @Override
    public void destroy() {
        view = null;
        super.destroy();
    }
}
