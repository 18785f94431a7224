/*
 * Holds one program parsed from a JSON detail string and answers access and blackout questions
 * from it. Until parseDetail succeeds, getDetail gives null and both checks give false.
 */
package com.garlavo.services.response;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSDetailAssist;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.util.NLSParseUtil;

public class NLSProgramDetailsResponse extends NLSResponse implements NLSDetailAssist<NLSProgram> {

    private NLSProgram program;

    @Override
    public NLSProgram getDetail() {
        return program;
    }

    public void parseDetail(String jsonString) throws ParserException {
        // Replaces any earlier program; if parsing throws a ParserException, the field keeps its
        // previous value.
        program = NLSParseUtil.parse(jsonString, NLSProgram.class);
    }

    @Override
    public boolean isNoAccess() {
        if (program == null) {
            return false;
        }
        return program.isNoAccess();
    }

    @Override
    public boolean isBlackout() {
        if (program == null) {
            return false;
        }
        // Any non-null blackout object counts as a blackout, whatever it contains.
        return program.getBlackout() != null;
    }

    @Override
    public String toString() {
        return "NLSProgramDetailsResponse{" +
                "program=" + program +
                '}';
    }
}
