/*
 * Handles a next-page reply for VideosPresenter.requestMoreVideos, which increments the shared
 * request's page number before sending; owner must be set first. On success the page number is
 * synced to what the server reports and the programs go to showVideos. Failures undo the
 * increment.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.services.bean.NLSProgramPaging;
import com.garlavo.services.response.NLSCategoryProgramsResponse;

class VideosPageListener extends BaseRequestListener<NLSCategoryProgramsResponse> {
    VideosPresenter owner;

    @Override
    public void onSuccess(NLSCategoryProgramsResponse response) {
        // A null response takes the onError path, so the page number is rolled back and the view
        // is told.
        if (response == null) {
            onError(null);
            return;
        }

        NLSProgramPaging paging = response.getPaging();
        if (paging == null) {
            // A reply without paging is dropped with no view call, and the page number keeps its
            // increment.
            return;
        }

        owner.request.setPageNumber(paging.getPageNumber());

        if (owner.view != null) {
            // The flag says more pages remain. For example, page 2 of 5 gives true, and page 5 of
            // 5 gives false.
            owner.view.showVideos(response.getPrograms(), paging.getPageNumber() < paging.getTotalPages());
        }
    }

    @Override
    public void onError(VolleyError error) {
        //reset page count
        owner.request.setPageNumber((owner.request.getPageNumber() - 1));
        if (owner.view != null) {
            owner.view.showVideosLoading(true);
        }
    }

    @Override
    public void onErrorMessage(String cachedKeyName) {
        //reset page count
        owner.request.setPageNumber((owner.request.getPageNumber() - 1));
        if (owner.view != null) {
            owner.view.setVideosLoadingMore(true);
        }
    }
}
