/*
 * Callback receiving a list of game id strings on a games refresh.
 */
package com.garlavo.services.api;

import java.util.List;

public interface OnCheckGamesListener {

    void onGamesRefresh(List<String> checkGameIds);
}
