/*
 * Fills the library's recommended section from a program list response. The programs are stored on
 * FightPassLibraryPresenter as items built with dataType 4, and the library loading indicator is
 * hidden. As in the other library listeners, each callback first decrements the presenter's
 * pending count and then stops if the view is gone.
 */
package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.response.NLSProgramsResponse;

import java.util.List;

class ProgramsListener extends BaseRequestListener<NLSProgramsResponse> {

    FightPassLibraryPresenter presenter;

    @Override public void onError(VolleyError e) {
        presenter.pendingRequests--;
        if (presenter.view == null) {
            return;
        }

        presenter.view.showError(e);
    }

    @Override public void onFailure(String e) {
        presenter.pendingRequests--;
        if (presenter.view == null) {
            return;
        }
        presenter.view.showContent();
    }

    @Override public void onSuccess(NLSProgramsResponse response) {
        presenter.pendingRequests--;
        if (presenter.view == null) {
            return;
        }
        // An empty program list counts as an error here, unlike the league request, where an empty
        // sub category list still succeeds.
        if (response != null && response.getPrograms() != null && !response.getPrograms().isEmpty()) {
            List<NLSProgram> results = response.getPrograms();
            presenter.recommendedItems = presenter.toItems(results, 4);
            // Unlike the other sections, success here calls hideLibraryLoading rather than
            // showLibraryPrograms or showContent.
            presenter.view.hideLibraryLoading();
        } else {
            presenter.view.showError(null);
        }
    }
}
