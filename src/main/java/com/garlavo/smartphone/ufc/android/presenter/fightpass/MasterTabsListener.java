/*
 * Takes the category response behind the Fight Pass tabs, passes its sub categories to
 * FightPassMasterPresenter.buildTabs and shows the tabs. Callbacks do nothing once the presenter's
 * view is null.
 */
package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.services.response.NLSCategoryProgramsResponse;

/**
 * MasterTabsListener builds the tabs from the sub categories by {@link #onSuccess(NLSCategoryProgramsResponse)}.
 */
class MasterTabsListener extends BaseRequestListener<NLSCategoryProgramsResponse> {

    /**
     * Set by loadTabs before the request is sent; every callback reads it.
     */
    FightPassMasterPresenter presenter;

    @Override public void onError(VolleyError e) {
        if (presenter.view == null) {
            return;
        }

        presenter.view.showError(e);
    }

    @Override public void onFailure(String e) {
        if (presenter.view == null) {
            return;
        }
        presenter.view.showContent();
    }

    @Override public void onSuccess(NLSCategoryProgramsResponse response) {
        if (presenter.view == null) {
            return;
        }
        // A null response is handled like a failure, so the view just shows its content.
        if (response == null) {
            onFailure(null);
            return;
        }
        // Null sub categories still give the fixed tabs, because buildTabs then skips its loop.
        presenter.view.showTabs(presenter.buildTabs(response.getSubCategories()));
    }
}
