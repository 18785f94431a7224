/*
 * Lets the user pick fighters for a filter, with one pager tab per weight-class tag and a search
 * fragment driven by the action bar's search view. Ticks live in the base class's selectedTags
 * map, and the tab list fragments and the search fragment read and write them through the callback
 * methods. Leaving by back, home-up or a submitted search sets the selection as the result first.
 * Ids to pre-check come from the intent, and isTagEnabled hands each of them out once.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FilterTag;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.filter.FiltersFightersSearchBaseFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.filter.FiltersFightersSearchFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.filter.FiltersWeightClassTagListFragment;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FiltersFightersActivity extends FiltersFightersBaseActivity implements FiltersFightersSearchBaseFragment.FLFightersSearchCallback {

    /**
     * A fragment added without a container in setupViews. onCreateOptionsMenu gives it the search
     * view, so setupViews must have run before the menu is built.
     */
    private FiltersFightersSearchFragment searchFragment;

    private FightersAdapter adapter;

    /**
     * Ids to pre-check, read from the intent only when weight-class tags are present. Each id is
     * removed once isTagEnabled reports it, and Clear all empties the list.
     */
    private ArrayList<String> defaultChecked;

    /**
     * Weight classes are optional, and without them no tabs are shown. The list is copied into an
     * ArrayList so it can go in as a Serializable extra.
     */
    public static Intent createIntent(Context context, List<FilterTag> weightClasses, ArrayList<String> defaultChecked) {
        Intent intent = new Intent(context, FiltersFightersActivity.class);
        if(weightClasses != null) {
            intent.putExtra("KEY_FIGHTLIBRARY_FILTERS_WEIGHT_CLASS", new ArrayList<>(weightClasses));
        }
        intent.putStringArrayListExtra("KEY_FILTERS_DEFAULT_CHECKED", defaultChecked);
        return intent;
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpass.fighters"));
        }

        setupViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fightpass_filter_fighter;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fightlibrary_fighters, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_item_search);
        if (searchItem != null) {
            searchItem.setTitle(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfilter.searchfighters"));
            searchFragment.setSearchView((SearchView) searchItem.getActionView());
        }

        MenuItem clearItem = menu.findItem(R.id.menu_item_fightlibrary_filter_clear);
        if(clearItem != null) {
            clearItem.setTitle(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfilter.clearall"));
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_fightlibrary_filter_clear) {
            clearSelections();
            // Also drops pending defaults, so tabs built after clearing do not re-enable tags that
            // isTagEnabled has not yet handed out.
            if (defaultChecked != null) {
                defaultChecked.clear();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Sets the result before the base back handling runs, so leaving by back still returns the
        // selection.
        sendResult();
        super.onBackPressed();
    }

    @Override
    protected boolean handleHomeUp() {
        // Same as back: the result is set before the base home-up handling runs.
        sendResult();
        return super.handleHomeUp();
    }

    @Override
    protected FiltersFightersSearchBaseFragment getSearchFragment() {
        return searchFragment;
    }

    private void setupViews() {
        searchFragment = new FiltersFightersSearchFragment();
        getSupportFragmentManager().beginTransaction()
                .add(searchFragment, "searchview")
                .commit();
        // Runs the add at once so searchFragment is attached before the options menu passes it the
        // search view.
        getSupportFragmentManager().executePendingTransactions();

        TabLayout tabLayout = (TabLayout) findViewById(R.id.weight_class_tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.fighters_viewpager);

        @SuppressWarnings("unchecked")
        List<FilterTag> tags = (List<FilterTag>) getIntent().getSerializableExtra("KEY_FIGHTLIBRARY_FILTERS_WEIGHT_CLASS");
        // Without weight-class tags no adapter is set and defaultChecked stays null, so
        // isTagEnabled always returns false.
        if (tags == null) {
            return;
        }

        defaultChecked = getIntent().getStringArrayListExtra("KEY_FILTERS_DEFAULT_CHECKED");

        adapter = new FightersAdapter(tags);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public List<FilterTag> getSelectedFilters() {
        // Always empty in this activity. Selection state is read through isTagChecked and
        // getSelectedTagList.
        return Collections.emptyList();
    }

    /**
     * Submitting a search ends the picking: the result is set and the activity closes.
     */
    @Override
    public void onSearchSubmitted() {
        sendResult();
        finish();
    }

    @Override
    public void setTagChecked(FilterTag tag, boolean checked) {
        setTagSelected(tag, checked);
    }

    @Override
    public boolean isTagChecked(String tag) {
        return containsTag(tag);
    }

    @Override
    public boolean isTagEnabled(String tag) {
        // Returns false when there are no defaults or all of them have already been handed out.
        if(defaultChecked == null || defaultChecked.isEmpty()) {
            return false;
        }

        // Each default id is reported once. For example, with defaultChecked ["a", "b"],
        // isTagEnabled("a") returns true and leaves ["b"], and a second call with "a" returns
        // false.
        boolean contains = defaultChecked.contains(tag);
        if(contains) {
            defaultChecked.remove(tag);
        }
        return contains;
    }

    /**
     * One page per weight-class tag, each a FiltersWeightClassTagListFragment titled with the
     * tag's name.
     */
    private class FightersAdapter extends BaseFragmentPagerAdapter {

        /**
         * Starts empty so getCount returns 0 when null is passed.
         */
        private List<FilterTag> tags = Collections.emptyList();

        public FightersAdapter(List<FilterTag> tags) {
            super(FiltersFightersActivity.this.getSupportFragmentManager());
            if(tags != null) {
                this.tags = tags;
            }
        }

        @Override
        public Fragment getItem(int position) {
            return FiltersWeightClassTagListFragment.newInstance(tags.get(position));
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).getName();
        }
    }

}
