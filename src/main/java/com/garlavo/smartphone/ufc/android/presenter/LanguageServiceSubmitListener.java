/*
 * Forwards the outcome of a language submission to the view of the presenter that created it.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;

// Every callback reports the submission as finished.
class LanguageServiceSubmitListener extends BaseRequestListener<Void> {
    /**
     * Set by the presenter right after construction; each callback reads its view and skips the
     * call once destroy has cleared it.
     */
    LanguageServiceSubmitPresenter presenter;

    @Override
    public void onNLResponse(final Void response) {
        if (presenter.view != null) {
            presenter.view.onSubmitted();
        }
    }

    @Override
    public void onNLErrorResponse(final VolleyError error) {
        if (presenter.view != null) {
            presenter.view.onSubmitted();
        }
    }

    @Override
    public void onNLRequestStart(final String id) {
        if (presenter.view != null) {
            presenter.view.onSubmitted();
        }
    }
}
