package com.garlavo.services.personalize.request;

import com.garlavo.services.personalize.response.NLSPersonalizeResponse;

/**
 * A change of a personal list, sent as POST; the answer only tells whether it was done.
 */
public abstract class NLSPersonalizeOperationRequest extends NLSPersonalizeRequest<NLSPersonalizeResponse> {

    @Override
    public boolean isUsePost() {
        return true;
    }

    @Override
    public Class<NLSPersonalizeResponse> getResponseClass() {
        return NLSPersonalizeResponse.class;
    }
}
