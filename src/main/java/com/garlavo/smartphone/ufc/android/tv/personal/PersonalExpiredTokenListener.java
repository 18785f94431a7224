/*
 * Handles the expired-token case for a single change, reporting results against one
 * PersonalChangeInfo, where PersonalPresenter.executeWithIds reports against a list. The fields
 * are package-private and no constructor sets them, so whoever builds this listener must assign
 * them before the request is sent.
 */
package com.garlavo.smartphone.ufc.android.tv.personal;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.services.personalize.request.NLSPersonalizeRequest;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;
import com.garlavo.services.response.NLSAccessTokenResponse;

/**
 * An "expired" code triggers one APIManager.getDefault().requestAccessToken call and a resend of request with listener. Any
 * other code goes to callBack.onSuccess with changeInfo, and errors go to callBack.onError.
 */
class PersonalExpiredTokenListener implements VolleyListener<NLSPersonalizeResponse> {

    PersonalPresenter.PersonalWithIdCallBack callBack;
    PersonalChangeInfo changeInfo;
    /**
     * Used without a null check once a refreshed token arrives, so it must be set whenever an
     * expired code can occur.
     */
    PersonalPresenter presenter;
    NLSPersonalizeRequest request;
    /**
     * Receives the resent request's result. If it is this same object, another expired code starts
     * another refresh, and nothing in this class limits how many times that repeats.
     */
    VolleyListener listener;

    @Override
    public void onErrorResponse(VolleyError error) {
        if (callBack != null) {
            callBack.onError(error, changeInfo);
        }
    }

    @Override
    public void onResponse(NLSPersonalizeResponse favoriteResponse) {
        // A null code is not equal to "expired" under TextUtils.equals, so it is passed to
        // onSuccess.
        if (TextUtils.equals(favoriteResponse.getCode(), "expired")) {
            APIManager.getDefault().requestAccessToken(new VolleyListener<NLSAccessTokenResponse>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callBack != null) {
                        callBack.onError(error, changeInfo);
                    }
                }

                @Override
                public void onResponse(NLSAccessTokenResponse nlsAccessTokenResponse) {
                    if (!TextUtils.isEmpty(nlsAccessTokenResponse.getAccessToken())) {
                        presenter.sendRequest(request, listener);
                    } else if (callBack != null) {
                        callBack.onError(new VolleyError("Empty access token"), changeInfo);
                    }
                }
            });
        } else {
            if (callBack != null) {
                callBack.onSuccess(favoriteResponse, changeInfo);
            }
        }
    }
}
