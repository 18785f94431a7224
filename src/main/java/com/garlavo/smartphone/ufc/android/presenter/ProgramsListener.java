/*
 * Maps the programs request's callbacks onto its presenter's view, skipping all of them once the
 * view is cleared.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.services.response.NLSProgramsResponse;

class ProgramsListener extends BaseRequestListener<NLSProgramsResponse> {
    ProgramsPresenter presenter;

    @Override
    public void onNLErrorResponse(final VolleyError error) {
        if (presenter.view == null) {
            return;
        }
        presenter.view.showError(error);
    }

    @Override
    public void onNLRequestStart(final String id) {
        if (presenter.view == null) {
            return;
        }
        presenter.view.showContent();
    }

    @Override
    public void onNLResponse(final NLSProgramsResponse response) {
        if (presenter.view == null) {
            return;
        }
        // A null response, a null program list and an empty one all end in showError(null), so the
        // view never receives an empty list to show.
        if (response == null || response.getPrograms() == null || response.getPrograms().isEmpty()) {
            presenter.view.showError(null);
        } else {
            presenter.view.showPrograms(response.getPrograms());
        }
    }
}
