/*
 * Declares what a latest-content screen can display: favorite, fighter, recommended and
 * continue-watching rows of latest items, an item count and an error code.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.passview;

import com.garlavo.services.response.NLSCategoryProgramsResponse;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLatestItem;
import com.garlavo.smartphone.ufc.android.ui.passiveview.BasePassiveView;

import java.util.List;

public interface FightPassLatestPassView extends BasePassiveView {

    void showFavoriteItems(List<FightPassLatestItem> items);

    void showErrorCode(int code);

    void showFighterItems(List<FightPassLatestItem> items);

    void showCount(int count);

    void showRecommendedItems(List<FightPassLatestItem> items);

    void showContinueWatchingItems(List<FightPassLatestItem> items);

    /**
     * Takes the category programs response together with a list of latest items.
     */
    void showPrograms(NLSCategoryProgramsResponse programsResponse, List<FightPassLatestItem> items);

}
