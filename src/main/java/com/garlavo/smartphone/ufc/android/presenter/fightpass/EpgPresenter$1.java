package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.smartphone.ufc.android.bean.EpgDate;
import com.garlavo.smartphone.ufc.android.bean.fightpass.EpgList;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.EpgPassiveView;
import com.garlavo.smartphone.ufc.android.util.DateUtil;

import java.util.Collections;

/**
 * Receives one date's listing, which is stored under key.
 */
class EpgPresenter$1 extends BaseRequestListener<EpgList> {
    String key;
    EpgDate epgDate;
    EpgPresenter epgPresenter;

    @Override
    public void onSuccess(EpgList epgList) {
        // Results for a key with no view are dropped, and a null list changes nothing.
        if (this.epgPresenter.views != null && this.epgPresenter.views.get(this.key) != null && epgList != null) {
            this.epgPresenter.epgsByChannel.put(this.key, epgList.getItems());
            // The merged list is rebuilt and sorted by time before scheduling, because the index
            // lookups assume time order.
            this.epgPresenter.epgs = this.epgPresenter.flattenEpgs(this.epgPresenter.epgsByChannel);
            Collections.sort(this.epgPresenter.epgs, new EpgPresenter.TimeComparator());
            // Only a listing for the server's current day schedules boundary callbacks.
            if (DateUtil.isSameDayAsServerDate(this.epgDate.getDate())) {
                this.epgPresenter.scheduleNotifications();
            }
            ((EpgPassiveView) this.epgPresenter.views.get(this.key)).showEpg(epgList.getItems(), this.epgPresenter
                    .lastNotifiedEpg);
        }
    }

    @Override
    public void onError(VolleyError volleyError) {
        if (this.epgPresenter.views.get(this.key) != null) {
            ((EpgPassiveView) this.epgPresenter.views.get(this.key)).showError(volleyError);
        }
    }

    @Override
    public void onMessage(String url) {
        if (this.epgPresenter.views.get(this.key) != null) {
            ((EpgPassiveView) this.epgPresenter.views.get(this.key)).showContent();
        }
    }
}
