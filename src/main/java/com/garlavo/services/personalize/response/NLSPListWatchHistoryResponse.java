/*
 * Parsed page of watch history. Its NLSPUserHistory records carry the watched position as text in
 * seconds, and paging's totalPage bounds the pn values worth requesting.
 */
package com.garlavo.services.personalize.response;

import com.garlavo.services.personalize.bean.NLSPPaging;
import com.garlavo.services.personalize.bean.NLSPUserHistory;

import java.util.List;

/**
 * A page of the user's watch history: {"contents":[{"id","position"}],"paging":{...}}.
 */
public class NLSPListWatchHistoryResponse extends NLSPersonalizeResponse {

    private static final long serialVersionUID = 6394994730152L;

    private List<NLSPUserHistory> contents;
    private NLSPPaging paging;

    public List<NLSPUserHistory> getContents() {
        return contents;
    }

    public NLSPPaging getPaging() {
        return paging;
    }
}
