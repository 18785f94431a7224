package com.garlavo.services.request;

import com.garlavo.services.response.NLSGameScheduleResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The games of a day: GET "/service/gameschedule" with "date" ("yyyy-MM-dd") and "offset", the
 * number of days after it to add.
 */
public class NLSGameScheduleRequest extends NLSContentRequest<NLSGameScheduleResponse> {

    private final String date;
    private final int offset;

    public NLSGameScheduleRequest(String date, int offset) {
        this.date = date;
        this.offset = offset;
    }

    @Override
    public String getCode() {
        return "70020";
    }

    @Override
    public String getMethodName() {
        return "/service/gameschedule";
    }

    @Override
    public Class<NLSGameScheduleResponse> getResponseClass() {
        return NLSGameScheduleResponse.class;
    }

    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> params = new HashMap<>();
        params.put("date", date);
        params.put("offset", String.valueOf(offset));
        return params;
    }
}
