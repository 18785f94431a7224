/*
 * Asks for several programs at once by joining the id array into one comma separated ids value
 * with TextUtils.join.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSProgramsResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The programs with the given ids, in that order: GET "/service/programs" with "ids" (comma
 * separated).
 */
public class NLSProgramsRequest extends NLSContentRequest<NLSProgramsResponse> {

    /**
     * The array is stored as given, not copied, so changes to it before the request is built show
     * up in the parameters.
     */
    private final String[] ids;

    public NLSProgramsRequest(String[] ids) {
        this.ids = ids;
    }

    @Override
    public String getCode() {
        return "70017";
    }

    @Override
    public String getMethodName() {
        return "/service/programs";
    }

    @Override
    public Class<NLSProgramsResponse> getResponseClass() {
        return NLSProgramsResponse.class;
    }

    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> params = new HashMap<>();
        // A null or empty array leaves ids out; for example, {"12", "7"} becomes ids=12,7 and
        // keeps the array order.
        if (ids != null && ids.length > 0) {
            params.put("ids", TextUtils.join(",", ids));
        }
        return params;
    }
}
