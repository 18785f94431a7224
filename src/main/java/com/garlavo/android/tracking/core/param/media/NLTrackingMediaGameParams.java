/*
 * Adds a game's start date and game flag to the media params. Each setter returns the game params,
 * so calls can chain.
 */
package com.garlavo.android.tracking.core.param.media;

/**
 * Media params of a game (a fight event).
 */
public class NLTrackingMediaGameParams extends NLTrackingMediaParams<NLTrackingMediaGameParams> {

    public NLTrackingMediaGameParams setGameStartDate(String startDate) {
        put("gameStartDate", startDate);
        return this;
    }

    public NLTrackingMediaGameParams setIsGame(boolean isGame) {
        put("isGame", isGame);
        return this;
    }
}
