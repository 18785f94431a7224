package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.smartphone.ufc.android.bean.FighterDocs;
import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns fighter docs into library items. Each item carries only the fighter as its original item.
 */
class ViewAllSearchResultPresenter$2 extends BaseRequestListener<FighterDocs> {
    ViewAllSearchResultPresenter presenter;

    @Override
    public void onSuccess(FighterDocs docs) {
        if (this.presenter.view != null) {
            // A null result or an empty fighter list is reported as an error with no cause.
            if (docs == null || docs.getFighters() == null || docs.getFighters().isEmpty()) {
                this.presenter.view.showError(null);
                return;
            }
            // The fighter total passes through ParseUtil.toInt before it is stored.
            this.presenter.numFound = ParseUtil.toInt(docs.getNumFound());
            List<FightPassLibraryItem> list = new ArrayList();
            for (int i = 0; i < docs.getFighters().size(); i++) {
                IFighter fighter = (IFighter) docs.getFighters().get(i);
                FightPassLibraryItem item = new FightPassLibraryItem();
                item.setOriginalItem(fighter);
                // Data type 6 sets fighter items apart from program items, which use 2.
                item.setDataType(6);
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
