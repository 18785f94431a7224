package com.garlavo.services.personalize.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.util.NLSUtil;

/**
 * The answer of a personalization call. The code "expired" means the access token must be
 * renewed; an answer without code, or with "success", is a success.
 */
public class NLSPersonalizeResponse extends NLSResponse {

    private static final long serialVersionUID = 1658412315813683575L;

    @Override
    public String getResultMsg() {
        return NLSUtil.getCodeMessage("personalization", getCode());
    }
}
