package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * A scheduled game (a live broadcast slot). The server sends its state as a number: 0 upcoming,
 * 1 live, 2 live with DVR, 3 archive, 4 pending; anything else is unavailable.
 */
public class NLSGame implements Serializable {

    private static final long serialVersionUID = -1745329126672925148L;

    public enum GameState {
        UPCOMING, LIVE, LIVE_DVR, ARCHIVE, PENDING, UNAVAILABLE
    }

    private String id;
    private String name;
    private String dateTimeGMT;
    private int gameState = -1;
    private boolean noAccess;
    private NLSBlackout blackout;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The start as "yyyy-MM-dd'T'HH:mm:ss.SSS" in GMT.
     */
    public String getDateTimeGMT() {
        return dateTimeGMT;
    }

    public GameState getGameState() {
        switch (gameState) {
            case 0:
                return GameState.UPCOMING;
            case 1:
                return GameState.LIVE;
            case 2:
                return GameState.LIVE_DVR;
            case 3:
                return GameState.ARCHIVE;
            case 4:
                return GameState.PENDING;
            default:
                return GameState.UNAVAILABLE;
        }
    }

    public boolean isNoAccess() {
        return noAccess;
    }

    public NLSBlackout getBlackout() {
        return blackout;
    }

    @Override
    public String toString() {
        return "NLSGame{id='" + id + "', name='" + name + "', gameState=" + gameState + '}';
    }
}
