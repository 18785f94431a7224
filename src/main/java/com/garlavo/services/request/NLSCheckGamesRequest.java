/*
 * Carries three id lists, one per game state, and turns each into a single joined parameter when
 * the request is built. The setters store the lists as given, so changes the caller makes to them
 * afterwards still show up in a later getExtraParams call. The answer is parsed directly into
 * NLSCheckGamesResponse.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSCheckGamesResponse;
import com.garlavo.services.util.NLSParseUtil;
import com.garlavo.services.util.NLSUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks whether games changed their state: POST "/service/checkgames" with the comma separated ids
 * of the upcoming ("pids"), live ("lids") and on-demand ("oids") games. The answer also tells the
 * session state.
 */
public class NLSCheckGamesRequest extends NLSAbsRequest<NLSCheckGamesResponse> {

    private List<String> pids;
    private List<String> lids;
    private List<String> oids;

    public void setPids(List<String> pids) {
        this.pids = pids;
    }

    public void setLids(List<String> lids) {
        this.lids = lids;
    }

    public void setOids(List<String> oids) {
        this.oids = oids;
    }

    public List<String> getPids() {
        return pids;
    }

    public List<String> getLids() {
        return lids;
    }

    public List<String> getOids() {
        return oids;
    }

    @Override
    public boolean isUseHttps() {
        // Returns false, so this call opts out of HTTPS.
        return false;
    }

    @Override
    public String getCode() {
        return "70021";
    }

    @Override
    public String getMethodName() {
        return "/service/checkgames";
    }

    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> params = new HashMap<>();
        // A null or empty list leaves its key out entirely; for example, pids [a, b] with an empty
        // lids sends only pids, joined by NLSUtil.join.
        if (pids != null && !pids.isEmpty()) {
            params.put("pids", NLSUtil.join(pids));
        }
        if (lids != null && !lids.isEmpty()) {
            params.put("lids", NLSUtil.join(lids));
        }
        if (oids != null && !oids.isEmpty()) {
            params.put("oids", NLSUtil.join(oids));
        }
        return params;
    }

    @Override
    public NLSCheckGamesResponse parseResponse(String source) throws ParserException {
        return NLSParseUtil.parse(source, NLSCheckGamesResponse.class);
    }
}
