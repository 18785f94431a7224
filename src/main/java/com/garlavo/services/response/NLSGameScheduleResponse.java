/*
 * NLSParseUtil fills games from the "games" key. A lone game object becomes a list of one, and a
 * missing key leaves the list null.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSGame;

import java.util.List;

/**
 * The games of a day: {"games":[...]}.
 */
public class NLSGameScheduleResponse extends NLSResponse {

    private static final long serialVersionUID = -6811012405329734440L;

    private List<NLSGame> games;

    public List<NLSGame> getGames() {
        return games;
    }
}
