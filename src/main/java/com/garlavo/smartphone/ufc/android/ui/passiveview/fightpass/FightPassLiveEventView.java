/*
 * Live event screen contract over the base and error contracts, whose one callback takes a flat
 * list of FightPassLiveEventItem entries together with a HashMap of such lists keyed by String.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass;

import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLiveEventItem;
import com.garlavo.smartphone.ufc.android.ui.passiveview.BasePassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorNoConnectionPassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorPassiveView;

import java.util.HashMap;
import java.util.List;

public interface FightPassLiveEventView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {
    void showLiveEvents(List<FightPassLiveEventItem> items, HashMap<String, List<FightPassLiveEventItem>> sections);
}
