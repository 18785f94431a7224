/*
 * Handles a program search reply for one section of a SearchResultPresenter, chosen by dataType (2
 * events, 9 videos, 3 bouts, as the presenter maps them). Owner and dataType must be set before
 * the reply arrives. Every callback decrements the pending count first, even after destroy. A
 * reply without documents shows an error with a null cause and leaves the section list unchanged.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.app.core.bean.SolrResult;

import java.util.List;

class SearchProgramListener extends BaseRequestListener<SolrResult.SolrProgramResult> {
    SearchResultPresenter owner;
    int dataType;

    @Override
    public void onSuccess(SolrResult.SolrProgramResult response) {
        owner.pendingRequests--;
        if (owner.view == null) {
            return;
        }

        if (response == null || response.getResponse() == null) {
            owner.view.showError(null);
            return;
        }

        List<SolrProgramDoc> programs = response.getResponse().getDocs();
        if (programs == null || programs.isEmpty()) {
            owner.view.showError(null);
            return;
        }

        // Events end with hideSearchLoading, while videos and bouts call showSearchResults. Any
        // other dataType leaves every list untouched and makes no view call, though the count has
        // already been decremented.
        if (dataType == 2) {
            owner.events = owner.convertToItems(programs, dataType);
            owner.view.hideSearchLoading();
        } else if (dataType == 9) {
            owner.videos = owner.convertToItems(programs, dataType);
            owner.view.showSearchResults();
        } else if (dataType == 3) {
            owner.bouts = owner.convertToItems(programs, dataType);
            owner.view.showSearchResults();
        }

    }

    @Override
    public void onError(VolleyError error) {
        owner.pendingRequests--;
        if (owner.view == null) {
            return;
        }

        owner.view.showError(error);
    }

    @Override
    public void onErrorMessage(String cachedKeyName) {
        owner.pendingRequests--;
        if (owner.view == null) {
            return;
        }

        owner.view.showContent();
    }
}
