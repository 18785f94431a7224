/*
 * Handles the Solr answer for the featured programs of FightPassFSPresenter, turning its docs into
 * rows and handing them to the view. Each callback first lowers the presenter's shared
 * pendingRequests count, so isLoadFinished sees the request as done even when the view is already
 * gone.
 */
package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.app.core.bean.SolrResult;

import java.util.List;

class FeaturedProgramsListener extends BaseRequestListener<SolrResult.SolrProgramResult> {
    FightPassFSPresenter presenter;

    @Override
    public void onError(VolleyError e) {
        presenter.pendingRequests--;
        if (presenter.view == null) {
            return;
        }
        presenter.view.showError(e);
    }

    @Override
    public void onFailure(String s) {
        presenter.pendingRequests--;
        if (presenter.view == null) {
            return;
        }
        presenter.view.showContent();
    }

    @Override
    public void onSuccess(SolrResult.SolrProgramResult result) {
        presenter.pendingRequests--;
        if (presenter.view == null) {
            return;
        }
        if (result == null || result.getResponse() == null) {
            presenter.view.showError(null);
            return;
        }
        List<SolrProgramDoc> items = result.getResponse().getDocs();
        if (items == null || items.isEmpty()) {
            presenter.view.showError(null);
            return;
        }
        // Replaces the earlier program rows rather than extending them; toItems makes type-4 rows
        // carrying the header localization key.
        presenter.programItems = presenter.toItems(items);
        presenter.view.appendFeatured(
                presenter.programItems);
    }
}
