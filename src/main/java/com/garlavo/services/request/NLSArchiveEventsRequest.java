/*
 * Fetches a page of archived events. It is a plain-HTTP GET to "/archives" with code "70003",
 * inherited from NLSContentRequest, and the reply is parsed generically into
 * NLSArchiveEventsResponse. Year, page size, page number and sort are optional, and getExtraParams
 * sends each only when it holds a usable value.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSArchiveEventsResponse;

import java.util.HashMap;
import java.util.Map;

/**
 *  The Archive Events Request class
 */
public class NLSArchiveEventsRequest extends NLSContentRequest<NLSArchiveEventsResponse> {

    /**
     *  year: 所在年份;  ps: 每页显示内容数目;  pn :当前页数
     */
    private int year = Integer.MIN_VALUE;
    /**
     * Integer.MIN_VALUE marks these fields as unset. getExtraParams drops any value that is not
     * above zero, so the sentinel, 0 and negatives all leave the parameter out.
     */
    private int pageSize = Integer.MIN_VALUE;
    private int pageNumber = Integer.MIN_VALUE;

    private String sort;

    public NLSArchiveEventsRequest() {
        super();
    }

    public int getYear() {
        return year;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    @Override
    public String getCode() {
        return "70003";
    }

    @Override
    public String getMethodName() {
        return "/archives";
    }

    /**
     * Gives NLSContentRequest.parseResponse the target type, so this class needs no parse method
     * of its own.
     */
    @Override
    public Class<NLSArchiveEventsResponse> getResponseClass() {
        return NLSArchiveEventsResponse.class;
    }

    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> params = new HashMap<>();
        // For example, setYear(2014) and setPageSize(20) with no page number set sends year=2014
        // and ps=20 but no pn.
        if (year > 0) {
            params.put("year", String.valueOf(year));
        }
        if (pageSize > 0) {
            params.put("ps", String.valueOf(pageSize));
        }
        if (pageNumber > 0) {
            params.put("pn", String.valueOf(pageNumber));
        }

        // sort is sent only when non-empty; null or "" leaves ordering to the server's default.
        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }
        return params;
    }

    @Override
    public String toString() {
        return "NLSArchiveEventsRequest{" +
                "year=" + year +
                ", ps=" + pageSize +
                ", pn=" + pageNumber +
                ", sort='" + sort + '\'' +
                '}';
    }
}
