/*
 * Parsed page of favourites. contents holds the records of this page, and paging gives the total
 * page count, so a caller can tell whether to ask for the next pn.
 */
package com.garlavo.services.personalize.response;

import com.garlavo.services.personalize.bean.NLSPPaging;
import com.garlavo.services.personalize.bean.NLSPUserRecord;

import java.util.List;

/**
 * A page of the user's favourites: {"contents":[{"id","type"}],"paging":{...}}.
 */
public class NLSPListFavoriteResponse extends NLSPersonalizeResponse {

    private static final long serialVersionUID = 32549407337030L;

    private List<NLSPUserRecord> contents;
    private NLSPPaging paging;

    public List<NLSPUserRecord> getContents() {
        return contents;
    }

    public NLSPPaging getPaging() {
        return paging;
    }
}
