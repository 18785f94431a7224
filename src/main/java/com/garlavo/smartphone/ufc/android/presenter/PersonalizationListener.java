/*
 * Forwards the callbacks of a watch-history listing to the view its presenter holds, doing nothing
 * once that view is cleared.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.services.personalize.response.NLSPListContentResponse;

class PersonalizationListener extends BaseRequestListener<NLSPListContentResponse> {
    PersonalizationPresenter presenter;

    @Override
    public void onNLErrorResponse(final VolleyError error) {
        if (presenter.view != null) {
            presenter.view.showError(error);
        }
    }

    @Override
    public void onNLRequestStart(final String id) {
        if (presenter.view != null) {
            presenter.view.showContent();
        }
    }

    @Override
    public void onNLResponse(final NLSPListContentResponse response) {
        if (presenter.view != null) {
            // The whole response goes to the view as received, without checks for null or
            // emptiness.
            presenter.view.showPersonalizedContent(response);
        }
    }
}
