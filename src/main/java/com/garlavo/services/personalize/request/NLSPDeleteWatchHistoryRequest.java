package com.garlavo.services.personalize.request;

/**
 * Removes items of one type from the watch history: POST "/history/delete" with "type" and "ids".
 */
public class NLSPDeleteWatchHistoryRequest extends NLSPersonalizeOperationRequest {

    public NLSPDeleteWatchHistoryRequest(String type, String[] ids) {
        setType(type);
        setIds(ids);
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
