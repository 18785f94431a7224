/*
 * Carries the parsed playlist items as user records, read through getContents. This answer has no
 * paging.
 */
package com.garlavo.services.personalize.response;

import com.garlavo.services.personalize.bean.NLSPUserRecord;

import java.util.List;

/**
 * The items of a playlist: {"contents":[{"id","type"}]}.
 */
public class NLSPGetPlaylistResponse extends NLSPersonalizeResponse {

    private static final long serialVersionUID = 34189309677230L;

    private List<NLSPUserRecord> contents;

    public List<NLSPUserRecord> getContents() {
        return contents;
    }

}
