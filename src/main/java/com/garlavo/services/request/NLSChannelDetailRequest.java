/*
 * Fetches details for one channel by id with a plain-HTTP GET to "/service/channel" under code
 * "70008". parseChannelDetail first maps the body onto NLSChannelDetailsResponse through
 * NLSParseUtil. It then passes the same raw source to the response's parseDetail, so the response
 * is filled in two passes.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSChannelDetailsResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSChannelDetailRequest extends NLSAbsRequest{

    private String id;
    private boolean isExternalId = false;

    public NLSChannelDetailRequest(String id) {
        this.id = id;
    }

    @Override
    public NLSResponse parseResponse(String source) throws ParserException {
        return parseChannelDetail(source);
    }

    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> extraParams = new HashMap<>();
        // The id goes under "extid" when isExternalId is set and under "id" otherwise; with the
        // default of false it is "id". A null id is still put into the map.
        if(isExternalId)
            extraParams.put("extid", id);
        else
            extraParams.put("id", id);
        return extraParams;
    }


    public NLSChannelDetailsResponse parseChannelDetail(String source) throws ParserException{
        NLSChannelDetailsResponse response = NLSParseUtil.parse(source, NLSChannelDetailsResponse.class);
        // parseDetail reads the raw text a second time, on top of the fields the generic parse
        // already mapped.
        response.parseDetail(source);
        return response;
    }

    /**
     * Together with isUsePost below, this overrides both NLSAbsRequest defaults, making this a
     * plain-HTTP GET.
     */
    @Override
    public boolean isUseHttps() {
        return false;
    }

    @Override
    public boolean isUsePost() {
        return false;
    }

    @Override
    public String getCode() {
        return "70008";
    }

    @Override
    public String getMethodName() {
        return "/service/channel";
    }

    @Override
    public String toString() {
        return "NLSChannelDetailRequest{" +
                "id='" + id + '\'' +
                ", isExternalId=" + isExternalId +
                '}';
    }
}
