/*
 * Deprecated subclass of NLSChannelDetailRequest whose protected constructor passes a null id.
 */
package com.garlavo.services.request;

@Deprecated
public class NLSChannelDetailsRequest extends NLSChannelDetailRequest {

    protected NLSChannelDetailsRequest() {
        super(null);
    }

}
