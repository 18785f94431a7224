/*
 * Declares what a personal videos screen can display: favorite, watched and general lists of
 * personalization items, a video count and an error code.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.passview;

import com.garlavo.smartphone.ufc.android.tv.ui.bean.FightPassPersonalizationItem;
import com.garlavo.smartphone.ufc.android.ui.passiveview.BasePassiveView;

import java.util.List;

public interface FightPassMyVideoPassView extends BasePassiveView {

    void showFavoriteVideos(List<FightPassPersonalizationItem> items);

    void showWatchedVideos(List<FightPassPersonalizationItem> items);

    void showErrorCode(int code);

    void showVideoCount(int count);

    void showVideos(List<FightPassPersonalizationItem> items);
}
