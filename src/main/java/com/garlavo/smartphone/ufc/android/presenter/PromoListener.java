/*
 * Maps one page of the free-videos category onto the promo view and records the paging that the
 * answer carries.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.response.NLSCategoryProgramsResponse;

import java.util.List;

class PromoListener extends BaseRequestListener<NLSCategoryProgramsResponse> {
    PromoPresenter presenter;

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
    public void onNLResponse(final NLSCategoryProgramsResponse response) {
        // Returning here when the view is gone also skips recording the paging.
        if (presenter.view == null) {
            return;
        }
        if (response == null || response.getPrograms() == null) {
            presenter.view.showError(null);
        } else {
            // Paging is stored before the emptiness check, so getTotalPages reflects even an
            // answer whose page has no programs.
            presenter.paging = response.getPaging();
            final List<NLSProgram> promos = response.getPrograms();
            // An empty page is reported as showError(null), just like a missing response or
            // program list.
            if (promos == null || promos.isEmpty()) {
                presenter.view.showError(null);
            } else {
                presenter.view.showPromos(promos);
            }
        }
    }
}
