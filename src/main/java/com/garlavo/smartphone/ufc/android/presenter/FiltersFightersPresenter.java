package com.garlavo.smartphone.ufc.android.presenter;

import com.garlavo.smartphone.ufc.android.ui.passiveview.FightPassFilterFighterView;

public class FiltersFightersPresenter extends BasePresenter {

    /**
     * Cleared by destroy, and the filters listener checks it before delivering.
     */
    FightPassFilterFighterView filterView;

    @Override
    public void destroy() {
        filterView = null;
        super.destroy();
    }
}
