/*
 * Fetches one page of search hits for either events or fighters and turns each hit into a
 * FightPassLibraryItem tagged with a data type, so one view can list both kinds. Events go through
 * SolrDAO with a URL built by SolrUtil, while fighters go through executeRequest with a
 * FighterDocsRequest on the configured search feed. Each listener keeps a back-reference to the
 * presenter, writes the reported total into numFound, and leaves the view alone once destroy has
 * nulled it. An empty query sends no request at all.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.app.core.bean.SolrResult;
import com.garlavo.app.core.dao.SolrDAO;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.bean.FighterDocs;
import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem;
import com.garlavo.smartphone.ufc.android.request.FighterDocsRequest;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ViewAllSearchResultView;
import com.garlavo.smartphone.ufc.android.util.SolrUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ViewAllSearchResultPresenter extends BasePresenter {
    /**
     * Set to null by destroy; every listener callback checks it, so answers to pending requests
     * are dropped after that.
     */
    ViewAllSearchResultView view;
    private SolrDAO solrDao;
    /**
     * Overwritten by each successful non-empty page and never reset, so an error or an empty page
     * leaves the previous total in place.
     */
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
        // A null or empty query returns at once, and the view gets neither content nor an error.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        EventResultsListener listener = new EventResultsListener();
        listener.presenter = this;
        // rows and start are passed through unchanged for paging: with rows 20 and start 40 the
        // request asks for the third page of 20.
        solrDao.searchPrograms(SolrUtil.buildSearchUrl("events", rows, start, null, null, query), listener);
    }

    /** One page of the fighters matching the query (the search page's data type 6). */
    public void loadFighters(String query, int rows, int start) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        FighterResultsListener listener = new FighterResultsListener();
        listener.presenter = this;
        // Fighters use the configured search feed and the presenter's request queue instead of the
        // Solr DAO.
        executeRequest(new FighterDocsRequest(fighterListUrl(query, rows, start), listener));
    }

    /** The search feed's page of the fighters matching the query. */
    @SuppressWarnings("deprecation")
    static String fighterListUrl(String query, int rows, int start) {
        ConfigurationManager.ConfigurationParams params = new ConfigurationManager.ConfigurationParams();
        // The one-argument URLEncoder.encode uses the platform's default charset, and that
        // deprecated call is why the warning is suppressed.
        params.put("keywords", URLEncoder.encode(query));
        params.put("start", start);
        params.put("rows", rows);
        return ConfigurationManager.NLConfigurations.getUrlWithParams("nl.feed.solr.search", "fighterlist", params);
    }

    @Override
    public void destroy() {
        // The view is nulled before the DAO is released, so callbacks that arrive afterwards
        // become no-ops.
        view = null;
        solrDao.release();
        super.destroy();
    }

    static class EventResultsListener extends BaseRequestListener<SolrResult.SolrProgramResult> {
        ViewAllSearchResultPresenter presenter;

        @Override
        public void onSuccess(SolrResult.SolrProgramResult result) {
            if (this.presenter.view != null) {
                // A missing body and an empty page both call showError with a null error, while
                // network failures pass their VolleyError.
                if (result == null || result.getResponse() == null) {
                    this.presenter.view.showError(null);
                    return;
                }
                List<SolrProgramDoc> docs = result.getResponse().getDocs();
                if (docs == null || docs.isEmpty()) {
                    this.presenter.view.showError(null);
                    return;
                }
                // The total is parsed only after the docs check, so it is set only when the page
                // has at least one item.
                this.presenter.numFound = com.garlavo.toolkit.util.ParseUtil.toInt(result.getResponse().getNumFound());
                List<FightPassLibraryItem> list = new ArrayList();
                for (int i = 0; i < docs.size(); i++) {
                    SolrProgramDoc doc = docs.get(i);
                    FightPassLibraryItem item = new FightPassLibraryItem();
                    item.setTitle(doc.getName());
                    item.setSubTitle(doc.getProgramCode());
                    item.setImage(doc.getImage());
                    item.setOriginalItem(doc);
                    // Event items get title, subtitle (program code) and image from the doc, and
                    // keep the doc itself as the original item.
                    item.setDataType(2);
                    list.add(item);
                }
                this.presenter.view.showViewAllResults(list);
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
            // Whenever the base listener reports a message, the view switches to its content
            // state.
            if (this.presenter.view != null) {
                this.presenter.view.showContent();
            }
        }
    }

    static class FighterResultsListener extends BaseRequestListener<FighterDocs> {
        ViewAllSearchResultPresenter presenter;

        @Override
        public void onSuccess(FighterDocs docs) {
            if (this.presenter.view != null) {
                // A null result, a null fighter list and an empty fighter list are all treated the
                // same way, as a showError(null).
                if (docs == null || docs.getFighters() == null || docs.getFighters().isEmpty()) {
                    this.presenter.view.showError(null);
                    return;
                }
                this.presenter.numFound = ParseUtil.toInt(docs.getNumFound());
                List<FightPassLibraryItem> list = new ArrayList();
                for (int i = 0; i < docs.getFighters().size(); i++) {
                    IFighter fighter = docs.getFighters().get(i);
                    FightPassLibraryItem item = new FightPassLibraryItem();
                    item.setOriginalItem(fighter);
                    // Fighter items carry only the fighter and type 6; no title or image is set
                    // here.
                    item.setDataType(6);
                    list.add(item);
                }
                this.presenter.view.showViewAllResults(list);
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
            if (this.presenter.view != null) {
                this.presenter.view.showContent();
            }
        }
    }
}
