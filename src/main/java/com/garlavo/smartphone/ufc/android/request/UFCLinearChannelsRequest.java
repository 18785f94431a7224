/*
 * Parses the linear-channels response, accepting either an object or a bare JSON array of
 * channels.
 */
package com.garlavo.smartphone.ufc.android.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.request.NLSLinearChannelsRequest;
import com.garlavo.services.response.NLSLinearChannelsResponse;
import com.garlavo.services.util.NLSParseUtil;

public class UFCLinearChannelsRequest extends NLSLinearChannelsRequest {

    @Override
    public NLSResponse parseResponse(String content) throws ParserException {
        return parseLinearChannels(content);
    }

    public NLSLinearChannelsResponse parseLinearChannels(String content) throws ParserException {
        // Null content is passed to NLSParseUtil.parse unchanged.
        if (content != null) {
            content = content.trim();
            // 如果返回的是jsonarray
            if (content.startsWith("[")) {
                // Wraps the array under a "channels" key, so [{...}] becomes { "channels":[{...}]}
                // and parses as the response class.
                content = "{ \"channels\":" + content + "}";
            }
        }
        return NLSParseUtil.parse(content, getResponseClass());
    }


}
