/*
 * Submits a fan's points for one fighter of a fight card by sending a request to a URL built from
 * those values. Errors and messages go to the passive view until destroy clears it. A successful
 * submit updates nothing.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.request.FightCardFanScoringSubmitRequest;
import com.garlavo.smartphone.ufc.android.ui.passiveview.FanScoringPassiveView;
import com.garlavo.smartphone.ufc.android.util.CoreAssistUtil;

public class FanScoringSubmitPresenter extends BasePresenter {

    private FanScoringPassiveView passiveView;

    public FanScoringSubmitPresenter(FanScoringPassiveView passiveView) {
        this.passiveView = passiveView;
    }

    /**
     * fighterType and points are only placed into the URL, and no range is checked here.
     */
    public void submitScore(FightCard fightCard, int fighterType, int points) {
        BaseRequestListener<Void> listener = new BaseRequestListener<Void>() {

            @Override
            public void onError(VolleyError volleyError) {
                if (passiveView != null) {
                    passiveView.showError(volleyError);
                }
            }

            @Override
            public void onMessage(String s) {
                if (passiveView != null) {
                    passiveView.showContent();
                }
            }

            @Override
            public void onSuccess(Void aVoid) {

            }
        };

        String url = CoreAssistUtil.getFanScoringSubmitUrl(fightCard, fighterType, points);
        FightCardFanScoringSubmitRequest request = new FightCardFanScoringSubmitRequest(url, listener, listener);
        executeRequest(request);
    }

    @Override
    public void destroy() {
        // The view is cleared before requests are cancelled, so any callback that still arrives
        // finds no view.
        passiveView = null;
        super.destroy();
    }
}
