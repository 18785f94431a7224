/*
 * Relays a filter-definition response to a ViewAllFiltersPresenter by storing it and then starting
 * the filter-group load, while errors and messages go to the presenter's view.
 */
package com.garlavo.smartphone.ufc.android.tv.presenter

import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.smartphone.ufc.android.bean.OrgFilters

class LoadFiltersListener(private val presenter: ViewAllFiltersPresenter)
    : BaseRequestListener<OrgFilters>() {

    override fun onSuccess(t: OrgFilters) {
        // Must be set first because loadFilterGroups reads it.
        presenter.localFilters = t
        presenter.loadFilterGroups()
    }

    override fun onError(t: VolleyError) {
        presenter.view?.showError(t)
    }

    override fun onMessage(t: String) {
        presenter.view?.showContent()
    }
}
