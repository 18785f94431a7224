/*
 * Chains two loads: it stores the filter definitions on the presenter, then loads search types for
 * the text given at construction, sending failures and messages to the view.
 */
package com.garlavo.smartphone.ufc.android.tv.presenter

import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.smartphone.ufc.android.bean.OrgFilters

class LoadSearchTypesListener(private val presenter: ViewAllFiltersPresenter, private val searchText: String)
    : BaseRequestListener<OrgFilters>() {

    override fun onSuccess(t: OrgFilters) {
        // Set before the call because loadSearchTypes needs it to build its results.
        presenter.localFilters = t
        presenter.loadSearchTypes(searchText)
    }

    override fun onError(t: VolleyError) {
        presenter.view?.showError(t)
    }

    override fun onMessage(t: String) {
        presenter.view?.showContent()
    }
}
