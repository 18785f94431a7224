/*
 * First step of the library load: takes the root category response and calls loadCategory with the
 * seo name of its first sub category, which fills the league section. Missing or empty sub
 * categories are shown as an error.
 */
package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.services.response.NLSCategoryProgramsResponse;

/**
 * SubCategoryListener retrieves the sub categories by {@link #onSuccess(NLSCategoryProgramsResponse)},
 * then loads the leagues of the first one.
 */
class SubCategoryListener extends BaseRequestListener<NLSCategoryProgramsResponse> {

    FightPassLibraryPresenter presenter;

    /**
     * Only the first sub category is used. If its seo name is null or empty the chain ends
     * silently, because loadCategory then returns without sending a request.
     */
    @Override public void onSuccess(NLSCategoryProgramsResponse response) {
        if (presenter.view == null) {
            return;
        }
        if (response != null && response.getSubCategories() != null &&
            !response.getSubCategories().isEmpty()) {
            presenter.loadCategory(response.getSubCategories().get(0).getSeoName());
        } else {
            presenter.view.showError(null);
        }
    }

    /**
     * An error ends the chain here, so the league request is never sent.
     */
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
}
