package com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass;

import com.android.volley.VolleyError;
import com.garlavo.smartphone.ufc.android.ui.passiveview.BasePassiveView;

/**
 * Latest screen: one notice per section the presenter loads, and the shared load callbacks.
 */
public interface FightPassLatestView extends BasePassiveView {

    void onDataChanged();

    void onFavoritesLoaded();

    void onRecommendedLoaded();

    void onContinueWatchingLoaded();

    void onJustAddedLoaded();

    void onLoadStarted();

    void onLoadFailed(VolleyError error);
}
