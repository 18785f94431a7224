/*
 * Fighters screen contract that adds one callback delivering a FighterDetail object to display.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview.fighters;

import com.garlavo.smartphone.ufc.android.bean.fightpass.FighterDetail;

public interface FightersDetailView extends BaseFightersView {

    void showFighterDetail(FighterDetail data);
}
