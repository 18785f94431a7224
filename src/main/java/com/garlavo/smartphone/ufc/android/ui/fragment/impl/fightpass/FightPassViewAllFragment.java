/*
 * Shows a pageable list of Fight Pass items for one page type, reading its filter, sort and search
 * settings from the fragment arguments. The first request shows a full-screen loading state.
 * Follow-up pages are requested from the list's paging footer. The presenter's results come back
 * through showViewAll, showContent and showError. These set the loading helper's state only for
 * the first page, and for later pages only stop the footer spinner. The inner adapter keeps items
 * from every page and sends a click to the master fragment's callback according to the type of the
 * item's original object.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass;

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
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassViewAllItem;
import com.garlavo.smartphone.ufc.android.presenter.fightpass.FightPassViewAllPresenter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.FightPassViewAllView;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.PagingLayout;
import com.garlavo.smartphone.ufc.android.ui.widget.PagingRecyclerView;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightPassCommonHolder;

import java.util.List;

/**
 * Pages through the presenter's results in blocks of pageSize. offset starts at 0 for each new
 * view: onPagingRequested advances it before each follow-up request, and a failed follow-up
 * request moves it back.
 */
public class FightPassViewAllFragment extends BaseFightPassItemFragment implements FightPassViewAllView, PagingLayout.OnPagingRequestedListener {

    /**
     * Start index of the most recently requested page, sent to the presenter with pageSize.
     */
    private int offset = 0;
    /**
     * Both the number of items asked for per request and the step that offset moves by.
     */
    private int pageSize = 12;
    private String sortInformation;
    private boolean isSearchResult;
    private String searchQueryText;
    private boolean isOrganization;

    private PagingRecyclerView recyclerView;
    private FightPassViewAllPresenter presenter;
    /**
     * Cleared in onDetach; item clicks check it and do nothing while it is null.
     */
    private FightPassMasterFragment.FragmentCallback callback;

    private ProgramListAdapter adapter;
    private LoadingViewHelper loadingViewHelper;
    /**
     * Set by the first paging request and cleared only when the view is destroyed. After that, empty or failed
     * responses keep the loaded list on screen and only affect the paging footer.
     */
    private boolean loadingMore;
    /**
     * Chooses the layout manager, the footer indicator, the item layout and how each row is bound.
     */
    private int pageType;
    private String filterTags;

