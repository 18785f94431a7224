/*
 * Builds the query of a paged category listing: the constructor fixes the category id, the setters
 * adjust paging, and getExtraParams turns whatever is set into string parameters each time it is
 * called. NLSSeoCategoryProgramsRequest passes a null id and adds its own key to the map returned
 * here, so each call builds a fresh, mutable map.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSCategoryProgramsResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * A page of the programs of a category, by category id: GET "/service/category" with "id", "ps"
 * (page size) and "pn" (page number, from 1). Unset paging leaves the server's defaults.
 */
public class NLSCategoryProgramsRequest extends NLSContentRequest<NLSCategoryProgramsResponse> {

    private final String id;
    private int pageSize;
    private int pageNumber;

    public NLSCategoryProgramsRequest(String id) {
        this.id = id;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    @Override
    public String getCode() {
        return "70006";
    }

    @Override
    public String getMethodName() {
        return "/service/category";
    }

    @Override
    public Class<NLSCategoryProgramsResponse> getResponseClass() {
        return NLSCategoryProgramsResponse.class;
    }

    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> params = new HashMap<>();
        // A null or empty id is left out rather than sent as an empty value, which lets a subclass
        // name the category another way.
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        // Zero, the default, and negative values are skipped; setPageSize(20) with
        // setPageNumber(3) adds ps=20 and pn=3.
        if (pageSize > 0) {
            params.put("ps", String.valueOf(pageSize));
        }
        if (pageNumber > 0) {
            params.put("pn", String.valueOf(pageNumber));
        }
        return params;
    }
}
