/*
 * Handles a fighter search reply for a SearchResultPresenter, whose owner field must be set first.
 * Every callback decrements the owner's pending count before anything else, even after destroy,
 * which keeps isLoadFinished balanced. Only then is a null view checked.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.smartphone.ufc.android.bean.FighterDocs;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem;

import java.util.ArrayList;

class SearchFighterListener extends BaseRequestListener<FighterDocs> {
    SearchResultPresenter owner;

    @Override
    public void onSuccess(FighterDocs response) {
        owner.pendingRequests--;
        if (owner.view == null) {
            return;
        }

        // A null response, a null fighter list or an empty one all show an error with a null cause
        // and leave owner.fighters as it was.
        if (response == null || response.getFighters() == null || response.getFighters().isEmpty()) {
            owner.view.showError(null);
            return;
        }

        // The cast back to ArrayList holds because convertToItems always builds an ArrayList. Type
        // 6 marks the fighters section.
        owner.fighters = (ArrayList<FightPassLibraryItem>) owner.convertToItems(response.getFighters(), 6);
        owner.view.showSearchLoading();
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
