/*
 * A plain program list filled by NLSParseUtil from "programs". An empty array gives an empty list,
 * while a missing key leaves getPrograms returning null.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSProgram;

import java.util.List;

/**
 * A list of programs: {"programs":[...]}.
 */
public class NLSProgramsResponse extends NLSResponse {

    private static final long serialVersionUID = -3921508360470117706L;

    private List<NLSProgram> programs;

    public List<NLSProgram> getPrograms() {
        return programs;
    }
}
