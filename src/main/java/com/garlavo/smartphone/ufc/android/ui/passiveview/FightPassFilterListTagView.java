/*
 * Takes a list of FilterTags to show, plus the inherited content and error calls.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

import com.garlavo.smartphone.ufc.android.bean.FilterTag;

import java.util.List;

public interface FightPassFilterListTagView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {

    void showFilterTags(List<FilterTag> tags);
}
