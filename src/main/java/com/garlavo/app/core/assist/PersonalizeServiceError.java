package com.garlavo.app.core.assist;

import com.android.volley.VolleyError;
import com.garlavo.services.personalize.response.NLSPListRecommendedResponse;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;

/**
 * The personalization service answered, but not with success. The answer is kept for the caller.
 */
public class PersonalizeServiceError extends VolleyError {

    private final Object response;

    public PersonalizeServiceError(NLSPListRecommendedResponse response) {
        super("Personalization service failed.");
        this.response = response;
    }

    public PersonalizeServiceError(NLSPersonalizeResponse response) {
        super("Personalization service failed.");
        this.response = response;
    }

    public Object getResponse() {
        return response;
    }
}
