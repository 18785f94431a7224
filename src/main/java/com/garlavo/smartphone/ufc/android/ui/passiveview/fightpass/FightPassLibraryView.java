/*
 * Library screen contract on top of the base and error contracts, with argument-free callbacks for
 * the empty state, the programs, showing or hiding loading, and a library-level error.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass;

import com.garlavo.smartphone.ufc.android.ui.passiveview.BasePassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorNoConnectionPassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorPassiveView;

public interface FightPassLibraryView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {
    void showLibraryEmpty();
    void showLibraryPrograms();
    void showLibraryLoading();
    void hideLibraryLoading();
    void showLibraryError();
}
