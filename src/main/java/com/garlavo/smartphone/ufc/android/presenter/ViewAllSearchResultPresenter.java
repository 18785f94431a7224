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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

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
        solrDao.searchPrograms(SolrUtil.buildSearchUrl("events", rows, start, null, null, query),
                new PageListener<SolrResult.SolrProgramResult>() {
                    @Override
                    List<FightPassLibraryItem> items(SolrResult.SolrProgramResult response) {
                        if (response.getResponse() == null) {
                            return null;
                        }
                        numFound = parseCount(response.getResponse().getNumFound());
                        List<FightPassLibraryItem> items = new ArrayList<>();
                        List<SolrProgramDoc> docs = response.getResponse().getDocs();
                        if (docs != null) {
                            for (SolrProgramDoc doc : docs) {
                                FightPassLibraryItem item = new FightPassLibraryItem();
                                item.setItemViewType(1);
                                item.setTitle(doc.getName());
                                item.setSubTitle(doc.getProgramCode());
                                item.setImage(doc.getImage());
                                item.setOriginalItem(doc);
                                item.setDataType(2);
                                items.add(item);
                            }
                        }
                        return items;
                    }
                });
    }

    /** One page of the fighters matching the query (the search page's data type 6). */
    public void loadFighters(String query, int rows, int start) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        executeRequest(new FighterDocsRequest(fighterListUrl(query, rows, start), new PageListener<FighterDocs>() {
            @Override
            List<FightPassLibraryItem> items(FighterDocs response) {
                numFound = parseCount(response.getNumFound());
                List<FightPassLibraryItem> items = new ArrayList<>();
                if (response.getFighters() != null) {
                    for (IFighter fighter : response.getFighters()) {
                        FightPassLibraryItem item = new FightPassLibraryItem();
                        item.setOriginalItem(fighter);
                        item.setDataType(6);
                        item.setItemViewType(5);
                        items.add(item);
                    }
                }
                return items;
            }
        }));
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

    /** A page's answer: its items go to the view; a failure, or an answer with no page, tells the view. */
    private abstract class PageListener<T> extends BaseRequestListener<T> {

        /** The page's items (numFound set from the answer), or null where the answer holds no page. */
        abstract List<FightPassLibraryItem> items(T response);

        @Override
        public void onSuccess(T response) {
            if (view == null) {
                return;
            }
            List<FightPassLibraryItem> items = response == null ? null : items(response);
            if (items == null) {
                view.showError(null);
                return;
            }
            view.showViewAllResults(items);
        }

        @Override
        public void onError(VolleyError error) {
            if (view != null) {
                view.showError(error);
            }
        }

        @Override
        public void onErrorMessage(String messageKey) {
            if (view != null) {
                view.showContent();
            }
        }
    }

    private static int parseCount(String count) {
        try {
            return count == null ? 0 : Integer.parseInt(count.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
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
