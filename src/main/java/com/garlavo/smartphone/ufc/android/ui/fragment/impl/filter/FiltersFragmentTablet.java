/*
 * Shows one filter group at full width and reports its checked tags to the same
 * OnFilterApplyListener that FiltersFragment uses. onActivityCreated reads the group and the
 * default tags from the arguments, then builds a single FilterGroupLayout with this fragment as
 * its callback. The tags are reported in two ways: on back press, and when the layout calls
 * applyAndFinish, which then finishes the host activity.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.filter;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.widget.LinearLayout;

import com.garlavo.engine.ui.util.NLFragments;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FilterGroup;
import com.garlavo.smartphone.ufc.android.ui.fragment.BasePrimaryFragment;
import com.garlavo.smartphone.ufc.android.ui.widget.FilterGroupLayout;

import java.util.ArrayList;
import java.util.List;

public class FiltersFragmentTablet extends BasePrimaryFragment implements FilterGroupLayout.FilterGroupLayoutCallback
{
    /**
     * Same string as in FiltersFragment, but here it holds a Serializable FilterGroup.
     */
    private static final String KEY_FILTERS_SOURCE = "KEY_FILTERS_SOURCE";
    private static final String KEY_FILTERS_DEFAULT_CHECKED = "KEY_FILTERS_DEFAULT_CHECKED";

    private LinearLayout mContentLayout;
    private FilterGroupLayout mGroupLayout;
    private FilterGroup mGroup;
    private FiltersFragment.OnFilterApplyListener mListener;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_filters_tablet;
    }

    @Override
    protected String getTitle()
    {
        return null;
    }

    public static Fragment newInstance(FilterGroup src, ArrayList<String> defaultChecked)
    {
        FiltersFragmentTablet fragment = new FiltersFragmentTablet();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_FILTERS_SOURCE, src);
        bundle.putStringArrayList(KEY_FILTERS_DEFAULT_CHECKED, defaultChecked);
        fragment.setArguments(bundle);
        return fragment;
    }

    private List<String> mDefaultChecked;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Looked up in onCreate. If it is null, back and apply skip reporting.
        mListener = NLFragments.findProvider(this, FiltersFragment.OnFilterApplyListener.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();

        // With no arguments no layout is built, and mGroupLayout stays null.
        if (bundle == null) return;

        mGroup = (FilterGroup) bundle.getSerializable(KEY_FILTERS_SOURCE);
        mDefaultChecked = bundle.getStringArrayList(KEY_FILTERS_DEFAULT_CHECKED);

        setupGroupLayout();
    }

    @Override
    public boolean onBackPressed()
    {
        if (mListener != null)
        {
            // Reads mGroupLayout, which exists only after setupGroupLayout ran. Returns true
            // whether or not a listener is present.
            mListener.onFiltersApplied(mGroupLayout.getCheckedTags());
        }
        return true;
    }

    private void setupGroupLayout()
    {
        mContentLayout = (LinearLayout) findView(R.id.filters_content);
        mGroupLayout = new FilterGroupLayout(getActivity());
        mGroupLayout.setFullPort(true);
        // The callback is set before binding, so the layout can already call back when bindGroup
        // runs.
        mGroupLayout.setCallback(this);
        mGroupLayout.bindGroup(mGroup, mDefaultChecked);
        mContentLayout.addView(mGroupLayout);
    }

    @Override
    public void openFightersPicker()
    {

    }

    @Override
    public void applyAndFinish()
    {
        if (mListener != null)
        {
            mListener.onFiltersApplied(mGroupLayout.getCheckedTags());
        }
        // Finishing comes after reporting, so the listener receives the tags before the activity
        // closes.
        getActivity().finish();
    }
}
