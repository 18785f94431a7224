/*
 * View-all screen contract over the base, no-connection and error view contracts, with one
 * callback that receives the list of FightPassViewAllItem entries to render.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass;

import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassViewAllItem;
import com.garlavo.smartphone.ufc.android.ui.passiveview.BasePassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorNoConnectionPassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorPassiveView;

import java.util.List;

public interface FightPassViewAllView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {
    void showViewAll(List<FightPassViewAllItem> items);
}
