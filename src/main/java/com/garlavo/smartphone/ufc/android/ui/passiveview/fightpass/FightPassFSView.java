/*
 * Featured screen contract built on the base and error contracts, with two callbacks that each
 * take a FightPassFSItem list, one named for showing the list and one for appending to it.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass;

import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassFSItem;
import com.garlavo.smartphone.ufc.android.ui.passiveview.BasePassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorNoConnectionPassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorPassiveView;

import java.util.List;

public interface FightPassFSView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {

    void showFeatured(List<FightPassFSItem> items);
    void appendFeatured(List<FightPassFSItem> items);
}
