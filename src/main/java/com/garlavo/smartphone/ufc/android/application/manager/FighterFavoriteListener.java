/*
 * Handles the answer for FavoriteManager.loadFavorites: on a response it sets only the given
 * fighter's id in the manager's list, under the same class lock the manager uses, then passes the
 * response on. Errors are only forwarded.
 */
package com.garlavo.smartphone.ufc.android.application.manager;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.services.personalize.response.NLSPListFavoriteResponse;
import com.garlavo.smartphone.ufc.android.bean.IFighter;

class FighterFavoriteListener implements VolleyListener<NLSPListFavoriteResponse> {
    IFighter fighter;
    VolleyListener callback;
    FavoriteManager manager;

    @Override
    public void onErrorResponse(VolleyError error) {
        if (callback != null) {
            callback.onErrorResponse(error);
        }
    }

    @Override
    public void onResponse(NLSPListFavoriteResponse response) {
        synchronized (FavoriteManager.class) {
            FavoriteManager.updateFavoriteId(manager.favoriteIds, response, IFighter.IFighterHelper.getFollowId(fighter));
        }
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
