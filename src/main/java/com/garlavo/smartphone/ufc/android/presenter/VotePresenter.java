package com.garlavo.smartphone.ufc.android.presenter;

import com.garlavo.smartphone.ufc.android.ui.passiveview.VotePassiveView;

public class VotePresenter extends BasePresenter {
    VotePassiveView view;

    @Override
    public void destroy() {
        // Clearing the view makes late vote callbacks return without updating anything.
        view = null;
        super.destroy();
    }
}
