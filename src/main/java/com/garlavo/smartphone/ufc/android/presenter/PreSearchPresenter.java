/*
 * Runs the quick search shown while the user types. One query fires two independent requests, one
 * for matching categories and one for matching programs, and each reports its results to the view
 * on its own. A counter is raised once per request issued and lowered in the callbacks, and isIdle
 * reports whether it stands at zero. Empty queries send nothing. destroy clears the view so late
 * answers are dropped, while the counter keeps being updated.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.common.volley.toolbox.NLParsableObjRequest;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.bean.PreSearchCatDocs;
import com.garlavo.smartphone.ufc.android.bean.PreSearchProgramDocs;
import com.garlavo.smartphone.ufc.android.ui.passiveview.PreSearchPassiveView;

public class PreSearchPresenter extends BasePresenter {

    private PreSearchPassiveView view;
    private int pendingRequests = 0;

    public PreSearchPresenter(final PreSearchPassiveView view) { this.view = view; }

    public boolean isIdle() { return pendingRequests == 0; }

    /**
     * Both searches get the same query. A non-empty query sends two requests and raises the
     * counter by two, while an empty or null one sends neither.
     */
    public void search(final String query) {
        searchCategories(query);
        searchPrograms(query);
    }

    private void searchCategories(final String query) {
        // Null or empty queries return before any request is made or the counter changes.
        if (TextUtils.isEmpty(query)) { return; }
        final ConfigurationManager.ConfigurationParams params = new ConfigurationManager.ConfigurationParams();
        // The query goes into the URL params as typed, without URL encoding here.
        params.put("query", query);
        final String url = ConfigurationManager.NLConfigurations.getUrlWithParams("nl.feed.solr.search",
                "preCategorySearch", params);
        final BaseRequestListener<PreSearchCatDocs>
                listener = new BaseRequestListener<PreSearchCatDocs>() {
            @Override
            public void onNLRequestStart(final String id) {
                pendingRequests--;
                if (view != null) {
                    view.showContent();
                }
            }

            @Override
            public void onNLErrorResponse(final VolleyError error) {
                pendingRequests--;
                if (view != null) {
                    view.showError(error);
                }
            }

            @Override
            public void onNLResponse(final PreSearchCatDocs docs) {
                pendingRequests--;
                // The counter is lowered before this check, so it keeps counting even after
                // destroy.
                if (view == null) { return; }
                // Results are shown only when the list is present and non-empty; otherwise the
                // view gets showError(null), independently of what the program search returns.
                if (docs != null && docs.getPreSearchCatDocs() != null && !docs.getPreSearchCatDocs().isEmpty()) {
                    view.showCatDocs(docs.getPreSearchCatDocs());
                } else {
                    view.showError(null);
                }
            }
        };
        executeRequest(new NLParsableObjRequest(url, PreSearchCatDocs.class, listener, listener));
        pendingRequests++;
    }

    private void searchPrograms(final String query) {
        if (TextUtils.isEmpty(query)) { return; }
        final ConfigurationManager.ConfigurationParams params = new ConfigurationManager.ConfigurationParams();
        params.put("query", query);
        final String url = ConfigurationManager.NLConfigurations.getUrlWithParams("nl.feed.solr.search",
                "preProgramSearch", params);
        final BaseRequestListener<PreSearchProgramDocs>
                listener = new BaseRequestListener<PreSearchProgramDocs>() {
            @Override
            public void onNLRequestStart(final String id) {
                pendingRequests--;
                if (view != null) {
                    view.showContent();
                }
            }

            @Override
            public void onNLErrorResponse(final VolleyError error) {
                pendingRequests--;
                if (view != null) {
                    view.showError(error);
                }
            }

            @Override
            public void onNLResponse(final PreSearchProgramDocs docs) {
                pendingRequests--;
                if (view == null) { return; }
                // Same rule as for categories: a null or empty program list is reported as
                // showError(null).
                if (docs != null && docs.getPreSearchProgramDocs() != null && !docs.getPreSearchProgramDocs().isEmpty()) {
                    view.showProgramDocs(docs.getPreSearchProgramDocs());
                } else {
                    view.showError(null);
                }
            }
        };
        executeRequest(new NLParsableObjRequest(url, PreSearchProgramDocs.class, listener, listener));
        pendingRequests++;
    }

    @Override
    public void destroy() {
        view = null;
        super.destroy();
    }

}
