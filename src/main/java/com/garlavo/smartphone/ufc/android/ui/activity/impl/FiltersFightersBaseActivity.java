/*
 * Holds the fighter-filter selection that subclasses share. Selected tags are kept by tag id, with
 * helpers to add, remove, test and clear them, and sendResult returns them to the caller. Each
 * subclass supplies the search fragment, which clearSelections also resets.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Intent;
import androidx.fragment.app.Fragment;

import com.garlavo.smartphone.ufc.android.bean.FilterTag;
import com.garlavo.smartphone.ufc.android.bean.OrgFilters;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.filter.FiltersFightersSearchBaseFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.filter.FiltersWeightClassTagListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FiltersFightersBaseActivity extends FightPassBaseActivity {

    /**
     * Keyed by FilterTag.getTag(). Selecting a tag whose id is already present replaces the stored
     * tag, and insertion order is not kept.
     */
    protected Map<String, FilterTag> selectedTags = new HashMap<>();

    /**
     * Only sets the result; callers finish the activity themselves. The group extra is always
     * FIGHTERSFILTERGROUP.
     */
    protected void sendResult() {
        Intent intent = new Intent();
        intent.putExtra("KEY_FIGHTLIBRARY_FILTERS_FIGHTERS", getSelectedTagList());
        intent.putExtra("KEY_FILTERS_FILTERGROUP", OrgFilters.FIGHTERSFILTERGROUP);
        setResult(RESULT_OK, intent);
    }

    protected void clearSelections() {
        selectedTags.clear();

        // Each weight-class list fragment reloads so its rows drop their ticks once the map is
        // empty.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof FiltersWeightClassTagListFragment) {
                    ((FiltersWeightClassTagListFragment) fragment).refreshAdapter();
                }
            }
        }

        FiltersFightersSearchBaseFragment searchFragment = getSearchFragment();
        if (searchFragment != null) {
            searchFragment.clearFilters();
        }
    }

    protected ArrayList<FilterTag> getSelectedTagList() {
        // Builds a new list on each call, in the map's iteration order.
        return new ArrayList<>(selectedTags.values());
    }

    protected abstract FiltersFightersSearchBaseFragment getSearchFragment();

    public void setTagSelected(FilterTag tag, boolean selected) {
        if (selected) {
            selectedTags.put(tag.getTag(), tag);
        } else {
            selectedTags.remove(tag.getTag());
        }
    }

    public boolean containsTag(String tag) {
        return selectedTags.containsKey(tag);
    }

    public boolean hasSelection() {
        return !selectedTags.isEmpty();
    }

}
