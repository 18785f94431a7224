package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FighterDetail;

/**
 * Fighter detail listener. It reports only to detailView and does nothing once destroy has cleared
 * it.
 */
class FighterPresenter$3 extends BaseRequestListener<FighterDetail> {
    FighterPresenter presenter;

    @Override
    public void onSuccess(FighterDetail fighterDetail) {
        if (this.presenter.detailView != null) {
            this.presenter.detailView.showFighterDetail(fighterDetail);
        }
    }

    @Override
    public void onError(VolleyError volleyError) {
        if (this.presenter.detailView != null) {
            this.presenter.detailView.showError(volleyError);
        }
    }

    @Override
    public void onMessage(String str) {
        if (this.presenter.detailView != null) {
            this.presenter.detailView.showContent();
        }
    }
}
