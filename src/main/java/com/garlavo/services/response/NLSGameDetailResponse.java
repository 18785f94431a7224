/*
 * Holds one game parsed from a JSON detail string and answers access and blackout questions from
 * it. Until parseDetail succeeds, getDetail gives null and both checks give false.
 */
package com.garlavo.services.response;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSDetailAssist;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSGame;
import com.garlavo.services.util.NLSParseUtil;

public class NLSGameDetailResponse extends NLSResponse implements NLSDetailAssist<NLSGame> {

    private NLSGame game;

    @Override
    public NLSGame getDetail() {
        return game;
    }

    public void parseDetail(String jsonString) throws ParserException {
        // Replaces any earlier game; if parsing throws a ParserException, the field keeps its
        // previous value.
        game = NLSParseUtil.parse(jsonString, NLSGame.class);
    }

    @Override
    public boolean isNoAccess() {
        if (game == null) {
            return false;
        }
        return game.isNoAccess();
    }

    @Override
    public boolean isBlackout() {
        if (game == null) {
            return false;
        }
        // Any non-null blackout object counts as a blackout, whatever it contains.
        return game.getBlackout() != null;
    }

    @Override
    public String toString() {
        return "NLSGameDetailResponse{" +
                "game=" + game +
                '}';
    }
}
