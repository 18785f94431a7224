package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.app.core.bean.SolrResult;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns Solr program docs into library items for the view-all list. Every callback does nothing
 * once the presenter's view has been cleared.
 */
class ViewAllSearchResultPresenter$1 extends BaseRequestListener<SolrResult.SolrProgramResult> {
    ViewAllSearchResultPresenter presenter;

    @Override
    public void onSuccess(SolrResult.SolrProgramResult result) {
        if (this.presenter.view != null) {
            // A missing response or an empty doc list is shown as an error with no cause, never as
            // an empty list.
            if (result == null || result.getResponse() == null) {
                this.presenter.view.showError(null);
                return;
            }
            List<SolrProgramDoc> docs = result.getResponse().getDocs();
            if (docs == null || docs.isEmpty()) {
                this.presenter.view.showError(null);
                return;
            }
            // The total comes from the response's numFound, not from docs.size().
            this.presenter.numFound = com.garlavo.toolkit.util.ParseUtil.toInt(result.getResponse().getNumFound());
            List<FightPassLibraryItem> list = new ArrayList();
            for (int i = 0; i < docs.size(); i++) {
                SolrProgramDoc doc = (SolrProgramDoc) docs.get(i);
                FightPassLibraryItem item = new FightPassLibraryItem();
                item.setTitle(doc.getName());
                item.setSubTitle(doc.getProgramCode());
                item.setImage(doc.getImage());
                item.setOriginalItem(doc);
                // Data type 2 marks program items. The fighter listener tags its items 6 and fills
                // no title, subtitle or image.
                item.setDataType(2);
                list.add(item);
            }
            this.presenter.view.showViewAllResults(list);
        }
    }

    @Override
    public void onError(VolleyError error) {
        if (this.presenter.view != null) {
            this.presenter.view.showError(error);
        }
    }

    @Override
    public void onMessage(String url) {
        if (this.presenter.view != null) {
            this.presenter.view.showContent();
        }
    }
}
