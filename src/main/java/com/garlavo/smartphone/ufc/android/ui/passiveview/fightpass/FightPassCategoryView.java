/*
 * Category screen contract combining the base and both error contracts, with one callback for a
 * loaded NLSCategoryProgramsResponse and one, taking no arguments, for the empty case.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass;

import com.garlavo.services.response.NLSCategoryProgramsResponse;
import com.garlavo.smartphone.ufc.android.ui.passiveview.BasePassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorNoConnectionPassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorPassiveView;

public interface FightPassCategoryView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {

    void showCategory(NLSCategoryProgramsResponse data);
    void showCategoryEmpty();
}
