package com.garlavo.services.personalize.request;

import java.util.Map;

/**
 * Removes items of one type from the watch history: POST "/history/delete" with "type" and "ids".
 */
public class NLSPDeleteWatchHistoryRequest extends NLSPersonalizeOperationRequest {

    private final String ids;

    public NLSPDeleteWatchHistoryRequest(String type, String[] ids) {
        setType(type);
        this.ids = joinIds(ids);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = super.getDefaultParams();
        if (ids != null) {
            params.put("ids", ids);
        }
        return params;
    }

    @Override
    public String getCode() {
        return "70072";
    }

    @Override
    public String getMethodName() {
        return "/history/delete";
    }
}
