/*
 * NLSParseUtil turns each dynamicLead entry into an NLSDynamicLead. Entries that are not JSON
 * objects are dropped, and an absent key leaves the list null.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSDynamicLead;

import java.util.List;

/**
 * The home page: its lead items, {"dynamicLead":[{"game":{...}}, ...]}.
 */
public class NLSHomeResponse extends NLSResponse {

    private static final long serialVersionUID = 4040367795656386606L;

    private List<NLSDynamicLead> dynamicLead;

    public List<NLSDynamicLead> getDynamicLead() {
        return dynamicLead;
    }
}
