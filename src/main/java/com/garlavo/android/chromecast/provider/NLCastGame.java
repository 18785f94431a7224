/*
 * Castable sports game that adds both teams' id, name and logo to the base provider and marks it
 * as game in the app data. It also derives live state from gameState and builds a fallback title
 * from the team names.
 */
package com.garlavo.android.chromecast.provider;

import android.text.TextUtils;

@SuppressWarnings({"unused", "WeakerAccess"})
public class NLCastGame extends NLCastBase {

    private boolean isGame;

    private String awayTeamId;

    private String awayTeamName;

    private String awayTeamLogo;

    private String homeTeamId;

    private String homeTeamName;

    private String homeTeamLogo;

    private boolean sportHomeFirst;

    // Stays -1 until set; only 1 makes the provider live, and the raw value is also sent as the
    // gameState app data entry.
    private int gameState = -1;

    @Override
    public NLCastProvider toProvider() {
        NLCastProvider provider = super.toProvider();
        // isGame is passed on as set and does not depend on gameState.
        provider.setGame(isGame);
        provider.setLive(gameState == 1);
        provider.setAwayTeamId(awayTeamId);
        provider.setAwayTeamName(awayTeamName);
        provider.setAwayTeamLogo(awayTeamLogo);
        provider.setHomeTeamId(homeTeamId);
        provider.setHomeTeamName(homeTeamName);
        provider.setHomeTeamLogo(homeTeamLogo);
        provider.setSportHomeFirst(sportHomeFirst);
        provider.putAppDataParams("gameState", gameState);
        provider.putAppDataParams("paramsType", "game");

        // The check reads the name held by this object, and the composed title is written only to
        // the provider. With sportHomeFirst true, home A and away B give "A vs B", otherwise "B vs
        // A"; an unset team name is joined in as the text null.
        if (TextUtils.isEmpty(getName())) { // if not provided, compose from home and away team name
            if (sportHomeFirst) {
                provider.setName(homeTeamName + " vs " + awayTeamName);
            } else {
                provider.setName(awayTeamName + " vs " + homeTeamName);
            }
        }

        return provider;
    }

    public void setGame(boolean game) {
        isGame = game;
    }

    public void setAwayTeamId(String awayTeamId) {
        this.awayTeamId = awayTeamId;
    }

    public void setAwayTeamName(String awayTeamName) {
        this.awayTeamName = awayTeamName;
    }

    public void setAwayTeamLogo(String awayTeamLogo) {
        this.awayTeamLogo = awayTeamLogo;
    }

    public void setHomeTeamId(String homeTeamId) {
        this.homeTeamId = homeTeamId;
    }

    public void setHomeTeamName(String homeTeamName) {
        this.homeTeamName = homeTeamName;
    }

    public void setHomeTeamLogo(String homeTeamLogo) {
        this.homeTeamLogo = homeTeamLogo;
    }

    public void setSportHomeFirst(boolean sportHomeFirst) {
        this.sportHomeFirst = sportHomeFirst;
    }

    public void setGameState(int gameState) {
        this.gameState = gameState;
    }

    @Override
    public String toString() {
        return "NLCastGame{" +
                "isGame=" + isGame +
                ", awayTeamId='" + awayTeamId + '\'' +
                ", awayTeamName='" + awayTeamName + '\'' +
                ", awayTeamLogo='" + awayTeamLogo + '\'' +
                ", homeTeamId='" + homeTeamId + '\'' +
                ", homeTeamName='" + homeTeamName + '\'' +
                ", homeTeamLogo='" + homeTeamLogo + '\'' +
                ", sportHomeFirst=" + sportHomeFirst +
                ", gameState=" + gameState +
                "} " + super.toString();
    }
}
