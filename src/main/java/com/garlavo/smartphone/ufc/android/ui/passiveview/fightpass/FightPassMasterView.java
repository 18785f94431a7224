/*
 * Tab host contract over the base and error contracts; showTabs takes the list of FightPassTabs,
 * which is annotated @NotNull, so callers must not pass null.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass;

import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassTabs;
import com.garlavo.smartphone.ufc.android.ui.passiveview.BasePassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorNoConnectionPassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorPassiveView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface FightPassMasterView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {
    void showTabs(@NotNull List<FightPassTabs> items);
}
