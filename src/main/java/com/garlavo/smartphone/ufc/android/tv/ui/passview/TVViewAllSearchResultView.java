/*
 * Declares the view for a TV view-all search results screen, which also inherits the members of
 * the no-connection and error passive view interfaces.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.passview;

import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem;
import com.garlavo.smartphone.ufc.android.ui.passiveview.BasePassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorNoConnectionPassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorPassiveView;

import java.util.List;

public interface TVViewAllSearchResultView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {

    /**
     * The wildcard lets callers pass a list of any FightPassLibraryItem subtype.
     */
    public void showSearchResults(List<? extends FightPassLibraryItem> items);

}
