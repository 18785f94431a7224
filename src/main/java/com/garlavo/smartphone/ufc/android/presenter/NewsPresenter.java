package com.garlavo.smartphone.ufc.android.presenter;

import com.garlavo.smartphone.ufc.android.ui.passiveview.NewsPassiveView;

public class NewsPresenter extends BasePresenter {

    /**
     * Package-private so NewsListener can read it; destroy sets it to null.
     */
    NewsPassiveView view;

    @Override
    public void destroy() {
        view = null;
        super.destroy();
    }

}
