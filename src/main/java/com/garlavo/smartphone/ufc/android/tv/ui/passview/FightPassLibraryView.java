package com.garlavo.smartphone.ufc.android.tv.ui.passview;

import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem;
import com.garlavo.smartphone.ufc.android.ui.passiveview.BasePassiveView;

import java.util.List;

/**
 * Passive view for the library. Sorting, filtering and searching happen outside it; it only
 * displays the lists and counts it is given.
 */
public interface FightPassLibraryView extends BasePassiveView {

    void showSortedItems(List<FightPassLibraryItem> items);

    void showCategoryItems(List<FightPassLibraryItem> items);

    void showItemCount(int count);

    void showLibraryItems(List<FightPassLibraryItem> items);

    void showFilteredItems(List<FightPassLibraryItem> items);

    void showSearchItems(List<FightPassLibraryItem> items);

    void showErrorCode(int code);
}
