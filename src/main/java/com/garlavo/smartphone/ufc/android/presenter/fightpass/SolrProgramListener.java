/*
 * Handles Solr program search results for the library's event relay and bout sections, with
 * listType choosing which one. On a success with documents, that section's field on the presenter
 * is replaced by the toItems output and the view refreshes its library programs. A missing
 * response, missing docs or an empty doc list is shown as an error with no exception. Every
 * callback first counts the request down on the presenter and stops if the view is gone.
 */
package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.app.core.bean.SolrResult;

import java.util.List;

/**
 * SolrProgramListener is for Event Relays and Bouts request.
 */
class SolrProgramListener extends BaseRequestListener<SolrResult.SolrProgramResult> {

    FightPassLibraryPresenter presenter;
    /**
     * Must be 2 for event relays or 3 for bouts, matching toItems; with any other value a success
     * with documents stores nothing and leaves the view untouched.
     */
    int listType;


    @Override public void onError(VolleyError e) {
        presenter.pendingRequests--;
        if (presenter.view == null) {
            return;
        }

        presenter.view.showError(e);
    }

    @Override public void onFailure(String e) {
        presenter.pendingRequests--;
        if (presenter.view == null) {
            return;
        }
        presenter.view.showContent();
    }

    @Override public void onSuccess(SolrResult.SolrProgramResult response) {

        presenter.pendingRequests--;
        if (presenter.view == null) {
            return;
        }
        if (response != null && response.getResponse() != null) {
            List<SolrProgramDoc> results = response.getResponse().getDocs();
            if (results != null && !results.isEmpty()) {
                // listType is passed on as the dataType of toItems, which also picks the header
                // key.
                switch (listType) {
                    case 2:
                        presenter.eventRelayItems = presenter.toItems(results, listType);
                        presenter.view.showLibraryPrograms();
                        break;
                    case 3:
                        presenter.boutItems = presenter.toItems(results, listType);
                        presenter.view.showLibraryPrograms();
                        break;
                }
            } else {
                presenter.view.showError(null);
            }
        } else {
            presenter.view.showError(null);
        }
    }
}
