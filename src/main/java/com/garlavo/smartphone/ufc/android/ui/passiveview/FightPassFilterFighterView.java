/*
 * Takes a list of fighter FilterTags along with an input string, plus the inherited content and
 * error calls.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

import com.garlavo.smartphone.ufc.android.bean.FilterTag;

import java.util.List;

public interface FightPassFilterFighterView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {

    void showFighterFilters(String input, List<FilterTag> fighterFilters);
}
