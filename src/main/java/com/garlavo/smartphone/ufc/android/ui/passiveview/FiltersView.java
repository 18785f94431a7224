/*
 * Filter options arrive in two calls: the FilterGroup list, and separately the search types and
 * sort orders, which are passed together. Content and error calls are inherited.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

import com.garlavo.smartphone.ufc.android.bean.FilterGroup;
import com.garlavo.smartphone.ufc.android.bean.FilterSearchType;
import com.garlavo.smartphone.ufc.android.bean.FilterSort;

import java.util.List;

public interface FiltersView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {

    void showFilterGroups(List<FilterGroup> groups);

    void showSearchTypesAndSorts(List<FilterSearchType> durationGroup, List<FilterSort> sortGroup);
}
