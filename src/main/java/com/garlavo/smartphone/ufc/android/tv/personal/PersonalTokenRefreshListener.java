/*
 * Token-request callback that resends a stored personalize request once a non-empty access token
 * arrives, and otherwise reports failure to callBack with the stored changeInfo. The creator sets
 * the package-private fields, and listener decides where the resent result goes.
 */
package com.garlavo.smartphone.ufc.android.tv.personal;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.services.personalize.request.NLSPersonalizeRequest;
import com.garlavo.services.response.NLSAccessTokenResponse;

class PersonalTokenRefreshListener implements VolleyListener<NLSAccessTokenResponse> {

    PersonalPresenter.PersonalWithIdCallBack callBack;
    PersonalChangeInfo changeInfo;
    PersonalPresenter presenter;
    NLSPersonalizeRequest request;
    VolleyListener listener;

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
        } else {
            // An empty token is routed through onErrorResponse, so it shares that method's null
            // check on callBack.
            onErrorResponse(new VolleyError("Empty access token"));
        }
    }
}
