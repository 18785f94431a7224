/*
 * Fills the Fight Pass features-and-shows tab. The presenter delivers the featured list through
 * showFeatured and the shows list through appendFeatured, and the fragment keeps them in fields.
 * Each view callback builds the adapter only once presenter.isLoadFinished() is true, and
 * otherwise just waits. BaseFightPassAdapter builds its rows from the presenter; a type 3 row
 * shows the featured items as a grid and a type 4 row shows the shows as a horizontal list. A
 * clicked program goes to the master fragment's callback and a clicked category opens the category
 * activity.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.NLTextManager;
import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.services.bean.NLSCategory;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassFSItem;
import com.garlavo.smartphone.ufc.android.presenter.IBaseFightPassPresenter;
import com.garlavo.smartphone.ufc.android.presenter.fightpass.FightPassFSPresenter;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.FightPassCategoryActivity;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.FightPassFSView;
import com.garlavo.smartphone.ufc.android.ui.widget.CStickyRecyclerHeadersDecoration;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.BaseFightPassAdapter;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.SimpleNLTextViewListener;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightPassGridViewHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightPassHorizontalListHolder;

import java.util.List;
import java.util.TimeZone;

public class FightPassFSFragment extends BaseFightPassTabFragment implements BaseFightPassItemFragment.OnHolderItemClickedListener, FightPassFSView
{
    private RecyclerView contentView;
    private LoadingViewHelper loadingHelper;
    private CStickyRecyclerHeadersDecoration headersDecoration;

    private FeatureAndShowAdapter adapter;

    private FightPassFSPresenter presenter;

    /**
     * Null until the presenter delivers them; the adapter skips binding a row whose list is still
     * null.
     */
    private List<FightPassFSItem> featureItems, showItems;
    private FightPassMasterFragment.FragmentCallback callback;

    // Rebuilds the items when the localized texts change.
    private SimpleNLTextViewListener textListener = new SimpleNLTextViewListener()
    {
        @Override
        public void onTextsUpdated()
        {
            // The adapter stays null until the first bindAdapter that finds content, so each step
            // is guarded on its own.
            if (presenter != null)
            {
                presenter.refreshTexts();
            }

            if (adapter != null)
            {
                // Rebuilds the rows from the presenter; the following notify also fires the
                // observer that resets the sticky headers.
                adapter.loadItems();
                adapter.notifyDataSetChanged();
            }
        }
    };

    public static FightPassFSFragment newInstance()
    {
        return new FightPassFSFragment();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        callback = getCallback(FightPassMasterFragment.FragmentCallback.class);
    }

    @Override
    public void onDetach()
    {
        callback = null;
        super.onDetach();
    }

    @Override
    protected String getTitle()
    {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.page.fightpass");
    }

    @Override
    public void onDestroyView()
    {
        // The listener is removed before the presenter is destroyed, so no text update reaches a
        // destroyed presenter.
        NLTextManager.getDefault().removeListener(textListener);
        if (presenter != null)
        {
            presenter.destroy();
            presenter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Registered after initViews, so the presenter exists before any text update can arrive.
        NLTextManager.getDefault().addListener(textListener);
    }

    @Override
    public void onTimeZoneChanged()
    {
        super.onTimeZoneChanged();
        // Reloads after a time zone change, showing the loading state until the presenter reports
        // back.
        loadData();
    }

    @Override
    public void onDateChanged(DateManager manager, TimeZone lastTimeZone, TimeZone currentTimeZone)
    {

    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_fightpass_item_common;
    }

    @Override
    protected String getTabName()
    {
        return "FEATURES_SHOW";
    }

    private void initViews()
    {
        // A new presenter is made with each new view, to match the destroy in onDestroyView.
        presenter = new FightPassFSPresenter(this);

        View view = getView();
        view.setBackgroundColor(getResources().getColor(R.color.color_fight_pass_bg_secondary));
        contentView = (RecyclerView)view.findViewById(R.id.main_content);
        // Switches the area of main_content between the loading, content, empty and error states.
        loadingHelper = new LoadingViewHelper(this, R.id.main_content);
        contentView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void loadData()
    {
        loadingHelper.showLoading();
        presenter.loadFeaturesAndShows();
    }

    /**
     * With no content, emptyWhenNone true shows the empty state and false shows the error
     * state. showContent passes true, and the load and error callbacks pass false.
     */
    private void bindAdapter(boolean emptyWhenNone)
    {
        if (presenter.hasContent())
        {
            loadingHelper.showContent();
            // A new adapter is built on every successful bind instead of refreshing the old one.
            adapter = new FeatureAndShowAdapter(presenter, getActivity());
            // The old header decoration is removed first so decorations from earlier adapters do
            // not pile up on the list.
            if (headersDecoration != null)
            {
                contentView.removeItemDecoration(headersDecoration);
            }
            headersDecoration = new CStickyRecyclerHeadersDecoration(adapter);
            contentView.addItemDecoration(headersDecoration);
            // Only onChanged is handled, so header caches reset on full data-set changes such as
            // the one from textListener, not on item-level notifications.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
            {
                @Override
                public void onChanged()
                {
                    headersDecoration.invalidateHeaders();
                }
            });
            contentView.setAdapter(adapter);
        }
        else
        {
            if (emptyWhenNone)
            {
                loadingHelper.showEmpty();
            }
            else
            {
                loadingHelper.showError();
            }
        }
    }

    @Override
    public void showFeatured(List<FightPassFSItem> items)
    {
        featureItems = items;

        if (presenter.isLoadFinished())
        {
            bindAdapter(false);
        }
    }

    @Override
    public void appendFeatured(List<FightPassFSItem> items)
    {
        // The second list, passed to appendFeatured, fills showItems and appears in the horizontal
        // list row.
        showItems = items;
        if (presenter.isLoadFinished())
        {
            bindAdapter(false);
        }
    }

    @Override
    public void showContent()
    {
        if (presenter.isLoadFinished())
        {
            // Passing true shows the empty state rather than the error state when no content
            // arrived.
            bindAdapter(true);
        }
    }

    @Override
    public void showError(VolleyError error)
    {
        if (presenter.isLoadFinished())
        {
            bindAdapter(false);
        }
    }

    /**
     * The dispatch depends on the type of the wrapped original item; other data types and other
     * original types are ignored.
     */
    @Override
    public void onItemClicked(Object data)
    {
        if (data instanceof FightPassFSItem)
        {
            FightPassFSItem item = (FightPassFSItem)data;

            if (item.getOriginalItem() instanceof SolrProgramDoc)
            {
                SolrProgramDoc program = (SolrProgramDoc)item.getOriginalItem();
                if (callback != null)
                {
                    // The callback is null after onDetach, so a click arriving then does nothing.
                    callback.onSolrProgramClicked(program);
                }
            }
            else if (item.getOriginalItem() instanceof NLSCategory)
            {
                NLSCategory category = (NLSCategory)item.getOriginalItem();
                FightPassCategoryActivity.startWithCategory(getActivity(), category);
            }
        }
    }

    private class FeatureAndShowAdapter extends BaseFightPassAdapter
    {

        FeatureAndShowAdapter(IBaseFightPassPresenter presenter, Context context)
        {
            super(presenter, context);
        }

        /**
         * Overriding it in this package lets textListener call the protected method, which a
         * non-subclass could not reach through the base class's package.
         */
        @Override
        protected void loadItems()
        {
            super.loadItems();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            RecyclerView.ViewHolder holder = null;
            switch (viewType)
            {
                // Type 3 builds the grid of featured items and type 4 the horizontal shows list;
                // any other type yields a null holder, which onBindViewHolder skips.
                case 3:
                    View gridView = getActivity().getLayoutInflater().inflate(R.layout.item_fight_pass_grid_view, parent, false);
                    holder = new FightPassGridViewHolder(gridView, FightPassFSFragment.this.getActivity());
                    break;
                case 4:
                    View list = getActivity().getLayoutInflater().inflate(R.layout.item_fight_pass_horizontal_list, parent, false);
                    holder = new FightPassHorizontalListHolder(list, FightPassFSFragment.this.getActivity());
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
        {
            if (holder == null)
            {
                return;
            }

            if (holder instanceof FightPassGridViewHolder)
            {
                // The row binds the whole featured list rather than the item at its position, and
                // this fragment receives item clicks through onItemClicked.
                if (featureItems != null)
                {
                    ((FightPassGridViewHolder)holder).bindItems(featureItems, R.layout.item_fight_pass_fs_category_view, FightPassFSFragment.this);

                }
            }
            else if (holder instanceof FightPassHorizontalListHolder)
            {
                if (showItems != null)
                {
                    ((FightPassHorizontalListHolder)holder).bindList(showItems, R.layout.item_fight_pass_common_landscape_view, FightPassFSFragment.this);
                }
            }
        }
    }
}
