/*
 * Picks the champions out of a fighter ranking response to fill the library's top fighters
 * section. Every weight in the weight list except Pound-for-Pound is looked up with getRanks.
 * Every non-null fighter whose isChamp is true is kept, in weight-list order. The result goes
 * through toItems with dataType 6, and the view is asked to show its content.
 */
package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.smartphone.ufc.android.bean.FighterRanks;
import com.garlavo.smartphone.ufc.android.bean.IFighter;

import java.util.ArrayList;
import java.util.List;

class RanksListener extends BaseRequestListener<FighterRanks> {

    FightPassLibraryPresenter presenter;


    @Override public void onSuccess(FighterRanks response) {
        presenter.pendingRequests--;

        if (presenter.view == null) {
            return;
        }
        if (response != null && response.getWeightList() != null && !response.getWeightList().isEmpty()) {
            List<String> weightList = response.getWeightList();
            List<IFighter> fighters = new ArrayList<>();
            for (int i = 0; i < weightList.size(); i++) {
                String weight = weightList.get(i);
                // Null weights and the Pound-for-Pound list are passed over.
                if (weight == null || TextUtils.equals(weight, "Pound-for-Pound")) {
                    continue;
                }
                // A weight with no ranks is skipped, not treated as an error.
                List<IFighter> ranks = response.getRanks(weight);
                if (ranks != null) {
                    for (IFighter item : ranks) {
                        if (item != null && item.isChamp()) {
                            fighters.add(item);
                        }
                    }
                }
            }
            // Example: weights [Flyweight, Pound-for-Pound, Bantamweight] with one champion in
            // each of the first and last give two items. Ranks with no champions at all give an
            // empty section, which is still shown as content.
            presenter.topFighterItems = presenter.toItems(fighters, 6);
            presenter.view.showContent();
        } else {
            presenter.view.showError(null);
        }
    }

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
