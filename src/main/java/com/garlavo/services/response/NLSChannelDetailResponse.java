/*
 * Holds one channel parsed from a JSON detail string and answers access and blackout questions
 * from it. Until parseDetail succeeds, getDetail gives null and both checks give false.
 */
package com.garlavo.services.response;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSDetailAssist;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSChannel;
import com.garlavo.services.util.NLSParseUtil;

public class NLSChannelDetailResponse extends NLSResponse implements NLSDetailAssist<NLSChannel> {

    private NLSChannel channel;

    @Override
    public NLSChannel getDetail() {
        return channel;
    }

    public void parseDetail(String jsonString) throws ParserException {
        // Replaces any earlier channel; if parsing throws a ParserException, the field keeps its
        // previous value.
        channel = NLSParseUtil.parse(jsonString, NLSChannel.class);
    }

    @Override
    public boolean isNoAccess() {
        if (channel == null) {
            return false;
        }
        return channel.isNoAccess();
    }

    @Override
    public boolean isBlackout() {
        if (channel == null) {
            return false;
        }
        // Any non-null blackout object counts as a blackout, whatever it contains.
        return channel.getBlackout() != null;
    }

    @Override
    public String toString() {
        return "NLSChannelDetailResponse{" +
                "channel=" + channel +
                '}';
    }
}
