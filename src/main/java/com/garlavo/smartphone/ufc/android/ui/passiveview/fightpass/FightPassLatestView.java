package com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass;

import com.garlavo.smartphone.ufc.android.ui.passiveview.BasePassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorNoConnectionPassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorPassiveView;

/**
 * Latest screen; it has only the shared loading and error callbacks.
 */
public interface FightPassLatestView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {}
