/*
 * Loads filter definitions and builds filter groups and search types from them for a FiltersView.
 * loadFilters fetches OrgFilters, stores them in localFilters and forwards the callbacks to the
 * caller's listener. loadFilterGroups and loadSearchTypes then fetch raw strings and combine them
 * with localFilters, so they need localFilters set first, and the load listener classes call them
 * in that order. An empty string or missing localFilters reaches the view as a ContentEmptyError.
 * destroy clears the view, and each response handler returns early when the view is null.
 */
package com.garlavo.smartphone.ufc.android.tv.presenter

import android.text.TextUtils
import com.android.volley.Response
import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.assist.ContentEmptyError
import com.garlavo.common.volley.toolbox.NLParsableObjRequest
import com.garlavo.common.volley.toolbox.NLStringRequest
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.smartphone.ufc.android.bean.FilterGroup
import com.garlavo.smartphone.ufc.android.bean.OrgFilters
import com.garlavo.smartphone.ufc.android.presenter.BasePresenter
import com.garlavo.smartphone.ufc.android.ui.passiveview.FiltersView
import java.net.URLEncoder

class ViewAllFiltersPresenter(view: FiltersView? = null, localFilters: OrgFilters? = null) : BasePresenter() {

    /**
     * Internal so the load listeners in this package can report errors and content to it.
     */
    internal var view: FiltersView? = view

    internal var localFilters: OrgFilters? = localFilters

    /**
     * Holds the last built filter groups and is set only after a successful build.
     */
    private var filterGroups: List<FilterGroup>? = null

    @Suppress("UNCHECKED_CAST")
    internal fun loadFilterGroups() {

        val requestListener = object : BaseRequestListener<Any>() {
            // the string response arrives through the generic callback
            override fun onSuccess(t: Any) {
                // The cast throws if the request ever delivers something that is not a String.
                onResponse(t as String)
            }

            fun onResponse(response: String) {
                // Once the presenter is destroyed, the response is dropped before any parsing.
                if (view == null) return

                val groups =
                    if (TextUtils.isEmpty(response) || localFilters == null) {
                        null
                    } else {
                        OrgFilters.createFilters(localFilters, response)
                    }

                if (groups == null) {
                    // Routing through onError means an empty result reaches the view through
                    // showError, just like a network failure.
                    onError(ContentEmptyError())
                    return
                }

                filterGroups = groups

                view?.showFilterGroups(groups)
            }

            override fun onError(t: VolleyError) {
                view?.showError(t)
            }

            override fun onMessage(t: String) {
                view?.showContent()
            }
        }

        // The URL is the base program feed followed directly by its filterAll parameter string,
        // with no separator added.
        val serviceUrl = ConfigurationManager.NLConfigurations.getUrl("nl.feed.solr.program") + ConfigurationManager.NLConfigurations.getParam("nl.feed.solr.program", "filterAll")
        // The same object serves as both success and error listener, and the cast lets the
        // Any-typed listener stand in for a String listener.
        executeRequest(NLStringRequest(serviceUrl, requestListener as Response.Listener<String>, requestListener))
    }

    fun loadFilters(listener: BaseRequestListener<OrgFilters>) {

        val requestListener = object : BaseRequestListener<OrgFilters>() {
            override fun onSuccess(t: OrgFilters) {
                // Stored before forwarding, so the caller's onSuccess can start a load that reads
                // localFilters.
                localFilters = t
                listener.onSuccess(t)
            }

            override fun onError(t: VolleyError) {
                listener.onError(t)
            }

            override fun onMessage(t: String) {
                listener.onMessage(t)
            }
        }

        val serviceUrl = ConfigurationManager.NLConfigurations.getUrl("nl.feed.filters")
        executeRequest(NLParsableObjRequest(serviceUrl, OrgFilters::class.java, requestListener, requestListener))
    }

    @Suppress("UNCHECKED_CAST")
    internal fun loadSearchTypes(text: String) {

        val requestListener = object : BaseRequestListener<Any>() {
            // the string response arrives through the generic callback
            override fun onSuccess(t: Any) {
                onResponse(t as String)
            }

            fun onResponse(response: String) {
                if (view == null) return

                val searchTypes =
                    if (TextUtils.isEmpty(response) || localFilters == null) {
                        null
                    } else {
                        OrgFilters.createSearchTypes(localFilters, response)
                    }

                if (searchTypes == null) {
                    onError(ContentEmptyError())
                    return
                }

                // The !! relies on localFilters having been checked non-null just above.
                view?.showSearchTypesAndSorts(searchTypes, localFilters!!.searchSort)
            }

            override fun onError(t: VolleyError) {
                view?.showError(t)
            }

            override fun onMessage(t: String) {
                view?.showContent()
            }
        }

        val params = ConfigurationManager.ConfigurationParams()
        params.put("query", URLEncoder.encode(text))
        val serviceUrl = ConfigurationManager.NLConfigurations.getUrlWithParams("nl.feed.solr.search", "baseMetadata", params)

        executeRequest(NLStringRequest(serviceUrl, requestListener as Response.Listener<String>, requestListener))
    }

    override fun destroy() {
        view = null
        super.destroy()
    }
}
