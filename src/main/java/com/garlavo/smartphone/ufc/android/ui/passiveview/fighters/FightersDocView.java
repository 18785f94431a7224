/*
 * Fighters screen contract adding one callback that receives a FighterDocs object to show.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview.fighters;

import com.garlavo.smartphone.ufc.android.bean.FighterDocs;

public interface FightersDocView extends BaseFightersView {

    void showFighterDocs(FighterDocs data);
}
