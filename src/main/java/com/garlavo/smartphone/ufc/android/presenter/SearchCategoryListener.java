/*
 * Handles the first step of a collections search for a SearchResultPresenter, whose owner field
 * must be set before a reply arrives. A non-empty list of category names goes on to
 * owner.searchCategories, whose own listener decrements the pending count when the second reply
 * comes. Empty or failed replies decrement it here and tell the view.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;

import java.util.ArrayList;

class SearchCategoryListener extends BaseRequestListener<ArrayList<String>> {
    SearchResultPresenter owner;

    @Override
    public void onSuccess(ArrayList<String> response) {
        // Once the owner is destroyed its view is null, and the reply is ignored without touching
        // pendingRequests.
        if (owner.view == null) {
            return;
        }

        if (response == null || response.isEmpty()) {
            owner.pendingRequests--;
            owner.view.showError(null);
            return;
        }

        owner.searchCategories(response);
    }

    @Override
    public void onError(VolleyError error) {
        if (owner.view == null) {
            return;
        }
        owner.pendingRequests--;
        owner.view.showError(null);
    }

    @Override
    public void onErrorMessage(String cachedKeyName) {
        if (owner.view == null) {
            return;
        }
        owner.pendingRequests--;
        owner.view.showContent();
    }
}
