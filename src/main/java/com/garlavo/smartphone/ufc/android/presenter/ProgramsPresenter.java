/*
 * Requests programs by id and hands them to its view through a ProgramsListener.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.services.request.NLSProgramsRequest;

import com.garlavo.smartphone.ufc.android.ui.passiveview.ProgramsPassiveView;

public class ProgramsPresenter extends BasePresenter {

    ProgramsPassiveView view;

    public ProgramsPresenter(ProgramsPassiveView view) {
        this.view = view;
    }

    /** The programs with the given ids, in that order. */
    public void loadPrograms(String[] ids) {
        ProgramsListener listener = new ProgramsListener();
        listener.presenter = this;
        // One listener serves as both the success and the error listener, and it reaches the view
        // through the presenter, so destroy silences it.
        executeRequest(new BaseNLServiceRequest<>(new NLSProgramsRequest(ids), listener, listener));
    }

    @Override
    public void destroy() {
        view = null;
        super.destroy();
    }

}
