/*
 * Personalization screen contract over the base, no-connection and error view contracts, with one
 * callback that receives the list of FightPassPersonalizationItem entries to render.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass;

import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassPersonalizationItem;
import com.garlavo.smartphone.ufc.android.ui.passiveview.BasePassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorNoConnectionPassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorPassiveView;

import java.util.List;

public interface FightPassPersonalizationView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {
    void showPersonalization(List<FightPassPersonalizationItem> items);
}
