/*
 * Turns a recommendation response into a program lookup. On success with a non-empty id list, it
 * copies the ids into an array and calls presenter.listPrograms with resultListener as that call's
 * listener. An empty or null list yields ContentEmptyError, and a non-success response yields
 * PersonalizeServiceError, both sent through resultListener.onErrorResponse.
 */
package com.garlavo.smartphone.ufc.android.tv.personal;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.ContentEmptyError;
import com.garlavo.app.core.assist.PersonalizeServiceError;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.services.personalize.response.NLSPListRecommendedResponse;

import java.util.List;

class PersonalRecommendedListener implements VolleyListener<NLSPListRecommendedResponse> {

    PersonalPresenter presenter;
    VolleyListener resultListener;

    @Override
    public void onErrorResponse(VolleyError error) {
        if (resultListener != null) {
            resultListener.onErrorResponse(error);
        }
    }

    @Override
    public void onResponse(NLSPListRecommendedResponse response) {

        if (response.isSuccess()) {

            List<String> contentIDs = response.getContentIDs();

            if (contentIDs != null && !contentIDs.isEmpty()) {
                String[] ids = new String[contentIDs.size()];
                contentIDs.toArray(ids);
                // resultListener is raw-typed, so its onResponse receives an NLSProgramsResponse,
                // not the recommendation response. presenter must be set before this point.
                presenter.listPrograms(ids, resultListener);
            } else {
                if (resultListener != null) {
                    resultListener.onErrorResponse(new ContentEmptyError());
                }
            }

        } else {
            if (resultListener != null) {
                resultListener.onErrorResponse(new PersonalizeServiceError(response));
            }
        }
    }
}
