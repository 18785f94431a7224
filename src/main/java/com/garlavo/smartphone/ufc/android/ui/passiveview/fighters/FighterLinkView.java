/*
 * Fighters screen contract whose one extra callback hands the view a link string.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview.fighters;

public interface FighterLinkView extends BaseFightersView {
    void showLink(String link);
}
