/*
 * Forwards a personalize response or error to callBack along with the single changeInfo it was
 * built for, with no token or code checks. If callBack is null, both results are dropped.
 */
package com.garlavo.smartphone.ufc.android.tv.personal;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;

class PersonalWithIdCallBackListener implements VolleyListener<NLSPersonalizeResponse> {

    PersonalPresenter.PersonalWithIdCallBack callBack;
    PersonalChangeInfo changeInfo;

    @Override
    public void onErrorResponse(VolleyError error) {
        if (callBack != null) {
            callBack.onError(error, changeInfo);
        }
    }

    @Override
    public void onResponse(NLSPersonalizeResponse personalizeResponse) {
        if (callBack != null) {
            callBack.onSuccess(personalizeResponse, changeInfo);
        }
    }
}
