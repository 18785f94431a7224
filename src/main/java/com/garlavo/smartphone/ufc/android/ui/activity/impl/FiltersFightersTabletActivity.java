/*
 * Shows a fighter filter panel for tablets: a list of weight classes whose first row is a search
 * entry, with a content area that swaps in a fragment for whichever row is picked. The activity
 * receives the weight classes and the already checked tags as extras, and marks those tags checked
 * in the inherited selection state before it builds the list. It then opens the search row. A row
 * tap goes through selectTag, which moves the highlight in the adapter and then shows the matching
 * fragment. Child fragments report checks through setTagChecked. Back, the close button and
 * root-view taps all lead to onBackPressed, which calls sendResult first.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.media.control.widget.CheckableLinearLayout;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FilterTag;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.filter.FiltersFightersSearchBaseFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.filter.FiltersFightersSearchTabletFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.filter.FiltersWeightClassTagListFragment;
import com.garlavo.smartphone.ufc.android.util.FiltersUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FiltersFightersTabletActivity extends FiltersFightersBaseActivity implements FiltersFightersSearchBaseFragment.FLFightersSearchCallback {

    private TextView groupNameView;

    private ImageView closeButton;

    private TextView clearFilterView;

    private RecyclerView weightClassList;

    private WeightClassAdapter weightClassAdapter;

    /**
     * Extra first row of the list. Its tag string "search_placeholder" is what showFragment checks
     * to build the search fragment instead of a weight-class fragment.
     */
    private final FilterTag searchTag = new FilterTag(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfilter.searchfighters"), "search_placeholder");

    /**
     * Fragment currently attached in the content area. The next showFragment call detaches it, and
     * it is null before the first call.
     */
    private Fragment currentFragment;

    /**
     * Assigned only when showFragment creates the search fragment, so it is null until the search
     * row has been shown once; setTagChecked and getSearchFragment must allow for that.
     */
    private FiltersFightersSearchTabletFragment searchFragment;

    /**
     * Position 0 holds searchTag and position n holds the (n-1)th weight class; selectedIndex
     * picks the one highlighted row.
     */
    private class WeightClassAdapter extends RecyclerView.Adapter {

        /**
         * Stays empty when the constructor receives null, so getItemCount returns 0.
         */
        private List<FilterTag> tags = Collections.emptyList();

        /**
         * A value of -1 highlights nothing, because no row position equals it.
         */
        private int selectedIndex = -1;

        public WeightClassAdapter(List<FilterTag> weightClasses) {
            if (weightClasses != null) {
                tags = new ArrayList<>();
                // The search row is added first so that it sits at position 0, which initViews
                // selects; for example, three weight classes give four rows.
                tags.add(searchTag);
                tags.addAll(weightClasses);
                selectedIndex = -1;
            }
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            // Rebinds every row so that both the previously highlighted row and the new one
            // repaint.
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createHolder only ever returns SectionHolder instances.
            bindHolder((SectionHolder) holder, position);
        }

        public SectionHolder createHolder(ViewGroup parent, int viewType) {
            return new SectionHolder(getLayoutInflater().inflate(R.layout.item_fight_library_filter_weightclass, parent, false));
        }

        public void bindHolder(SectionHolder holder, int position) {
            // A row is checked only when its position equals selectedIndex.
            boolean selected = selectedIndex == position;
            FilterTag tag = tags.get(position);
            holder.bind(tag, selected, position);
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

    }

    private class SectionHolder extends RecyclerView.ViewHolder {

        private CheckableLinearLayout rowLayout;

        private TextView nameView;

        public SectionHolder(View itemView) {
            super(itemView);
            rowLayout = (CheckableLinearLayout) itemView;
            nameView = (TextView) itemView.findViewById(R.id.weight_class_name);
        }

        /**
         * The click listener is set again on every bind so that it captures this row's current tag
         * and position rather than those of a recycled row.
         */
        public void bind(final FilterTag weightClass, boolean checked, final int position) {
            rowLayout.setChecked(checked);
            nameView.setText(weightClass.getName());
            nameView.setTextColor(FiltersUtil.getTagTextColor(FiltersFightersTabletActivity.this, checked));
            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTag(weightClass, position);
                }
            });
        }

    }

    /**
     * Both lists are copied into ArrayLists so they can be stored as Serializable extras. The
     * second list goes under the checked-tags key that initViews reads. A null list would throw in
     * the ArrayList copy constructor.
     */
    public static Intent createIntent(Context context, List<FilterTag> tags, List<FilterTag> fighterTags) {
        Intent intent = new Intent(context, FiltersFightersTabletActivity.class);
        intent.putExtra("KEY_FIGHTLIBRARY_FILTERS_WEIGHT_CLASS", new ArrayList<>(tags));
        intent.putExtra("KEY_FILTERS_DEFAULT_CHECKED", new ArrayList<>(fighterTags));
        return intent;
    }

    @Override
    public void onCreate3(Bundle savedInstanceState) {
        super.onCreate3(savedInstanceState);
        initViews();
    }

    @Override
    public void onBackPressed() {
        sendResult();
        super.onBackPressed();
    }

    private void initViews() {
        groupNameView = (TextView) findViewById(R.id.filter_group_name);
        closeButton = (ImageView) findViewById(R.id.filter_group_close);
        clearFilterView = (TextView) findViewById(R.id.clear_filter);
        weightClassList = (RecyclerView) findViewById(R.id.weight_class_list);
        ((FrameLayout) findViewById(R.id.root_view)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        groupNameView.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpass.fighters"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        clearFilterView.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfilter.clearall"));
        clearFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelections();
                // The clear-all colour depends on hasSelection, so it is refreshed after clearing.
                updateClearColor();
            }
        });

        List<FilterTag> weightClass = (List<FilterTag>) getIntent().getSerializableExtra("KEY_FIGHTLIBRARY_FILTERS_WEIGHT_CLASS");
        // Without weight classes, no adapter is built and no fragment is shown; selectTag depends
        // on the adapter, so the initial selection is skipped as well.
        if (weightClass == null) {
            return;
        }

        List<FilterTag> defaultCheckeds = (List<FilterTag>) getIntent().getSerializableExtra("KEY_FILTERS_DEFAULT_CHECKED");
        // Default checks are applied before the adapter exists and before any fragment is shown.
        if (defaultCheckeds != null && !defaultCheckeds.isEmpty()) {
            for (FilterTag tag : defaultCheckeds) {
                setTagSelected(tag, true);
            }
        }

        weightClassAdapter = new WeightClassAdapter(weightClass);
        weightClassList.setAdapter(weightClassAdapter);

        // Opens on the search row at position 0.
        selectTag(searchTag, 0);
    }

    private void selectTag(FilterTag currentTag, int position) {
        weightClassAdapter.setSelectedIndex(position);
        showFragment(currentTag);
    }

    /**
     * The previous fragment is detached rather than removed, so the fragment manager keeps it and
     * findFragmentByTag can attach it again later. A new fragment is added only for a tag not yet
     * seen. For example, picking a weight class, then search, then the same weight class again
     * re-attaches the first weight-class fragment instead of creating a second one.
     */
    private void showFragment(FilterTag currentTag) {
        // detach the currently shown fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.detach(currentFragment);
            currentFragment = null;
        }

        String tag = currentTag.getTag();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            // The search row is recognised by its tag string, not by its position.
            if (TextUtils.equals(tag, "search_placeholder")) {
                searchFragment = new FiltersFightersSearchTabletFragment();
                fragment = searchFragment;
            } else {
                fragment = FiltersWeightClassTagListFragment.newInstance(currentTag);
            }
            transaction.add(R.id.fighters_fragment, fragment, tag);
        }
        // commit only schedules the transaction, so currentFragment is set before the fragment is
        // actually attached.
        transaction.commit();
        currentFragment = fragment;
    }

    @Override
    protected FiltersFightersSearchBaseFragment getSearchFragment() {
        return searchFragment;
    }

    @Override
    public List<FilterTag> getSelectedFilters() {
        return getSelectedTagList();
    }

    @Override
    protected ArrayList<FilterTag> getSelectedTagList() {
        return super.getSelectedTagList();
    }

    @Override
    public void setTagChecked(FilterTag tag, boolean checked) {
        // Selection state is updated first, so updateClearColor and a scheduled search both read
        // the new state. Only a resumed search fragment is asked to search again; a detached one
        // is not.
        setTagSelected(tag, checked);
        updateClearColor();

        // notify sub fragment when search criteria changed
        if (searchFragment != null && searchFragment.isResumed()) {
            searchFragment.scheduleSearch();
        }
    }

    public void updateClearColor() {
        clearFilterView.setTextColor(FiltersUtil.getClearTextColor(this, hasSelection()));
    }

    @Override
    public boolean isTagChecked(String tagId) {
        return containsTag(tagId);
    }

    @Override
    public boolean isTagEnabled(String tagId) {
        // Returns false for every tag id.
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fightpass_filter_fighter_tablet;
    }

    @Override
    public void onSearchSubmitted() {
    }

}
