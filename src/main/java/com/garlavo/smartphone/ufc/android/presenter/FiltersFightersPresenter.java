/*
 * Searches fighter filter tags for a typed query and hands the results, paired with that query, to
 * the filter view. loadFighters builds a program search URL from the encoded query and sends a
 * plain string request. The listener parses the response text into tags with OrgFilters. On an
 * error it gives the view an empty list, so the query still gets an answer.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.common.volley.toolbox.NLStringRequest;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.bean.FilterTag;
import com.garlavo.smartphone.ufc.android.bean.OrgFilters;
import com.garlavo.smartphone.ufc.android.ui.passiveview.FightPassFilterFighterView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FiltersFightersPresenter extends BasePresenter {

    FightPassFilterFighterView filterView;

    public FiltersFightersPresenter(FightPassFilterFighterView filterView) {
        this.filterView = filterView;
    }

    /** Looks up the fighter tags whose names start with the query; the listener hands them on with the query. */
    public void loadFighters(String query) {
        FighterFiltersListener listener = new FighterFiltersListener();
        // Keeping the query on the listener lets the view tell which query each answer belongs to,
        // since several searches may be in flight at once.
        listener.query = query;
        listener.presenter = this;
        final ConfigurationManager.ConfigurationParams params = new ConfigurationManager.ConfigurationParams();
        // A null query makes URLEncoder.encode throw before any request is sent.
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

    /**
     * This is a raw type, so onSuccess gets an Object and casts it to String, and any other type
     * would throw a ClassCastException.
     */
    static class FighterFiltersListener extends BaseRequestListener {
        String query;
        FiltersFightersPresenter presenter;

        @Override
        public void onSuccess(Object o) {
            deliverFilters((String) o);
        }

        /**
         * Messages are ignored, so the view hears only of results or errors.
         */
        @Override
        public void onMessage(String str) {

        }

        @Override
        public void onError(VolleyError volleyError) {
            if (presenter.filterView != null) {
                presenter.filterView.showFighterFilters(this.query, new ArrayList<FilterTag>());
            }
        }

        public void deliverFilters(String filtersText) {
            List<FilterTag> filterTags = OrgFilters.createSearchFightersFilters(filtersText);
            if (presenter.filterView != null) {
                presenter.filterView.showFighterFilters(this.query, filterTags);
            }
        }
    }
}
