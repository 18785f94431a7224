/*
 * Requests the news feed and hands the result to its view through a NewsListener.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.request.UFCNewsRequest;

import com.garlavo.smartphone.ufc.android.ui.passiveview.NewsPassiveView;

public class NewsPresenter extends BasePresenter {

    NewsPassiveView view;

    public NewsPresenter(NewsPassiveView view) {
        this.view = view;
    }

    /** The news feed the configuration names (nl.feed.news.baseurl). */
    public void requestNews() {
        NewsListener listener = new NewsListener();
        // The listener reads the view through this reference, so clearing view in destroy silences
        // any answer still on its way.
        listener.presenter = this;
        executeRequest(new UFCNewsRequest(ConfigurationManager.NLConfigurations.getUrl("nl.feed.news.baseurl"), listener, listener));
    }

    @Override
    public void destroy() {
        view = null;
        super.destroy();
    }

}
