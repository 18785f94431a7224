/*
 * Turns the live-events category response for FightPassLiveEventPresenter into view calls, and
 * drops every callback once the presenter's view has been cleared. A success with program groups
 * produces header rows and a map of child rows. Any other success is shown as an error, and a
 * string failure only asks the view to show its content.
 */
package com.garlavo.smartphone.ufc.android.presenter.fightpass;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.response.NLSCategoryProgramsResponse;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLiveEventItem;

import java.util.HashMap;
import java.util.List;

class LiveEventListener extends BaseRequestListener<NLSCategoryProgramsResponse> {

    /**
     * Set by loadLiveEvents before the request is sent; every callback dereferences it.
     */
    FightPassLiveEventPresenter presenter;


    @Override public void onError(VolleyError e) {

        if (presenter.view == null) {
            return;
        }

        presenter.view.showError(e);
    }

    @Override public void onFailure(String e) {

        if (presenter.view == null) {
            return;
        }
        presenter.view.showContent();
    }

    @Override public void onSuccess(NLSCategoryProgramsResponse response) {

        if (presenter.view == null) {
            return;
        }
        if (response != null && response.getProgramGroups() != null) {
            List<List<NLSProgram>> groups = response.getProgramGroups();
            // toItems must run before groupByProgramId, which removes the first program from each
            // group; in the reverse order the header rows would be built from the second programs.
            List<FightPassLiveEventItem> liveEventItems = presenter.toItems(groups);
            HashMap<String, List<FightPassLiveEventItem>> liveChildrenMap = presenter.groupByProgramId(groups);
            presenter.view.showLiveEvents(liveEventItems, liveChildrenMap);
        } else {
            presenter.view.showError(null);
        }
    }
}
