/*
 * Parsed answer of the content list request. It holds one NLSPUserPersonalization per asked item,
 * read through getContents, with no paging.
 */
package com.garlavo.services.personalize.response;

import com.garlavo.services.personalize.bean.NLSPUserPersonalization;

import java.util.List;

/**
 * The user's state of the asked items: {"contents":[{"id","favorite","playlist","position"}]}.
 */
public class NLSPListContentResponse extends NLSPersonalizeResponse {

    private static final long serialVersionUID = 4694379967273L;

    private List<NLSPUserPersonalization> contents;

    public List<NLSPUserPersonalization> getContents() {
        return contents;
    }

}
