/*
 * Forwards personalization requests to the NLSClient it was built with. send hands each request to
 * client.execute and returns the typed answer directly, or lets NLSException through.
 */
package com.garlavo.services.manager;

import com.garlavo.services.NLSException;
import com.garlavo.services.personalize.request.NLSPersonalizeRequest;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;

/**
 * Sends the personalization requests of an NLSClient through that client.
 */
class PersonalizationService {

    private final NLSClient client;

    PersonalizationService(NLSClient client) {
        this.client = client;
    }

    <T extends NLSPersonalizeResponse> T send(NLSPersonalizeRequest<T> request) throws NLSException {
        // The answer type follows from the request's type parameter, so callers need no cast.
        return client.execute(request);
    }
}
