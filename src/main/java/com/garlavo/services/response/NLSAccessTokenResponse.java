package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.NLSResponse;

import org.json.JSONObject;

/**
 * The access token of the signed-in session: {"accessToken":"..."}; without a session the answer
 * has a code and no token. The last token received is kept for the personalization requests.
 */
public class NLSAccessTokenResponse extends NLSResponse {

    private static final long serialVersionUID = 2290616466307683069L;

    private static volatile String currentAccessToken;

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public boolean isSuccess() {
        return !TextUtils.isEmpty(accessToken);
    }

    /**
     * The token of the last access token answer, or null.
     */
    public static String getCurrentAccessToken() {
        return currentAccessToken;
    }

    @Override
    public void setJSONObject(JSONObject json) {
        super.setJSONObject(json);
        // Filled by NLSParseUtil before this call: a new answer replaces the kept token.
        currentAccessToken = accessToken;
    }
}
