package com.garlavo.services.personalize.response;

import com.garlavo.services.personalize.bean.NLSPUserRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The items recommended to the user: {"contents":[{"id","type"}]}.
 */
public class NLSPListRecommendedResponse extends NLSPersonalizeResponse {

    private static final long serialVersionUID = -6385932287425637934L;

    private List<NLSPUserRecord> contents;

    /**
     * The ids of the recommended items, in order; null when the answer has none.
     */
    public List<String> getContentIDs() {
        if (contents == null) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        for (NLSPUserRecord record : contents) {
            ids.add(record.getId());
        }
        return ids;
    }
}
