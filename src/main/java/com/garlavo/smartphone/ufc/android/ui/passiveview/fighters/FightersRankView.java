/*
 * Fighters screen contract adding one callback that receives FighterRanks data to show.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview.fighters;

import com.garlavo.smartphone.ufc.android.bean.FighterRanks;

public interface FightersRankView extends BaseFightersView {

    void showFighterRanks(FighterRanks data);
}
