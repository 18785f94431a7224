/*
 * Holds one page of past events, filled by NLSParseUtil through field names. Renaming currentYear,
 * paging or programs therefore changes which JSON key each one reads.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.bean.NLSProgramPaging;

import java.util.List;

/**
 * A page of past events of one year: {"currentYear":2026,"paging":{...},"programs":[...]}.
 */
public class NLSArchiveEventsResponse extends NLSResponse {

    private static final long serialVersionUID = -8405924357140384126L;

    /**
     * Stays 0 when the answer has no currentYear key or its value is not numeric.
     */
    private int currentYear;
    private NLSProgramPaging paging;
    private List<NLSProgram> programs;

    public int getCurrentYear() {
        return currentYear;
    }

    public NLSProgramPaging getPaging() {
        return paging;
    }

    public List<NLSProgram> getPrograms() {
        return programs;
    }
}