    /**
     * @param pageType        the type for {@code FightPassViewAllFragment}
     * @param filterTags      type of {@code String} the tags of filters
     * @param sortInformation type of {@code String} the sort information
     */
    public static FightPassViewAllFragment newInstance(int pageType, String filterTags, String sortInformation, String searchQueryText,
                                                       boolean isSearchResult, boolean isOrganization) {
        // Every key written here must match a key read in onViewCreated, because the settings
        // reach the fragment only through this arguments bundle.
        Bundle bundle = new Bundle();
        bundle.putInt("com.garlavo.intent.extra.EXTRA_KEY_PAGE_TYPE", pageType);
        bundle.putString("com.garlavo.intent.extra.EXTRA_KEY_FILTER_TAGS", filterTags);
        bundle.putString("com.garlavo.intent.extra.EXTRA_KEY_SORT_INFORMATION", sortInformation);
        bundle.putBoolean("com.garlavo.intent.extra.EXTRA_KEY_IS_SEARCH_RESULT", isSearchResult);
        bundle.putString("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_QUERY_TEXT", searchQueryText);
        bundle.putBoolean("com.garlavo.intent.extra.EXTRA_KEY_IS_ORGANIZATION", isOrganization);
        FightPassViewAllFragment fragment = new FightPassViewAllFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public FightPassViewAllFragment() {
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
        // Resetting the presenter, adapter, offset and loadingMore makes a recreated view start
        // again from page 0, with a new presenter and a new adapter.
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
        // Arguments must have been set, as newInstance does; if getArguments returned null, the
        // next line would throw.
        Bundle bundle = getArguments();
        pageType = bundle.getInt("com.garlavo.intent.extra.EXTRA_KEY_PAGE_TYPE");
        filterTags = bundle.getString("com.garlavo.intent.extra.EXTRA_KEY_FILTER_TAGS");
        sortInformation = bundle.getString("com.garlavo.intent.extra.EXTRA_KEY_SORT_INFORMATION");
        isSearchResult = bundle.getBoolean("com.garlavo.intent.extra.EXTRA_KEY_IS_SEARCH_RESULT", false);
        searchQueryText = bundle.getString("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_QUERY_TEXT");
        isOrganization = bundle.getBoolean("com.garlavo.intent.extra.EXTRA_KEY_IS_ORGANIZATION", false);

        // setupViews must run first, because it creates the presenter and loadingViewHelper that
        // requestData uses.
        setupViews();
        requestData();
    }

    private void setupViews() {
        presenter = new FightPassViewAllPresenter(this);
        View root = getView();
        root.setBackgroundColor(getResources().getColor(R.color.color_fight_pass_bg_secondary));
        recyclerView = (PagingRecyclerView) root.findViewById(R.id.content_list);

        loadingViewHelper = new LoadingViewHelper(this, R.id.content_list);
        // Page type 2 shows portrait items in a grid, types 3 and 4 show programs
        if (DeviceManager.getDefault().isPhone()) {
            if (pageType == 2) {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                recyclerView.setIndicator(R.layout.comp_refresh_layout_footer_grid_portrait);
            } else if (pageType == 3 || pageType == 4) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setIndicator(R.layout.comp_refresh_layout_footer);
            }
        } else {
            if (pageType == 2) {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 6));
            } else if (pageType == 3 || pageType == 4) {
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            }
            recyclerView.setIndicator(R.layout.comp_refresh_layout_footer_grid_portrait);
        }
        // From here on, the list calls onPagingRequested when the user reaches its end.
        recyclerView.setPagingEnabled(true);
        recyclerView.setOnPagingRequestedListener(this);
    }

    private void requestData() {
        // Used only for the first page at offset 0; later pages go through onPagingRequested and
        // show the footer spinner, not the full-screen loading state.
        loadingViewHelper.showLoading();
        presenter.searchPrograms(pageType, pageSize, offset, filterTags, sortInformation, searchQueryText, isSearchResult, isOrganization);
    }

    @Override
    public void showViewAll(List<FightPassViewAllItem> newItems) {
        // A null or empty first page shows the error state, with offset unchanged. An empty later
        // page goes through showContent, which stops the footer spinner and recomputes hasMore.
        if (newItems == null || newItems.isEmpty()) {
            if (!loadingMore)
                showError(null);
            else
                showContent();
            return;
        }

        loadingViewHelper.showContent();

        if (loadingMore) {
            recyclerView.setLoading(false);
        }

        // The first non-empty response becomes the adapter's own list object, and later pages are
        // appended into that same list.
        if (adapter == null) {
            adapter = new ProgramListAdapter(newItems);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.addItems(newItems);
            adapter.notifyDataSetChanged();
        }

        // Recomputed after each page, so the footer hides once offset + pageSize reaches the
        // total.
        recyclerView.setMore(hasMore());

        // The host activity receives the total count after every non-empty page, not only after
        // the first.
        if (getActivity() instanceof OnItemCountLoadedCallback)
            ((OnItemCountLoadedCallback) getActivity()).onItemCountLoaded(presenter.getTotalCount());
    }

    @Override
    public void showContent() {
        // On the first page this shows the empty state. After paging has started, it only ends the
        // footer's loading.
        if (!loadingMore) {
            loadingViewHelper.showEmpty();
        }
        if (loadingMore) {
            recyclerView.setLoading(false);
        }
        recyclerView.setMore(hasMore());
    }

    @Override
    public void showError(VolleyError error) {
        if (!loadingMore) {
            loadingViewHelper.showError();
        }
        if (loadingMore) {
            // Rolls back the advance made in onPagingRequested, so the next paging request asks
            // for the same page again: a failure at offset 24 returns it to 12, and the retry
            // requests 24 again.
            offset -= pageSize;
            recyclerView.setLoading(false);
        }
        recyclerView.setMore(hasMore());
    }

    private boolean hasMore() {
        // Example: with offset 12, pageSize 12 and a total of 30, 24 < 30 gives true. At offset
        // 24, 36 < 30 gives false.
        return offset + pageSize < presenter.getTotalCount();
    }

    @Override
    public void onPagingRequested() {
        // The offset is advanced before the request, so the first paging call moves it from 0 to
        // 12.
        recyclerView.setLoading(true);
        loadingMore = true;
        offset += pageSize;
        presenter.searchPrograms(pageType, pageSize, offset, filterTags, sortInformation, searchQueryText, isSearchResult, isOrganization);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fightpass_view_all;
    }

    /**
     * Holds every page's items in one list, in arrival order.
     */
    private class ProgramListAdapter extends RecyclerView.Adapter {

        private List<FightPassViewAllItem> items;

        public ProgramListAdapter(List<FightPassViewAllItem> items) {
            this.items = items;
        }

        public void addItems(List<FightPassViewAllItem> newItems) {
            // items is null only if the adapter is built with null; showViewAll always builds it
            // with a non-empty list.
            if (items == null) {
                return;
            }

            items.addAll(newItems);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // The row layout follows pageType, in the same way as the layout manager chosen in
            // setupViews.
            if (pageType == 2) {
                view = getActivity().getLayoutInflater().inflate(R.layout.item_fight_pass_view_all_portrait_view, parent, false);
            } else {
                view = getActivity().getLayoutInflater().inflate(R.layout.item_fight_pass_program_view, parent, false);
            }
            return new FightPassCommonHolder(view, getActivity());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FightPassCommonHolder) {
                if (pageType == 2) {
                    ((FightPassCommonHolder) holder).bindItem(items.get(position), createClickListener(items.get(position)));
                } else {
                    // For page types other than 2, each item's original object must be a
                    // SolrProgramDoc, or this cast throws.
                    SolrProgramDoc solrProgramDoc = (SolrProgramDoc) items.get(position).getOriginalItem();
                    ((FightPassCommonHolder) holder).bindItemWithObject(items.get(position), createClickListener(items.get(position)), solrProgramDoc, false);
                }
            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * @param item the item to open when clicked
         * @return Return the {@code OnClickListener}.
         */
        private View.OnClickListener createClickListener(final FightPassViewAllItem item) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Original objects that are neither NLSProgram nor SolrProgramDoc are ignored.
                    Object obj = item.getOriginalItem();
                    if (callback == null) {
                        return;
                    }
                    if (obj instanceof NLSProgram) {
                        callback.onProgramClicked((NLSProgram) obj);
                    } else if (obj instanceof SolrProgramDoc) {
                        callback.onSolrProgramClicked((SolrProgramDoc) obj);
                    }

                }
            };
        }

    }

    /**
     * Implemented by a host activity that wants the presenter's total result count after each
     * loaded page.
     */
    public interface OnItemCountLoadedCallback {
        void onItemCountLoaded(int count);
    }

}
