/*
 * Fetches category programs, archive events, and program or video details. Each method builds one
 * BaseNLServiceRequest with the listener as both success and error callback and sends it through
 * BaseDAO; none of them refreshes tokens or retries. reload cancels outstanding requests.
 */
package com.garlavo.app.core.dao;

import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.services.request.NLSArchiveEventsRequest;
import com.garlavo.services.request.NLSProgramDetailsRequest;
import com.garlavo.services.request.NLSSeoCategoryProgramsRequest;
import com.garlavo.services.request.NLSVideoDetailRequest;
import com.garlavo.services.response.NLSArchiveEventsResponse;
import com.garlavo.services.response.NLSCategoryProgramsResponse;
import com.garlavo.services.response.NLSProgramDetailsResponse;

public class VideosDAO extends BaseDAO {

    public void getCategoryPrograms(NLSSeoCategoryProgramsRequest params, VolleyListener<NLSCategoryProgramsResponse> listener) {
        BaseNLServiceRequest request = new BaseNLServiceRequest(params, listener, listener);
        send(request);
    }

    public void getArchiveEvents(NLSArchiveEventsRequest params, VolleyListener<NLSArchiveEventsResponse> listener) {
        BaseNLServiceRequest request = new BaseNLServiceRequest(params, listener, listener);
        send(request);
    }

    public void getProgramDetails(String pid, VolleyListener<NLSProgramDetailsResponse> listener) {
        // pid and videoFlag are wrapped in their own request types, yet both detail calls deliver
        // NLSProgramDetailsResponse to the listener.
        BaseNLServiceRequest request = new BaseNLServiceRequest(new NLSProgramDetailsRequest(pid), listener, listener);
        send(request);
    }

    public void getVideoDetails(String videoFlag, VolleyListener<NLSProgramDetailsResponse> listener) {
        BaseNLServiceRequest request = new BaseNLServiceRequest(new NLSVideoDetailRequest(videoFlag), listener, listener);
        send(request);
    }

    public void reload() {
        cancelRequests();
    }

}
