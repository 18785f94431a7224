/*
 * Handles the first-page reply started by VideosPresenter.requestVideos; owner and request must be
 * set before it arrives. A non-null response installs this request on the owner, after which
 * requestMoreVideos pages from it. Until then, requestMoreVideos starts over with a new first-page
 * request.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.services.bean.NLSProgramPaging;
import com.garlavo.services.request.NLSSeoCategoryProgramsRequest;
import com.garlavo.services.response.NLSCategoryProgramsResponse;

class VideosRequestListener extends BaseRequestListener<NLSCategoryProgramsResponse> {
    NLSSeoCategoryProgramsRequest request;
    VideosPresenter owner;

    @Override
    public void onSuccess(NLSCategoryProgramsResponse response) {
        if (response == null) {
            onError(null);
            return;
        }

        // Installed before the paging check, so a reply that lacks paging still leaves the request
        // on the owner at page 1, even though it reports an error.
        owner.request = request;

        NLSProgramPaging paging = response.getPaging();
        if (paging == null) {
            onError(null);
            return;
        }

        owner.request.setPageNumber(paging.getPageNumber());

        if (owner.view != null) {
            // The first page goes to appendVideos, with the same more-pages test that
            // VideosPageListener uses.
            owner.view.appendVideos(response.getPrograms(), paging.getPageNumber() < paging.getTotalPages());
        }
    }

    @Override
    public void onError(VolleyError error) {
        if (owner.view != null) {
            owner.view.showVideosLoading(false);
        }
    }

    @Override
    public void onErrorMessage(String cachedKeyName) {
        if (owner.view != null) {
            owner.view.setVideosLoadingMore(false);
        }
    }
}
