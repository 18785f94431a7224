/*
 * Pages through every search result of one kind for a query: page type 2 lists programs and any
 * other type lists fighters. loadData asks for the first page at offset 0, and each paging request
 * moves the offset on by pageSize; the presenter answers through showViewAllResults, showContent
 * and showError. A paging request that fails or comes back empty moves the offset back, so the
 * next request asks for the same page again. hasMorePages compares the next offset with the
 * presenter's total. onDestroyView resets the adapter, offset and paging flag, so a recreated view
 * starts again from the first page.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem;
import com.garlavo.smartphone.ufc.android.presenter.ViewAllSearchResultPresenter;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.FightersProfileActivity;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass.BaseFightPassItemFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass.FightPassMasterFragment;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ViewAllSearchResultView;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.PagingLayout;
import com.garlavo.smartphone.ufc.android.ui.widget.PagingRecyclerView;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightPassCommonHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightersHolder;

import java.util.List;

public class ViewAllSearchResultFragment extends BaseFightPassItemFragment implements ViewAllSearchResultView,
        PagingLayout.OnPagingRequestedListener {
    /**
     * Read from the arguments in onViewCreated; it chooses the layout manager, the loader and the
     * holder type.
     */
    private int pageType;
    private String queryText;

    /**
     * Offset of the most recently requested page; it moves in steps of pageSize, 12 items a page.
     */
    private int offset = 0;
    private int pageSize = 12;

    private ViewAllSearchResultPresenter presenter;
    private FightPassMasterFragment.FragmentCallback callback;

    private PagingRecyclerView recyclerView;

    private ProgramListAdapter adapter;

    private LoadingViewHelper loadingHelper;

    /**
     * Becomes true on the first paging request and is reset only in onDestroyView, so every later
     * response is handled as a paging result.
     */
    private boolean loadingMore;

    public static ViewAllSearchResultFragment newInstance(int pageType, String queryText) {
        Bundle bundle = new Bundle();
        bundle.putInt("com.garlavo.intent.extra.EXTRA_KEY_PAGE_TYPE", pageType);
        bundle.putString("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_QUERY_TEXT", queryText);
        ViewAllSearchResultFragment fragment = new ViewAllSearchResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = getCallback(FightPassMasterFragment.FragmentCallback.class);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        adapter = null;
        offset = 0;
        loadingMore = false;

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments must have been set by newInstance; otherwise getArguments returns null and
        // this line throws.
        Bundle arguments = getArguments();
        pageType = arguments.getInt("com.garlavo.intent.extra.EXTRA_KEY_PAGE_TYPE");
        queryText = arguments.getString("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_QUERY_TEXT");

        initViews();
        loadData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_fightpass_view_all;
    }

    private void initViews() {
        presenter = new ViewAllSearchResultPresenter(this);

        // getView is non-null here because initViews is only called from onViewCreated.
        View view = getView();
        view.setBackgroundColor(getResources().getColor(R.color.color_fight_pass_bg_secondary));
        recyclerView = (PagingRecyclerView) view.findViewById(R.id.content_list);
        loadingHelper = new LoadingViewHelper(this, R.id.content_list);

        // page type 2 lists programs, 6 lists fighters
        if (DeviceManager.getDefault().isPhone()) {
            // On a phone, programs use 3 columns and fighters a single list; on a tablet, programs
            // use 6 columns and fighters 3.
            if (pageType == 2) {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                recyclerView.setIndicator(R.layout.comp_refresh_layout_footer_grid_portrait);
            } else if (pageType == 6) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setIndicator(R.layout.comp_refresh_layout_footer);
            }
        } else {
            if (pageType == 2) {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 6));
                recyclerView.setIndicator(R.layout.comp_refresh_layout_footer_grid_portrait);
            } else if (pageType == 6) {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                recyclerView.setIndicator(R.layout.comp_refresh_layout_footer_tablet);
            }
        }

        recyclerView.setPagingEnabled(true);
        recyclerView.setOnPagingRequestedListener(this);
    }

    private void loadData() {
        loadingHelper.showLoading();

        // Any page type other than 2 loads fighters.
        if (pageType == 2) {
            presenter.loadPrograms(queryText, pageSize, offset);
        } else {
            presenter.loadFighters(queryText, pageSize, offset);
        }
    }

    @Override
    public void onPagingRequested() {
        recyclerView.setLoading(true);
        loadingMore = true;

        // Example: from offset 0 this requests the page at offset 12, which holds items 12 to 23.
        offset += pageSize;

        if (pageType == 2) {
            presenter.loadPrograms(queryText, pageSize, offset);
        } else {
            presenter.loadFighters(queryText, pageSize, offset);
        }
    }

    @Override
    public void showViewAllResults(List<FightPassLibraryItem> programs) {
        if (programs != null && !programs.isEmpty()) {
            loadingHelper.showContent();

            if (loadingMore) {
                recyclerView.setLoading(false);
            }

            // The first non-empty page builds the adapter around the returned list, and later
            // pages are appended to it through addItems.
            if (adapter == null) {
                adapter = new ProgramListAdapter(programs);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.addItems(programs);
                adapter.notifyDataSetChanged();
            }

            recyclerView.setMore(hasMorePages());
        } else {
            // An empty first page is shown as an error. An empty later page hides the loading
            // indicator and sets the more flag from the total.
            if (!loadingMore) {
                showError(null);
            } else {
                recyclerView.setLoading(false);
                recyclerView.setMore(hasMorePages());
            }
        }
    }

    @Override
    public void showContent() {
        // While paging, the empty state is skipped so the items already loaded stay visible.
        if (!loadingMore) {
            loadingHelper.showEmpty();
        }

        if (loadingMore) {
            recyclerView.setLoading(false);
            // The offset is moved back so the next paging request asks again for the page that
            // came back empty.
            offset -= pageSize;
        }
        recyclerView.setMore(hasMorePages());
    }

    @Override
    public void showError(VolleyError error) {
        if (!loadingMore) {
            loadingHelper.showError();
        }

        if (loadingMore) {
            recyclerView.setLoading(false);
            // Example: a failed request for offset 24 puts the offset back to 12, so the next
            // paging request asks for 24 again.
            offset -= pageSize;
        }
        recyclerView.setMore(hasMorePages());
    }

    /**
     * Example with a total of 30: at offset 12, 24 < 30 so more pages remain; at offset 24, 36 is
     * not below 30 so paging stops.
     */
    private boolean hasMorePages() {
        return offset + pageSize < presenter.getTotalCount();
    }

    /**
     * Holds the items shown so far and picks its holder from pageType rather than from a view
     * type.
     */
    private class ProgramListAdapter extends RecyclerView.Adapter {
        private List<FightPassLibraryItem> items;

        public ProgramListAdapter(List<FightPassLibraryItem> items) {
            this.items = items;
        }

        public void addItems(List<FightPassLibraryItem> items) {
            // With no list to append to, the new items are dropped.
            if (this.items == null) {
                return;
            }

            this.items.addAll(items);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (pageType == 2) {
                View itemView = getActivity().getLayoutInflater().inflate(R.layout
                        .item_fight_pass_view_all_portrait_view, parent, false);
                return new FightPassCommonHolder(itemView, getActivity());
            } else {
                View itemView = getActivity().getLayoutInflater().inflate(R.layout.item_fighters_rankings, parent,
                        false);
                return new FightersHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FightPassCommonHolder) {
                ((FightPassCommonHolder) holder).bindItem(items.get(position), createClickListener(items.get(position)));
            } else if (holder instanceof FightersHolder) {
                final IFighter fighter = (IFighter) items.get(position).getOriginalItem();
                ((FightersHolder) holder).bindFighter(fighter, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FightersProfileActivity.start(getActivity(), fighter);
                    }
                }, false);
            }
        }

        @Override
        public int getItemCount() {
            // Relies on the list passed to the constructor, which is always a non-empty page.
            return items.size();
        }

        /**
         * Only NLSProgram and SolrProgramDoc items open, and only while the callback is attached;
         * any other item is ignored.
         */
        private View.OnClickListener createClickListener(final FightPassLibraryItem item) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object originalItem = item.getOriginalItem();
                    if (callback != null) {
                        if (originalItem instanceof NLSProgram) {
                            callback.openProgram((NLSProgram) originalItem);
                        } else if (originalItem instanceof SolrProgramDoc) {
                            callback.openSolrProgram((SolrProgramDoc) originalItem);
                        }
                    }
                }
            };
        }
    }
}
