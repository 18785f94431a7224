/*
 * Declares no methods of its own; its whole contract comes from BaseFightersView.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview.fighters;

public interface FightersFavoriteView extends BaseFightersView {
}
