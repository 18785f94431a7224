package com.garlavo.smartphone.ufc.android.presenter;

import com.garlavo.common.volley.toolbox.NLStringRequest;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.ui.passiveview.FightPassFilterFighterView;

import java.net.URLEncoder;

public class FiltersFightersPresenter extends BasePresenter {

    /**
     * Cleared by destroy, and the filters listener checks it before delivering.
     */
    FightPassFilterFighterView filterView;

    public FiltersFightersPresenter(FightPassFilterFighterView filterView) {
        this.filterView = filterView;
    }

    /** Looks up the fighter tags whose names start with the query; the listener hands them on with the query. */
    public void loadFighters(String query) {
        FiltersFightersPresenter$1 listener = new FiltersFightersPresenter$1();
        listener.query = query;
        listener.presenter = this;
        final ConfigurationManager.ConfigurationParams params = new ConfigurationManager.ConfigurationParams();
        params.put("query", URLEncoder.encode(query));
        final String url = ConfigurationManager.NLConfigurations.getBaseUrl("nl.feed.solr.program")
                + ConfigurationManager.NLConfigurations.getUrlWithParams("nl.feed.solr.program", "filterSearchFighters", params);
        executeRequest(new NLStringRequest(url, listener, listener));
    }

    @Override
    public void destroy() {
        filterView = null;
        super.destroy();
    }
}
