/*
 * Built once per report with type, video id, completion flag and position. It extends the POST
 * operation request, so its answer is a plain NLSPersonalizeResponse.
 */
package com.garlavo.services.personalize.request;

import java.util.Map;

/**
 * Records how far a video was watched: POST "/history/set" with "type", "id", "completed" and "position" (seconds).
 */
public class NLSPSetWatchHistoryRequest extends NLSPersonalizeOperationRequest {

    private final String id;
    /**
     * Boxed so that null can mean "do not send", distinct from false.
     */
    private final Boolean completed;
    private final String position;

    public NLSPSetWatchHistoryRequest(String type, String id, Boolean completed, String position) {
        setType(type);
        this.id = id;
        this.completed = completed;
        this.position = position;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // Each null field is left out. For example, completed=true and position "95" add
        // completed="true" and position="95" beside type. The video goes as a single "id", since
        // setIds is never called here.
        Map<String, String> params = super.getDefaultParams();
        if (id != null) {
            params.put("id", id);
        }
        if (completed != null) {
            params.put("completed", completed.toString());
        }
        if (position != null) {
            params.put("position", position);
        }
        return params;
    }

    @Override
    public String getCode() {
        return "70067";
    }

    @Override
    public String getMethodName() {
        return "/history/set";
    }
}
