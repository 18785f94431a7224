/*
 * A list row presenter with leanback's default shadow and its default selection dimming effect
 * both switched off.
 */
package com.garlavo.smartphone.ufc.android.tv.presenter;

import androidx.leanback.widget.ListRowPresenter;

public class FighterRowPresenter extends ListRowPresenter {
    @Override
    public boolean isUsingDefaultShadow() {
        return false;
    }


    @Override
    public boolean isUsingDefaultListSelectEffect() {
        return false;
    }
}
