/*
 * Custom collection screen contract made of the base, no-connection and error view contracts, plus
 * one callback that receives the list of FightPassCustomCollectionItem entries to render.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass;

import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassCustomCollectionItem;
import com.garlavo.smartphone.ufc.android.ui.passiveview.BasePassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorNoConnectionPassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorPassiveView;

import java.util.List;

public interface FightPassCustomCollectionView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {
    void showCustomCollection(List<FightPassCustomCollectionItem> items);
}
