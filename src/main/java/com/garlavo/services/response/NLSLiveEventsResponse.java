/*
 * Filled by NLSParseUtil, which makes each "programs" entry an NLSProgram and skips entries that
 * are not objects. getPrograms is null when the key is absent.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSProgram;

import java.util.List;

/**
 * The live and upcoming events: {"programs":[...]}.
 */
public class NLSLiveEventsResponse extends NLSResponse {

    private static final long serialVersionUID = 2519306702165473810L;

    private List<NLSProgram> programs;

    public List<NLSProgram> getPrograms() {
        return programs;
    }
}
