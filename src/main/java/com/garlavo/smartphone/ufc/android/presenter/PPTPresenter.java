/*
 * Requests a publish point and relays the answer to one caller listener, which cancel or destroy
 * can drop.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.response.NLSPublishPointResponse;

public class PPTPresenter extends BasePresenter {

    /**
     * The wrapper reads this field at callback time rather than capturing it. A second
     * requestPublishPoint call therefore sends answers to an earlier request to the newer
     * listener, and clearing the field silences them all.
     */
    private VolleyListener<NLSPublishPointResponse> listener;

    public void requestPublishPoint(NLSPublishPointRequest request, VolleyListener<NLSPublishPointResponse> listener) {
        this.listener = listener;
        final VolleyListener<NLSPublishPointResponse> volleyListener = new VolleyListener<NLSPublishPointResponse>(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(PPTPresenter.this.listener != null){
                    PPTPresenter.this.listener.onErrorResponse(volleyError);
                }
            }

            @Override
            public void onResponse(NLSPublishPointResponse naslPublishPointResponse) {
                if(PPTPresenter.this.listener != null){
                    PPTPresenter.this.listener.onResponse(naslPublishPointResponse);
                }
            }
        };
        // The wrapper listener serves as both the success and the error listener of the service
        // request.
        final BaseNLServiceRequest serviceRequest = new BaseNLServiceRequest(request, volleyListener, volleyListener);
        executeRequest(serviceRequest);
    }

    /** Drops the pending publish point requests; a late result reaches no one. */
    public void cancel() {
        listener = null;
        cancelRequests();
    }

    @Override
    public void destroy() {
        // As in cancel, clearing the listener keeps answers arriving after destroy from reaching
        // the caller.
        listener = null;
        super.destroy();
    }
}
