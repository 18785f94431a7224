/*
 * NLSParseUtil makes each attribute object an NLSProfileAttribute. NLSProfileUpdateResponse
 * inherits this field, so renaming it changes the key read by both answers.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSProfileAttribute;

import java.util.List;

/**
 * The profile attributes of the signed-in user: {"attributes":[{"id":..,"value":..}]}.
 */
public class NLSMyProfileResponse extends NLSResponse {

    private static final long serialVersionUID = -537020658766547322L;

    private List<NLSProfileAttribute> attributes;

    public List<NLSProfileAttribute> getAttributes() {
        return attributes;
    }
}
