package com.garlavo.smartphone.ufc.android.presenter;

import com.garlavo.smartphone.ufc.android.ui.passiveview.ProgramsPassiveView;

public class ProgramsPresenter extends BasePresenter {

    /**
     * Package-private so ProgramsListener can read it; destroy sets it to null.
     */
    ProgramsPassiveView view;

    @Override
    public void destroy() {
        view = null;
        super.destroy();
    }

}
