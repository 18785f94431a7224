/*
 * Shows the search results for one query text in a recycler list. onViewCreated reads the query
 * from the arguments bundle, creates the presenter and starts the search; the presenter then calls
 * back into the view methods here, and each of them rebuilds the adapter only once the presenter
 * reports its load finished. The adapter maps item view types to holders: programs, show/hide
 * toggles, a horizontal list, fighters and group titles with a "view all" action. Taps on a "view
 * all" action go to a hosting activity that implements OnViewAllClickedListener, while program
 * taps go to the FragmentCallback picked up on attach. A grid layout sizes its full-row types
 * through a span lookup; any other layout gets sticky, clickable headers instead.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.garlavo.app.core.bean.SolrCategoryDoc;
import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem;
import com.garlavo.smartphone.ufc.android.bean.fightpass.PlaylistSiblingCatItem;
import com.garlavo.smartphone.ufc.android.presenter.IBaseFightPassPresenter;
import com.garlavo.smartphone.ufc.android.presenter.SearchResultPresenter;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.FightersProfileActivity;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass.BaseFightPassItemFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass.FightPassMasterFragment;
import com.garlavo.smartphone.ufc.android.ui.passiveview.SearchResultView;
import com.garlavo.smartphone.ufc.android.ui.widget.CStickyRecyclerHeadersDecoration;
import com.garlavo.smartphone.ufc.android.ui.widget.CStickyRecyclerHeadersTouchListener;
import com.garlavo.smartphone.ufc.android.ui.widget.FightersLayoutManager;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.BaseFightPassAdapter;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.TabletHeaderHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightPassCommonHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightPassHorizontalListHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightPassViewHolderShowHideOption;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightersHolder;
import com.garlavo.smartphone.ufc.android.util.FightPassUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseFightPassItemFragment
        implements BaseFightPassItemFragment.OnHolderItemClickedListener, SearchResultView {
    /**
     * Created in initViews, so it is null until onViewCreated runs; headerClickListener and
     * getFighterList dereference it without a check.
     */
    private SearchResultPresenter presenter;

    private RecyclerView recyclerView;
    private LoadingViewHelper loadingHelper;

    /**
     * Set on attach and cleared on detach; every click handler that uses it checks for null, so a
     * tap that arrives after detach does nothing.
     */
    private FightPassMasterFragment.FragmentCallback callback;
    private String queryText;

    /**
     * Kept across refreshes so the previous decoration and touch listener can be removed before a
     * new adapter is set; without that they would stack up on each refresh.
     */
    private CStickyRecyclerHeadersDecoration headersDecoration;
    private CStickyRecyclerHeadersTouchListener headersTouchListener;

    /**
     * Handles taps on sticky headers, which only exist when the layout manager is not a grid;
     * viewType is the tapped header's view type and is narrowed to int for the activity listener.
     */
    private final CStickyRecyclerHeadersTouchListener.OnHeaderClickListener headerClickListener = new
            CStickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
                @Override
                public void onHeaderClick(View view, int position, long viewType, View headerView) {
                    // A tap that hit no header view is ignored.
                    if (headerView == null) {
                        return;
                    }

                    Bundle extra = null;
                    // the fighters header passes the fighter list along
                    if (viewType == 6L) {
                        extra = new Bundle();
                        extra.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_FIGHTER_LIST",
                                presenter.getFighterList());
                    }

                    // Only a hosting activity that implements the listener is told; for header
                    // types other than 6 the extra stays null.
                    if (getActivity() instanceof OnViewAllClickedListener) {
                        ((OnViewAllClickedListener) getActivity()).onViewAllClicked((int) viewType, extra);
                    }
                }
            };

    /**
     * Stores the query under the key that onViewCreated reads back, so the fragment must be
     * created here for that read to find its arguments.
     */
    public static SearchResultFragment newInstance(String queryText) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_QUERY_TEXT", queryText);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Obtained on attach so the click handlers can open programs without looking the callback
        // up again.
        callback = getCallback(FightPassMasterFragment.FragmentCallback.class);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // The presenter is released together with the view; the null check covers a view destroyed
        // before initViews ran.
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Delegates to the presenter, so this may only be called after onViewCreated has created it.
     */
    public ArrayList<FightPassLibraryItem> getFighterList() {
        return presenter.getFighterList();
    }

    @Override
    protected String getPageTitle() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.page.fightpass");
    }

    @Override
    protected String getPageKey() {
        return "FIGHT_LIBRARY";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_fightpass_item_common;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        // getArguments is dereferenced without a check; a fragment not built by newInstance fails
        // here with a NullPointerException.
        queryText = arguments.getString("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_QUERY_TEXT");

        // initViews must run first because it creates the presenter and loadingHelper that
        // loadSearchResults uses.
        initViews(view);
        loadSearchResults();
    }

    private void loadSearchResults() {
        loadingHelper.showLoading();
        // The fighter-count callback is passed only when the hosting activity implements it;
        // otherwise the presenter receives null.
        presenter.search(queryText, getActivity() instanceof SearchResultPresenter.OnFightersCountLoadedCallback ?
                (SearchResultPresenter.OnFightersCountLoadedCallback) getActivity() : null);
    }

    private void initViews(View view) {
        // The presenter receives this fragment as its view and reports back through the show and
        // hide methods below.
        presenter = new SearchResultPresenter(this);

        view.setBackgroundColor(getResources().getColor(R.color.color_fight_pass_bg_secondary));
        recyclerView = (RecyclerView) view.findViewById(R.id.main_content);
        loadingHelper = new LoadingViewHelper(this, R.id.main_content);

        // The span count 3 must match the full-row span of 3 returned by the lookup in
        // refreshList, or headers and horizontal lists would no longer fill a row.
        RecyclerView.LayoutManager layoutManager = FightersLayoutManager.createLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Rebuilds the adapter from the presenter's current results. With no results, emptyWhenNone true
     * shows the empty state and false shows the error state. A non-grid layout manager also gets
     * sticky headers.
     */
    private void refreshList(boolean emptyWhenNone) {
        if (!presenter.hasResults()) {
            if (emptyWhenNone) {
                loadingHelper.showEmpty();
            } else {
                loadingHelper.showError();
            }
            return;
        }

        loadingHelper.showContent();

        // A new adapter is built on every refresh, so it always reads the presenter's current
        // results and sibling playlists.
        final SearchResultAdapter adapter = new SearchResultAdapter(presenter, getActivity());
        // The old decoration is removed whichever layout is used; on the grid path no new one is
        // added.
        if (headersDecoration != null) {
            recyclerView.removeItemDecoration(headersDecoration);
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: a type 2 item at some position returns 3 and fills a whole row,
                    // while type 1 program items return 1 and sit three to a row.
                    if (adapter.getItems() != null) {
                        int viewType = adapter.getItems().get(position).getItemViewType();
                        // headers and horizontal lists take the full row
                        if (viewType == 2 || viewType == 6) {
                            return 3;
                        } else if (viewType == 4) {
                            return 3;
                        }
                    }
                    return 1;
                }
            });
        } else {
            headersDecoration = new CStickyRecyclerHeadersDecoration(adapter);
            recyclerView.addItemDecoration(headersDecoration);

            // Cached headers are invalidated whenever the adapter reports a full change, as the
            // show/hide toggle does with notifyDataSetChanged, so the sticky headers match the new
            // item order.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    headersDecoration.invalidateHeaders();
                }
            });

            // The previous touch listener is removed first; otherwise one header tap would be
            // handled once for each refresh.
            if (headersTouchListener != null) {
                recyclerView.removeOnItemTouchListener(headersTouchListener);
            }
            headersTouchListener = new
                    CStickyRecyclerHeadersTouchListener(recyclerView, headersDecoration, new
                    int[]{R.id.view_all_option});
            headersTouchListener.setOnHeaderClickListener(headerClickListener);
            recyclerView.addOnItemTouchListener(headersTouchListener);
        }

        // The adapter is set last, after the span lookup or the header decoration is in place for
        // it.
        recyclerView.setAdapter(adapter);
    }

    /**
     * Like every view callback below, this is ignored until the presenter reports its load
     * finished, so the list is built from finished results; every callback except showContent
     * shows the error state when there are no results.
     */
    @Override
    public void showSearchLoading() {
        if (presenter.isLoadFinished()) {
            refreshList(false);
        }
    }

    @Override
    public void showSearchNoResults() {
        if (presenter.isLoadFinished()) {
            refreshList(false);
        }
    }

    @Override
    public void showSearchResults() {
        if (presenter.isLoadFinished()) {
            refreshList(false);
        }
    }

    @Override
    public void hideSearchLoading() {
        if (presenter.isLoadFinished()) {
            refreshList(false);
        }
    }

    @Override
    public void showSearchEmpty() {
        if (presenter.isLoadFinished()) {
            refreshList(false);
        }
    }

    /**
     * The only callback that passes true, so a finished load with no results shows the empty state
     * here instead of the error state.
     */
    @Override
    public void showContent() {
        if (presenter.isLoadFinished()) {
            refreshList(true);
        }
    }

    @Override
    public void showError(VolleyError error) {
        if (presenter.isLoadFinished()) {
            refreshList(false);
        }
    }

    /**
     * Receives taps from the horizontal list holder, which is bound with this fragment as its
     * listener; only program items open, and any other object is ignored.
     */
    @Override
    public void onItemClicked(Object obj) {
        if (!(obj instanceof FightPassLibraryItem)) {
            return;
        }

        FightPassLibraryItem item = (FightPassLibraryItem) obj;
        if (callback != null) {
            if (item.getOriginalItem() instanceof NLSProgram) {
                callback.openProgram((NLSProgram) item.getOriginalItem());
            } else if (item.getOriginalItem() instanceof SolrProgramDoc) {
                callback.openSolrProgram((SolrProgramDoc) item.getOriginalItem());
            }
        }
    }

    /**
     * Builds on BaseFightPassAdapter, whose items list and inflater it uses; view types 1, 2, 4, 5
     * and 6 select the holder.
     */
    private class SearchResultAdapter extends BaseFightPassAdapter {
        private ArrayList<PlaylistSiblingCatItem> siblingItems = new ArrayList<>();

        public SearchResultAdapter(IBaseFightPassPresenter presenter, Context context) {
            super(presenter, context);

            // Read from the presenter when the adapter is built; playlist taps reorder this list
            // before opening a playlist.
            siblingItems = SearchResultFragment.this.presenter.getPlaylistSiblings();
        }

        @Override
        protected boolean isLatestItem(int position) {
            return true;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh = null;
            View view;
            // A view type outside 1, 2, 4, 5 and 6 produces a null holder, which onBindViewHolder
            // then skips through its null check.
            switch (viewType) {
                case 1:
                    view = inflater.inflate(R.layout.item_fight_pass_program_view, parent, false);
                    vh = new FightLibraryVH(view);
                    break;

                case 2:
                    view = inflater.inflate(R.layout.item_fight_pass_show_all_view, parent, false);
                    vh = new FightPassViewHolderShowHideOption(view);
                    break;

                case 4:
                    view = inflater.inflate(R.layout.item_fight_pass_horizontal_list, parent, false);
                    vh = new FightPassHorizontalListHolder(view, getActivity());
                    break;

                case 5:
                    view = inflater.inflate(R.layout.item_fighters_rankings, parent, false);
                    vh = new FightersHolder(view);
                    break;
                case 6:
                    view = inflater.inflate(R.layout.item_fight_pass_group_title_view, parent, false);
                    vh = new TabletHeaderHolder(view);
                    break;
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            if (holder == null) {
                return;
            }

            // The cast assumes every entry in items is a FightPassLibraryItem.
            final FightPassLibraryItem item = (FightPassLibraryItem) items.get(position);
            if (holder instanceof TabletHeaderHolder) {
                ((TabletHeaderHolder) holder).setTitleAndLocalizedAction(item.getTitle(), item.getHeaderName(), new
                        View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle extra = null;
                                // Data type 6 attaches the fighter list, just as the sticky header
                                // path does for header type 6.
                                if (item.getDataType() == 6) {
                                    extra = new Bundle();
                                    extra.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_FIGHTER_LIST",
                                            SearchResultFragment.this.presenter.getFighterList());
                                }

                                if (getActivity() instanceof OnViewAllClickedListener) {
                                    ((OnViewAllClickedListener) getActivity()).onViewAllClicked(item.getDataType(),
                                            extra);
                                }
                            }
                        });
            } else if (holder instanceof FightLibraryVH) {
                final Object originalItem = item.getOriginalItem();
                ((FightLibraryVH) holder).bindItemWithObject(item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback == null) {
                            return;
                        }

                        if (originalItem instanceof NLSProgram) {
                            callback.openProgram((NLSProgram) originalItem);
                        } else if (originalItem instanceof SolrProgramDoc) {
                            callback.openSolrProgram((SolrProgramDoc) originalItem);
                        } else if (originalItem instanceof SolrCategoryDoc) {
                            SolrCategoryDoc category = (SolrCategoryDoc) originalItem;
                            // Playlist-style categories open as a playlist together with their
                            // siblings; any other category opens by its SEO name and name.
                            if (FightPassUtil.isPlaylistStyle(category.getStyle())) {
                                PlaylistSiblingCatItem newItem = new PlaylistSiblingCatItem(category.getName(),
                                        category.getSeoName());
                                // An equal entry is removed first so the tapped playlist appears
                                // only once; example: with siblings [A, B, C], tapping B gives [B,
                                // A, C].
                                if (siblingItems.contains(newItem)) {
                                    siblingItems.remove(newItem);
                                }

                                // the selected playlist goes first among its siblings
                                siblingItems.add(0, newItem);

                                SearchResultFragment.this.openPlaylist(category.getSeoName(), siblingItems);
                            } else {
                                SearchResultFragment.this.openCategory(category.getSeoName(), category.getName());
                            }
                        }
                    }
                }, originalItem, false);
            } else if (holder instanceof FightPassViewHolderShowHideOption) {
                FightPassViewHolderShowHideOption vh = (FightPassViewHolderShowHideOption) holder;
                vh.setExpanded(item.isExpanded());
                vh.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position was captured at bind time. Collapsing removes the sub-items
                        // that sit just above the toggle: with the toggle at 10 and 4 sub-items,
                        // the range reported is 6 to 9. Expanding inserts them at the toggle's own
                        // position and pushes the toggle down by their count. The closing
                        // notifyDataSetChanged rebinds every row, so each listener captures its
                        // new position.
                        List<FightPassLibraryItem> subList = SearchResultFragment.this.presenter.getItemsByType(item.getDataType());
                        if (item.isExpanded()) {
                            if (subList == null) {
                                return;
                            }

                            // removeAll matches entries with equals, so every entry equal to a
                            // sub-item is removed.
                            items.removeAll(subList);
                            notifyItemRangeRemoved(position - subList.size(), subList.size());
                            item.setIsExpanded(false);

                            notifyDataSetChanged();
                        } else {
                            if (subList == null) {
                                return;
                            }

                            items.addAll(position, subList);
                            notifyItemRangeInserted(position, subList.size());
                            item.setIsExpanded(true);

                            notifyDataSetChanged();
                        }
                    }
                });
            } else if (holder instanceof FightPassHorizontalListHolder) {
                // Only data type 2 supplies horizontal items; for any other type items stays null
                // and the holder is left unbound.
                int layoutRes = 0;
                List<FightPassLibraryItem> items = null;
                if (item.getDataType() == 2) {
                    items = SearchResultFragment.this.presenter.getHorizontalListItems();
                    layoutRes = R.layout.item_fight_pass_common_portrait_view;
                }

                if (items != null) {
                    ((FightPassHorizontalListHolder) holder).bindList(items, layoutRes, SearchResultFragment.this);
                }
            } else if (holder instanceof FightersHolder) {
                // The cast assumes that items bound to a fighters holder wrap an IFighter.
                final IFighter originalItem = (IFighter) item.getOriginalItem();
                ((FightersHolder) holder).bindFighter(originalItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FightersProfileActivity.start(getActivity(), originalItem);
                    }
                }, false);
            }
        }
    }

    /**
     * Program holder for search results; it hides the program detail content when the inflated
     * layout contains that view.
     */
    private class FightLibraryVH extends FightPassCommonHolder {
        private View programDetailView;

        public FightLibraryVH(View view) {
            super(view, getActivity());

            programDetailView = view.findViewById(R.id.program_detail_content);
            if (programDetailView != null) {
                programDetailView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Implemented by the hosting activity; for view type 6 the extra carries the fighter list
     * under the search fighter list key, and for other types it is null.
     */
    public interface OnViewAllClickedListener {
        void onViewAllClicked(int viewType, Bundle extra);
    }
}
