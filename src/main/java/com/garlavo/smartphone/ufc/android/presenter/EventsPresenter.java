package com.garlavo.smartphone.ufc.android.presenter;

import com.garlavo.smartphone.ufc.android.ui.passiveview.EventsPassiveView;

public class EventsPresenter extends VideoDetailPresenter {

    /**
     * Cleared by destroy, and the events listener checks it for null before every call.
     */
    EventsPassiveView passiveView;

    @Override
    public void destroy() {
        passiveView = null;
        super.destroy();
    }

    protected EventsPresenter() {
        super(null);
    }
}
