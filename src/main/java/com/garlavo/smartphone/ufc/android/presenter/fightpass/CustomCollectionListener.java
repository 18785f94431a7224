/*
 * Turns a Solr program search answer into custom-collection rows and reports errors, failures or
 * the finished list to the view of the presenter that started it. The listener reads the
 * presenter's package-level view and items fields and appends to items, so presenter must be
 * assigned before the request answers.
 */
package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.app.core.bean.SolrResult;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassCustomCollectionItem;

import java.util.List;

class CustomCollectionListener extends BaseRequestListener<SolrResult.SolrProgramResult> {
    /**
     * Assigned by FightPassCustomCollectionPresenter.loadCollection right after construction; all
     * three callbacks dereference it.
     */
    FightPassCustomCollectionPresenter presenter;

    @Override
    public void onError(VolleyError e) {
        if (presenter.view == null) {
            return;
        }
        presenter.view.showError(e);
    }

    @Override
    public void onFailure(String s) {
        if (presenter.view == null) {
            return;
        }
        presenter.view.showContent();
    }

    @Override
    public void onSuccess(SolrResult.SolrProgramResult result) {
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
        // Null docs are skipped; every other doc becomes a type-1 row appended to the list
        // loadCollection created, so rows keep the search order.
        for (SolrProgramDoc item :items) {
            if (item == null) {
                continue;
            }
            FightPassCustomCollectionItem temp = new FightPassCustomCollectionItem();
            temp.setProgram(item);
            temp.setItemViewType(1);
            presenter.items.add(temp);
        }
        presenter.view.showCustomCollection(presenter.items);
    }
}
