/*
 * Bundles the base, no-connection error and general error view contracts into one type that the
 * fighter link, detail, docs, favorite, rank and video contracts extend.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview.fighters;

import com.garlavo.smartphone.ufc.android.ui.passiveview.BasePassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorNoConnectionPassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorPassiveView;

public interface BaseFightersView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {
}
