/*
 * Shows a scrollable list of filter groups and hands the checked tags to a host listener when the
 * user applies them. The arguments carry either a parcelable OrgFilters source or a serializable
 * list of groups, plus tag strings to pre-check. onViewCreated passes these to a FiltersPresenter,
 * and onActivityCreated shows a loading state and asks it to load. Results arrive through the
 * FiltersView methods: showFilterGroups builds one FilterGroupLayout per group and keeps them in
 * mGroupLayouts, which the Clear and Apply menu items walk. The fighter group's layout opens
 * FiltersFightersActivity through the callback, and the picked fighters are written back into that
 * layout in onActivityResult.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.widget.NestedScrollView;
import androidx.appcompat.widget.LinearLayoutCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.VolleyError;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.util.NLFragments;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FilterGroup;
import com.garlavo.smartphone.ufc.android.bean.FilterSearchType;
import com.garlavo.smartphone.ufc.android.bean.FilterSort;
import com.garlavo.smartphone.ufc.android.bean.FilterTag;
import com.garlavo.smartphone.ufc.android.bean.OrgFilters;
import com.garlavo.smartphone.ufc.android.presenter.FiltersPresenter;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.FiltersFightersActivity;
import com.garlavo.smartphone.ufc.android.ui.fragment.BasePrimaryFragment;
import com.garlavo.smartphone.ufc.android.ui.passiveview.FiltersView;
import com.garlavo.smartphone.ufc.android.ui.widget.FilterGroupLayout;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.util.FiltersUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FiltersFragment extends BasePrimaryFragment implements FiltersView, FilterGroupLayout.FilterGroupLayoutCallback
{
    /**
     * Holds an OrgFilters parcelable here, while FiltersFragmentTablet stores a Serializable
     * FilterGroup under the same string.
     */
    private static final String KEY_FILTERS_SOURCE = "KEY_FILTERS_SOURCE";
    private static final String KEY_FILTERS_GROUP = "KEY_FILTERS_GROUP";
    private static final String KEY_FILTERS_DEFAULT_CHECKED = "KEY_FILTERS_DEFAULT_CHECKED";

    // Request code used when picking fighters in FiltersFightersActivity
    private static final int REQUEST_CODE_FIGHTLIBRARY_FILTERS_FIGHTERS = 10;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_filters;
    }

    @Override
    protected String getTitle()
    {
        return null;
    }

    /**
     * Leaves KEY_FILTERS_GROUP unset, so onViewCreated passes null to setFilterGroups.
     */
    public static Fragment newInstanceFromOrgFilters(OrgFilters src, ArrayList<String> defaultChecked)
    {
        FiltersFragment fragment = new FiltersFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_FILTERS_SOURCE, src);
        bundle.putStringArrayList(KEY_FILTERS_DEFAULT_CHECKED, defaultChecked);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Copies src into an ArrayList so it can go into the Bundle as a Serializable. A null src
     * throws NullPointerException here. KEY_FILTERS_SOURCE is left unset, so the presenter gets a
     * null source.
     */
    public static Fragment newInstanceFromGroups(List<FilterGroup> src, ArrayList<String> defaultChecked)
    {
        FiltersFragment fragment = new FiltersFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_FILTERS_GROUP, new ArrayList<>(src));
        bundle.putStringArrayList(KEY_FILTERS_DEFAULT_CHECKED, defaultChecked);
        fragment.setArguments(bundle);
        return fragment;
    }

    private FiltersPresenter mPresenter;
    private NestedScrollView mScrollView;
    private LinearLayoutCompat mContentLayout;

    /**
     * Filled in display order by showFilterGroups and emptied in onDestroyView, so a rebuilt view
     * starts with no layouts from the old one.
     */
    private List<FilterGroupLayout> mGroupLayouts = new ArrayList<>();
    /**
     * Null when the fragment has no arguments; then bindGroup gets null and openFightersPicker
     * adds no defaults.
     */
    private ArrayList<String> mDefaultChecked;
    /**
     * Null when no provider is found. Apply then sends nothing but still consumes the menu event.
     */
    private OnFilterApplyListener mListener;

    private LoadingViewHelper mLoadingHelper;
    /**
     * The layout of a group with isFighter() true. If several groups are fighters, the last one
     * wins. Picker results go here.
     */
    private FilterGroupLayout mFightersLayout;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mListener = NLFragments.findProvider(this, OnFilterApplyListener.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the Clear and Apply items never
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mScrollView = (NestedScrollView) getView().findViewById(R.id.filters_scrollview);
        mContentLayout = (LinearLayoutCompat) getView().findViewById(R.id.filters_content);
        Bundle bundle = getArguments();
        // Each argument is read on its own, so a fragment from either factory gives the presenter
        // one null and one real value.
        OrgFilters source = bundle == null ? null : (OrgFilters) bundle.getParcelable(KEY_FILTERS_SOURCE);
        mPresenter = new FiltersPresenter(this, source);
        List<FilterGroup> data = bundle == null ? null : (List<FilterGroup>) bundle.getSerializable(KEY_FILTERS_GROUP);
        mPresenter.setFilterGroups(data);
        if (bundle != null) mDefaultChecked = bundle.getStringArrayList(KEY_FILTERS_DEFAULT_CHECKED);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Must run after onViewCreated, because setupLoading uses mScrollView and mPresenter.
        setupLoading(savedInstanceState);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        mPresenter.destroy();
        // showFilterGroups only appends, so stale layouts left here would be cleared and applied
        // along with the new ones.
        mGroupLayouts.clear();
        mFightersLayout = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_fightlibrary_filter, menu);
        MenuItem clearItem = menu.findItem(R.id.menu_item_fightlibrary_filter_clear);
        if (clearItem != null)
        {
            // Menu titles come from localization keys at runtime rather than from the menu
            // resource.
            clearItem.setTitle(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfilter.clearall"));
        }

        MenuItem applyItem = menu.findItem(R.id.menu_item_fightlibrary_filter_apply);
        if (applyItem != null)
        {
            applyItem.setTitle(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfilter.apply"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_item_fightlibrary_filter_clear)
        {
            // Clears selections on screen only; the listener hears nothing until Apply.
            for (FilterGroupLayout layout : mGroupLayouts)
            {
                layout.clearAllSelections();
            }
            return true;
        }
        else if (item.getItemId() == R.id.menu_item_fightlibrary_filter_apply)
        {
            if (mListener != null)
            {
                // Merges the checked tags of every group in display order. Two checked tags in one
                // group and one in another give a list of three.
                List<FilterTag> list = new ArrayList<>();
                for (FilterGroupLayout layout : mGroupLayouts)
                {
                    list.addAll(layout.getCheckedTags());
                }
                mListener.onFiltersApplied(list);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled pick, another request code or missing data leaves the fighter layout
        // unchanged.
        if (requestCode == REQUEST_CODE_FIGHTLIBRARY_FILTERS_FIGHTERS && resultCode == Activity.RESULT_OK && data != null)
        {
            List fighters = (List) data.getSerializableExtra("KEY_FIGHTLIBRARY_FILTERS_FIGHTERS");
            // If the view was destroyed meanwhile, mFightersLayout is null and the result is
            // dropped.
            if (mFightersLayout != null)
            {
                mFightersLayout.setCheckedTags(fighters);
            }
        }
    }

    private void setupLoading(Bundle extra)
    {
        // The helper covers the scroll view until a show* callback switches it to content, no-data
        // or error.
        mLoadingHelper = new LoadingViewHelper(this, mScrollView);
        mLoadingHelper.showLoading();
        mPresenter.loadFilters();
    }

    @Override
    public void showFilterGroups(List<FilterGroup> data)
    {
        mLoadingHelper.showContent();
        for (FilterGroup group : data)
        {
            FilterGroupLayout groupLayout = new FilterGroupLayout(getActivity());
            groupLayout.bindGroup(group, mDefaultChecked);
            mContentLayout.addView(groupLayout);
            mGroupLayouts.add(groupLayout);
            // Only fighter groups get this fragment as their callback, so only they can reach
            // openFightersPicker.
            if (group.isFighter())
            {
                groupLayout.setCallback(this);
            }
            if (group.isFighter())
            {
                mFightersLayout = groupLayout;
                // Applied after bindGroup, so the fighters from FiltersUtil replace any defaults
                // bindGroup checked in this group.
                mFightersLayout.setCheckedTags(FiltersUtil.getSelectedFighters());
            }
            else if (group.isWeightClass())
            {
                // nothing currently。
            }
        }
    }

    @Override
    public void showSearchTypesAndSorts(List<FilterSearchType> searchTypes, List<FilterSort> sorts)
    {

    }

    @Override
    public void showContent()
    {
        // The empty state is shown here. Real content is revealed only by showFilterGroups.
        mLoadingHelper.showNoData();
    }

    @Override
    public void showError(VolleyError error)
    {
        mLoadingHelper.showError();
    }

    @Override
    public void openFightersPicker()
    {
        // A set merges the fighters on screen with the defaults. Checked {a,b} plus defaults {b,c}
        // gives {a,b,c} in no set order. Defaults are added even if the user unchecked them.
        Set<String> data = new HashSet<>();
        if (mFightersLayout != null)
        {
            List<FilterTag> fighter = mFightersLayout.getCheckedTags();
            if (fighter != null)
            {
                for (FilterTag tag : fighter)
                {
                    data.add(tag.getTag());
                }
            }
        }
        if (mDefaultChecked != null)
        {
            for (String value : mDefaultChecked)
            {
                data.add(value);
            }
        }
        // Sends the presenter's weight-class tags and the merged selection. The answer returns to
        // onActivityResult under request code 10.
        startActivityForResult(FiltersFightersActivity.createIntent(getActivity(), mPresenter.getWeightClassTags(), new ArrayList<String>(data)), REQUEST_CODE_FIGHTLIBRARY_FILTERS_FIGHTERS);
    }

    @Override
    public void applyAndFinish()
    {

    }

    /**
     * Found from the host through findProvider by both filter fragments, and given the merged
     * checked tags.
     */
    public interface OnFilterApplyListener
    {
        void onFiltersApplied(List<FilterTag> tags);
    }
}
