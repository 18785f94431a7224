/*
 * Takes a list of FightPassLibraryItem to show, plus the inherited content and error calls.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem;

import java.util.List;

public interface ViewAllSearchResultView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {

    void showViewAllResults(List<FightPassLibraryItem> fightPassLibraryItemList);
}
