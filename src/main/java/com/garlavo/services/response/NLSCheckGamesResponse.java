package com.garlavo.services.response;

/**
 * The answer of a game check: the session state and current date as for a session check, and
 * "refresh" true when one of the checked games changed its state.
 */
public class NLSCheckGamesResponse extends NLSSessionCheckResponse {

    private static final long serialVersionUID = 6125866151906318871L;

    private boolean refresh;

    public boolean isRefresh() {
        return refresh;
    }
}
