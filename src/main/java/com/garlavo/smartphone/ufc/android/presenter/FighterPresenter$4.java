package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.smartphone.ufc.android.bean.FighterDocs;
import com.garlavo.smartphone.ufc.android.bean.IFighter;

class FighterPresenter$4 extends BaseRequestListener<FighterDocs> {
    FighterPresenter presenter;

    @Override
    public void onSuccess(FighterDocs fighterDocs) {
        // A null, fighter-less or empty result is reported as an error with a null VolleyError, so
        // the view must accept a null error.
        if (fighterDocs == null || fighterDocs.getFighters() == null || fighterDocs.getFighters().isEmpty()) {
            onError(null);
        } else if (this.presenter.linkView != null) {
            // Only the first fighter's link name is used.
            this.presenter.linkView.showLink(((IFighter) fighterDocs.getFighters().get(0)).getLinkName());
        }
    }

    @Override
    public void onError(VolleyError volleyError) {
        if (this.presenter.linkView != null) {
            this.presenter.linkView.showError(volleyError);
        }
    }

    @Override
    public void onMessage(String str) {
        if (this.presenter.linkView != null) {
            this.presenter.linkView.showContent();
        }
    }
}
