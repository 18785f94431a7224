package com.garlavo.smartphone.ufc.android.tv.ui.passview;

import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem;
import com.garlavo.smartphone.ufc.android.ui.passiveview.BasePassiveView;

import java.util.List;

/**
 * Passive view for the library's rows; it only displays the lists and counts it is given.
 */
public interface FightPassLibraryView extends BasePassiveView {

    void showTopFighterItems(List<FightPassLibraryItem> items);

    void showBoutItems(List<FightPassLibraryItem> items);

    void showItemCount(int count);

    void showLeagueItems(List<FightPassLibraryItem> items);

    void showRecommendedItems(List<FightPassLibraryItem> items);

    void showEventReplayItems(List<FightPassLibraryItem> items);

    void showErrorCode(int code);
}
