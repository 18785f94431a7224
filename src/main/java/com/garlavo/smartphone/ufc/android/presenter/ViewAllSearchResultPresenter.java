package com.garlavo.smartphone.ufc.android.presenter;

import android.text.TextUtils;

import com.garlavo.app.core.dao.SolrDAO;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.request.FighterDocsRequest;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ViewAllSearchResultView;
import com.garlavo.smartphone.ufc.android.util.SolrUtil;

import java.net.URLEncoder;

public class ViewAllSearchResultPresenter extends BasePresenter {
    ViewAllSearchResultView view;
    private SolrDAO solrDao;
    int numFound;

    public ViewAllSearchResultPresenter(ViewAllSearchResultView view) {
        this.view = view;
        this.solrDao = new SolrDAO();
    }

    /** The number of matches the search reported (0 before a page arrives). */
    public int getTotalCount() {
        return numFound;
    }

    /** One page of the events matching the query (the search page's data type 2). */
    public void loadPrograms(String query, int rows, int start) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        ViewAllSearchResultPresenter$1 listener = new ViewAllSearchResultPresenter$1();
        listener.presenter = this;
        solrDao.searchPrograms(SolrUtil.buildSearchUrl("events", rows, start, null, null, query), listener);
    }

    /** One page of the fighters matching the query (the search page's data type 6). */
    public void loadFighters(String query, int rows, int start) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        ViewAllSearchResultPresenter$2 listener = new ViewAllSearchResultPresenter$2();
        listener.presenter = this;
        executeRequest(new FighterDocsRequest(fighterListUrl(query, rows, start), listener));
    }

    /** The search feed's page of the fighters matching the query. */
    @SuppressWarnings("deprecation")
    static String fighterListUrl(String query, int rows, int start) {
        ConfigurationManager.ConfigurationParams params = new ConfigurationManager.ConfigurationParams();
        params.put("keywords", URLEncoder.encode(query));
        params.put("start", start);
        params.put("rows", rows);
        return ConfigurationManager.NLConfigurations.getUrlWithParams("nl.feed.solr.search", "fighterlist", params);
    }

    /**
     * Clearing the view first turns any late search callback into a no-op; release then drops the
     * DAO.
     */
    @Override
    public void destroy() {
        view = null;
        solrDao.release();
        super.destroy();
    }
}
