/*
 * Lists the tags inside one weight-class FilterTag as rows of checkboxes in a RecyclerView. This
 * fragment stores no checked state: each row reads and writes it through a
 * FilterCheckStatesCallback found from the host. A FiltersWeightClassListTagPresenter built from
 * the argument tag loads the tags. Its results arrive through showFilterTags, showContent or
 * showError, each of which switches the LoadingViewHelper. mTags outlives the view until
 * onDestroy, so a rebuilt view hands the tags back to the presenter before loading again.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.filter;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garlavo.engine.ui.util.NLFragments;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.assist.FilterCheckStatesCallback;
import com.garlavo.smartphone.ufc.android.bean.FilterTag;
import com.garlavo.smartphone.ufc.android.presenter.FiltersWeightClassListTagPresenter;
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseFragment;
import com.garlavo.smartphone.ufc.android.ui.passiveview.FightPassFilterListTagView;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.util.FiltersUtil;

import java.util.Collections;
import java.util.List;

/**
 * Description：Fight Library Filters Weight Class Tag List Fragment
 */

public class FiltersWeightClassTagListFragment extends UFCBaseFragment implements FightPassFilterListTagView
{
    private static final String KEY_FIGHTLIBRARY_FILTERS_WEIGHT_CLASS_TAG = "KEY_FIGHTLIBRARY_FILTERS_WEIGHT_CLASS_TAG";

    public static Fragment newInstance(FilterTag src)
    {
        FiltersWeightClassTagListFragment fragment = new FiltersWeightClassTagListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_FIGHTLIBRARY_FILTERS_WEIGHT_CLASS_TAG, src);
        fragment.setArguments(bundle);
        return fragment;
    }

    private FiltersWeightClassListTagPresenter mPresenter;
    private RecyclerView mRecyclerView;

    /**
     * Every row bind calls this callback, so it must be found in onCreate, before any binding.
     */
    private FilterCheckStatesCallback mStatesCallback;

    private FilterAdapter mAdapter;
    /**
     * Survives onDestroyView, where only the adapter is dropped, and is cleared in onDestroy.
     */
    private List<FilterTag> mTags;

    private LoadingViewHelper mLoadingHelper;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mStatesCallback = NLFragments.findProvider(this, FilterCheckStatesCallback.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null, which holds when the fragment is built through
        // newInstance.
        mPresenter = new FiltersWeightClassListTagPresenter(this,
                (FilterTag)getArguments().getSerializable(KEY_FIGHTLIBRARY_FILTERS_WEIGHT_CLASS_TAG));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setupRecyclerView();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        mPresenter.destroy();

        mAdapter = null;
        // Detaching the adapter means the RecyclerView no longer holds an adapter from the
        // torn-down view.
        mRecyclerView.setAdapter(null);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mTags = null;
    }

    private void setupRecyclerView()
    {
        mRecyclerView = (RecyclerView) findView(R.id.filter_recyvlerview);
        mLoadingHelper = new LoadingViewHelper(this, mRecyclerView);
        mLoadingHelper.showLoading();
        // When an earlier view already loaded tags, they are passed to the presenter before
        // loadTags.
        if (mTags != null && !mTags.isEmpty())
        {
            mPresenter.setTags(mTags);
        }
        mPresenter.loadTags();
    }

    /**
     * Rebinding makes each row read its state from the callback again. Does nothing before any
     * tags arrive.
     */
    public void refreshAdapter()
    {
        if (mTags == null) return;
        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showFilterTags(List<FilterTag> data)
    {
        mLoadingHelper.showContent();
        mTags = data;
        // A new adapter wraps the same list reference on every call.
        mAdapter = new FilterAdapter(mTags);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void showContent()
    {
        mLoadingHelper.showNoData();
    }

    @Override
    public void showError(VolleyError error)
    {
        mLoadingHelper.showError();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_fightpass_filter_list;
    }


    private class FilterAdapter extends RecyclerView.Adapter<FilterHolder>
    {
        private final List<FilterTag> mTags;

        public FilterAdapter(List<FilterTag> tags)
        {
            // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
            mTags = tags == null ? Collections.<FilterTag>emptyList() : tags;
        }

        @Override
        public FilterHolder onCreateViewHolder(ViewGroup parent, int type)
        {
            return createHolder(parent, type);
        }

        @Override
        public void onBindViewHolder(FilterHolder holder, int position)
        {
            bindHolder(holder, position);
        }

        public FilterHolder createHolder(ViewGroup parent, int type)
        {
            return new FilterHolder(getActivity().getLayoutInflater().inflate(R.layout.item_fight_library_filter, parent, false));
        }

        public void bindHolder(FilterHolder holder, int position)
        {
            holder.bind(position, mTags.get(position));
        }

        @Override
        public int getItemCount()
        {
            return mTags.size();
        }
    }

    private class FilterHolder extends RecyclerView.ViewHolder
    {
        TextView sectionView;
        CheckBox checkBox;
        TextView nameView;

        public FilterHolder(View view)
        {
            super(view);
            sectionView = (TextView) view.findViewById(R.id.filter_section);
            checkBox = (CheckBox) view.findViewById(R.id.filter_checkbox);
            nameView = (TextView) view.findViewById(R.id.filter_name);
            // A tap anywhere on the row toggles the box, which fires the change listener set in
            // bind.
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (checkBox != null) checkBox.toggle();
                }
            });
        }


        public void bind(final int position, final FilterTag tag)
        {
            // Removing the old listener first stops setChecked from writing the previous tag's
            // state into the callback when a row is recycled.
            checkBox.setOnCheckedChangeListener(null);

            boolean isChecked = mStatesCallback.isTagChecked(tag.getTag());

            checkBox.setChecked(isChecked);

            // A tag the callback marks enabled but not checked is forced on and written back. For
            // example, enabled true and checked false gives a ticked box and setTagChecked(tag,
            // true).
            if (!isChecked && mStatesCallback.isTagEnabled(tag.getTag()))
            {
                isChecked = true;
                checkBox.setChecked(true);
                mStatesCallback.setTagChecked(tag, true);
            }

            nameView.setText(tag.getName());
            // The text color follows the checked state. A later toggle updates it through
            // notifyItemChanged, which binds the row again.
            nameView.setTextColor(FiltersUtil.getTagTextColor(getActivity(), isChecked));

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
                {
                    mStatesCallback.setTagChecked(tag, isChecked);
                    // position is captured at bind time. Rebinding the row refreshes its text
                    // color.
                    if (mAdapter != null) mAdapter.notifyItemChanged(position);
                }
            });
        }
    }
}
