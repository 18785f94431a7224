/*
 * Sends caller-built search URLs as requests whose bodies are parsed into program or category
 * results, one request per call through send. reload cancels any still pending.
 */
package com.garlavo.app.core.dao;

import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.bean.SolrResult;
import com.garlavo.common.volley.toolbox.NLParsableObjRequest;

public class SolrDAO extends BaseDAO {

    public void searchPrograms(String url, VolleyListener<SolrResult.SolrProgramResult> listener) {
        // The listener serves as both the success and the error callback.
        NLParsableObjRequest<SolrResult.SolrProgramResult> serviceRequest =
                new NLParsableObjRequest<>(url, SolrResult.SolrProgramResult.class, listener, listener);
        send(serviceRequest);
    }

    public void searchCategories(String url, VolleyListener<SolrResult.SolrCategoryResult> listener) {
        NLParsableObjRequest<SolrResult.SolrCategoryResult> serviceRequest =
                new NLParsableObjRequest<>(url, SolrResult.SolrCategoryResult.class, listener, listener);
        send(serviceRequest);
    }

    public void reload() {
        cancelRequests();
    }

}
