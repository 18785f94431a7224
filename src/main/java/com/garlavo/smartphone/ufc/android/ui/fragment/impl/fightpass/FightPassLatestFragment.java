/*
 * Shows the Fight Pass latest tab as a RecyclerView filled from a FightPassLatestPresenter, which
 * reports back through the FightPassLatestView callbacks; each callback refreshes the screen only
 * while the presenter reports idle. updateContent builds the adapter lazily and sets up either
 * full-width grid rows or sticky headers, depending on the layout manager. It also restores a
 * saved scroll position. The inner adapter turns numeric view types into holders and wires their
 * clicks to programs, categories, fighter profiles, playlists, sign-in or collection creation.
 * Every navigating click first saves the layout manager state in recyclerState. Time zone or date
 * changes drop the adapter and reload everything.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.NLTextManager;
import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.services.bean.NLSCategory;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLatestItem;
import com.garlavo.smartphone.ufc.android.presenter.IBaseFightPassPresenter;
import com.garlavo.smartphone.ufc.android.presenter.fightpass.FightPassLatestPresenter;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.FightPassCategoryActivity;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.FightPassCustomCollectionActivity;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.FightersProfileActivity;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.FightPassLatestView;
import com.garlavo.smartphone.ufc.android.ui.widget.CStickyRecyclerHeadersDecoration;
import com.garlavo.smartphone.ufc.android.ui.widget.CStickyRecyclerHeadersTouchListener;
import com.garlavo.smartphone.ufc.android.ui.widget.FightersLayoutManager;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.BaseFightPassAdapter;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.SimpleNLTextViewListener;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.TabletHeaderHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.CreateCollectionBodyHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.CreateCollectionTitleHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightPassCommonHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightPassHorizontalListHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightPassViewHolderShowHideOption;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightPassViewHolderSignInAlert;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightersHolder;

import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class FightPassLatestFragment extends BaseFightPassTabFragment implements FightPassLatestView, CreateCollectionBodyHolder.OnCustomCollectionCreatedListener {

    /**
     * Set in onAttach and cleared in onDetach; the click handlers below test it for null, so
     * clicks after detach do not navigate.
     */
    private FightPassMasterFragment.FragmentCallback callback;

    private RecyclerView recyclerView;
    private FightPassLatestAdapter adapter;
    private CStickyRecyclerHeadersDecoration headersDecoration;
    private CStickyRecyclerHeadersTouchListener touchListener;
    private LoadingViewHelper loadingHelper;
    /**
     * Set when a fighter profile is opened and consumed by onResume, which then reloads favorites.
     */
    private boolean needsRefresh;
    /**
     * Holds the layout manager state under stateKey; click handlers fill it before leaving the
     * screen, and updateContent reads it once and clears it.
     */
    private Bundle recyclerState;
    private final String stateKey = "recycler_state";
    private FightPassLatestPresenter presenter;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Looked up again on each attach, because onDetach clears it.
        callback = getCallback(FightPassMasterFragment.FragmentCallback.class);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    public static FightPassLatestFragment newInstance() {
        return new FightPassLatestFragment();
    }

    @Override
    protected String getTitle() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.page.fightpass");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Registered here and removed in onDestroyView, so the listener lives exactly as long as
        // the view.
        NLTextManager.getDefault().addListener(textListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // favorites may have changed while a fighter profile was open
        if (needsRefresh && APIManager.getDefault().isUserLoggedIn()) {
            // The flag is cleared only when the user is logged in; while logged out it stays true,
            // so a later resume after signing in still reloads favorites.
            loadingHelper.showLoading();
            presenter.loadFavorites();
            needsRefresh = false;
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is destroyed and the adapter dropped with the view; initViews creates a
        // new presenter and updateContent a new adapter for the next view.
        NLTextManager.getDefault().removeListener(textListener);
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        adapter = null;
        super.onDestroyView();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_fightpass_item_common;
    }

    @Override
    protected String getTabName() {
        return "THE_LATEST";
    }



    @Override
    public void onTimeZoneChanged() {
        super.onTimeZoneChanged();
        // With no adapter, the next updateContent builds a fresh adapter and layout setup instead
        // of only refreshing the old one.
        adapter = null;
        reloadData();
    }

    private void initViews(View rootView) {
        rootView.setBackgroundColor(getResources().getColor(R.color.color_fight_pass_bg_secondary));
        // This fragment is the presenter's view, so presenter results arrive through the
        // FightPassLatestView callbacks below.
        presenter = new FightPassLatestPresenter(this);

        loadingHelper = new LoadingViewHelper(this, R.id.main_content);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.main_content);
        // The 3 columns here must match the full-width span of 3 returned by the span lookup in
        // updateContent.
        recyclerView.setLayoutManager(FightersLayoutManager.createLayoutManager(getActivity(), 3));
        // An empty bundle means there is no scroll position to restore yet.
        recyclerState = new Bundle();
    }



    private void reloadData() {
        loadingHelper.showLoading();
        // presenter is null after onDestroyView, so a late time zone or date change only shows the
        // loading state.
        if (presenter != null)
            presenter.loadAll();
    }

    /**
     * showLoading decides what an empty presenter shows: onLoadStarted passes true to show the
     * spinner alone, and all other callbacks pass false to show the no-data view.
     */
    private void updateContent(boolean showLoading) {

        // Callbacks may arrive after the fragment is detached, when the views must not be touched.
        if (isDetached())
            return;

        if (!presenter.hasData()) {
            if (showLoading)
                loadingHelper.showLoadingOnly();
            else
                loadingHelper.showNoData();
            return;
        }

        loadingHelper.showContent();
        // Null on the first build and after a time zone change, a date change or onDestroyView.
        if (adapter == null) {
            adapter = new FightPassLatestAdapter(presenter, getActivity());
            // The old decoration must be removed, or a rebuilt adapter would draw its headers
            // twice.
            if (headersDecoration != null) {
                recyclerView.removeItemDecoration(headersDecoration);
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // In a grid, header-like rows span the full width instead of using sticky headers.
            if (layoutManager instanceof   GridLayoutManager) {

                ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // The lookup may run after the adapter has been cleared, so it falls back
                        // to a single span.
                        if (adapter == null) return 1;
                        List<BaseFightPassItem> list = adapter.getItems();
                        if (list == null || list.isEmpty())
                            return 1;
                        // position indexes the adapter's item list, and the cast relies on every
                        // item being a FightPassLatestItem.
                        FightPassLatestItem item = (FightPassLatestItem) list.get(position);
                        // these rows take the full width of the grid
                        if (item.getItemViewType() == 2 ||
                                item.getItemViewType() == 6 ||
                                item.getItemViewType() == 8 ||
                                item.getItemViewType()  == 9 ||
                                item.getItemViewType()  == 10) {
                            // Example: type 1 program tiles take 1 of 3 spans, so three fit in a
                            // row, while a type 6 group title takes all 3 and starts a new row;
                            // types 4 and 5 also take 1 span.
                            return 3;
                        }  else {
                            return 1;
                        }
                    }
                });
            } else {
                // Without a grid, section headers are drawn as sticky headers by this decoration.
                headersDecoration = new CStickyRecyclerHeadersDecoration(adapter);
                recyclerView.addItemDecoration(headersDecoration);
                // The headers are invalidated on full data changes so they are rebuilt from the
                // new items.
                adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        headersDecoration.invalidateHeaders();
                    }
                });
                // The previous listener is removed so that rebuilding the adapter does not stack
                // several touch listeners.
                if (touchListener != null) {
                    recyclerView.removeOnItemTouchListener(touchListener);
                }
                // Taps on R.id.view_all_option inside a sticky header go to headerClickListener.
                touchListener = new CStickyRecyclerHeadersTouchListener(recyclerView, headersDecoration, new int[]{R.id.view_all_option});
                touchListener.setOnHeaderClickListener(headerClickListener);
                recyclerView.addOnItemTouchListener(touchListener);
            }
            recyclerView.setAdapter(adapter);
        } else {
            // Reusing the adapter: refresh updates its items, then notifyDataSetChanged redraws
            // every row.
            adapter.refresh();
            adapter.notifyDataSetChanged();
        }

        // The saved scroll position is applied once and then cleared, so later refreshes do not
        // jump back to it.
        if (!recyclerState.isEmpty()) {
            Parcelable state = recyclerState.getParcelable(stateKey);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            layoutManager.onRestoreInstanceState(state);
            recyclerState.clear();
        }
    }

    @Override
    public void onDataChanged() {
        // Each presenter callback updates the screen only while presenter.isIdle() is true;
        // otherwise nothing changes here.
        if (presenter.isIdle()) {
            updateContent(false);
        }

    }

    @Override
    public void onFavoritesLoaded() {
        if (presenter.isIdle() ) {
            updateContent(false);
        }
    }

    @Override
    public void onRecommendedLoaded() {
        if (presenter.isIdle() ) {
            updateContent(false);
        }
    }

    @Override
    public void onContinueWatchingLoaded() {
        if (presenter.isIdle() ) {
            updateContent(false);
        }
    }

    @Override
    public void onJustAddedLoaded() {
        if (presenter.isIdle() ) {
            updateContent(false);
        }
    }

    @Override
    public void onLoadStarted() {
        if (presenter.isIdle() ) {
            // Only the load-start callback passes true, so an empty list shows a spinner instead
            // of the no-data view.
            updateContent(true);
        }
    }

    @Override
    public void onLoadFailed(VolleyError error) {
        if (presenter.isIdle() ) {
            // A failure with no data shows the no-data view; if the presenter still holds data,
            // that data is shown.
            updateContent(false);
        }
    }

    /**
     * When localized texts change, the presenter re-localizes its items and the adapter reloads
     * and redraws its list.
     */
    private SimpleNLTextViewListener textListener = new SimpleNLTextViewListener() {
        @Override
        public void onTextsUpdated() {
            if (presenter != null)
                presenter.localizeItems();
            if (adapter != null) {
                adapter.loadItems();
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCollectionCreated(String name, String filter, HashMap<String, String> tags) {
        // Called by the CreateCollectionBodyHolder this fragment registers in onCreateViewHolder,
        // with the chosen name, filter and tags.
        FightPassCustomCollectionActivity.startWithCollection(getActivity(), name, filter, tags);
    }

    private class FightPassLatestAdapter extends BaseFightPassAdapter {

        /**
         * Row inserted below the create-collection title when it expands, taken from the presenter
         * on each loadItems.
         */
        private FightPassLatestItem spacerItem;

        FightPassLatestAdapter(IBaseFightPassPresenter presenter, Context context) {
            super(presenter, context);
        }

        @Override
        protected void loadItems() {
            // The list is emptied first, so a reload starts from an empty list.
            items.clear();
            super.loadItems();
            spacerItem = FightPassLatestFragment.this.presenter.getSpacerItem();
        }

        @Override
        protected void refresh() {
            // The presenter updates the current item list before the base refresh runs.
            FightPassLatestFragment.this.presenter.updateItems(items);
            super.refresh();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View itemView;
            // View types 1, 2, 4, 5, 6, 8, 9 and 10 have holders; any other type leaves holder
            // null, which onBindViewHolder returns early on.
            switch (viewType) {
                case 1:

                    itemView = inflater.inflate(R.layout.item_fight_pass_program_view, parent, false);
                    holder = new FightPassCommonHolder(itemView, getActivity());
                    break;

                case 6:
                    itemView = inflater.inflate(R.layout.item_fight_pass_group_title_view, parent, false);
                    holder = new TabletHeaderHolder(itemView);
                    break;

                case 4:
                    itemView = inflater.inflate(R.layout.item_fight_pass_horizontal_list, parent, false);
                    holder = new FightPassHorizontalListHolder(itemView, getActivity());
                    break;

                case 2:
                    itemView = inflater.inflate(R.layout.item_fight_pass_show_all_view, parent, false);
                    holder = new FightPassViewHolderShowHideOption(itemView);
                    break;

                case 8:
                    itemView = inflater.inflate(R.layout.item_fight_pass_sign_in_alert_view, parent, false);
                    holder = new FightPassViewHolderSignInAlert(itemView);
                    break;

                case 5:
                    itemView = inflater.inflate(R.layout.item_fighters_rankings, parent, false);
                    holder = new FightersHolder(itemView);
                    break;

                case 9:
                    itemView = inflater.inflate(R.layout.item_fight_pass_create_collection_title, parent, false);
                    holder = new CreateCollectionTitleHolder(itemView);
                    break;

                case 10:
                    itemView = inflater.inflate(R.layout.item_fight_pass_create_collection_body, parent, false);
                    // Passing this fragment as the listener routes a created collection to
                    // onCollectionCreated.
                    holder = new CreateCollectionBodyHolder(itemView, "nl.p.fightpasslatest.createacollection", getActivity(), FightPassLatestFragment.this);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder == null) return;

            // Rows are read from the adapter's items, which change when sections expand or
            // collapse.
            FightPassLatestItem item = (FightPassLatestItem) items.get(position);
            if (item == null) return;


            // bind click listeners for header holders
            if (holder instanceof TabletHeaderHolder) {
                // Headers with data type 1 get a view-all action that opens the same configured
                // just-added playlist as a sticky header tap.
                if (item.getDataType() == 1) {
                    ((TabletHeaderHolder)holder).setTitleAndLocalizedAction(item.getTitle(),"nl.p.fightpassfightlibrary.viewall", view -> {
                        String seoName = ConfigurationManager.getDefault().getParam("nl.feed.solr.program", "justAddedToFPSeoName");
                        openPlaylist(seoName, null);
                    });
                } else {
                    ((TabletHeaderHolder)holder).setTitle(item.getTitle());
                }

            // sign in alert logic
            } else if (holder instanceof FightPassViewHolderSignInAlert) {
                // Sign-in is shown only while the fragment still has its callback.
                View.OnClickListener signInAlertOnClickListener = view -> {
                    if(callback != null){
                        callback.showSignIn();
                    }
                };
                ((FightPassViewHolderSignInAlert) holder).bind("nl.p.fightpass.loginrequire", signInAlertOnClickListener);

            // program binding logic
            } else if (holder instanceof FightPassCommonHolder) {
                // The row's source object decides which screen a click opens.
                Object object = item.getOriginalItem();
                View.OnClickListener clickListener = view -> {
                    // The scroll position is saved before leaving, so updateContent restores it
                    // when the list is next built.
                    Parcelable state = recyclerView.getLayoutManager().onSaveInstanceState();
                    recyclerState.putParcelable(stateKey, state);

                    // Only NLSProgram, SolrProgramDoc and NLSCategory objects open a screen; other
                    // objects are ignored.
                    if (callback != null && object != null) {
                        if (object instanceof NLSProgram) {
                            callback.openProgram((NLSProgram) object);
                        } else if (object instanceof SolrProgramDoc) {
                            callback.openSolrProgram((SolrProgramDoc) object);
                        } else if (object instanceof NLSCategory) {
                            FightPassCategoryActivity.startWithCategory(getActivity(), (NLSCategory) object);
                        }
                    }
                };
                ((FightPassCommonHolder) holder).bindItemWithObject(item, clickListener, item.getOriginalItem(), false);

            // bind click listener on show/hide elements (more option rows)
            } else if (holder instanceof FightPassViewHolderShowHideOption) {
                FightPassViewHolderShowHideOption optionHolder = (FightPassViewHolderShowHideOption) holder;
                // The row's expanded flag decides how the option is drawn.
                optionHolder.setExpanded(item.isExpanded());
                optionHolder.setClickListener(view -> {
                    // Example: with the option row at index 10 and 4 section items, expanding
                    // inserts them at 10 to 13 and moves the option to 14; collapsing from 14
                    // removes the range from 14 - 4 = 10 with count 4.
                    List<FightPassLatestItem> items = FightPassLatestFragment.this.presenter.getSectionItems(item.getDataType());
                    if (items == null || items.isEmpty())
                        return;
                    int index = this.items.indexOf(item);
                    if (item.isExpanded()) {
                        this.items.removeAll(items);
                        notifyItemRangeRemoved(index - items.size(), items.size());
                    } else {
                        this.items.addAll(index, items);
                        notifyItemRangeInserted(index, items.size());
                    }
                    // The flag is toggled after the list change, and the row is redrawn at its new
                    // index.
                    item.setIsExpanded(!item.isExpanded());
                    notifyItemChanged(this.items.indexOf(item));
                });

            // add or remove empty row to expand add collection menu
            } else if (holder instanceof CreateCollectionTitleHolder) {
                CreateCollectionTitleHolder viewHolder = (CreateCollectionTitleHolder) holder;
                viewHolder.setExpanded(item.isExpanded());
                viewHolder.bindCreateAction(view -> {
                    // Expanding inserts the spacer directly after the title; collapsing removes
                    // whatever row sits at index + 1, expected to be that spacer.
                    int index = this.items.indexOf(item);
                    if (item.isExpanded()) {
                        this.items.remove(index + 1);
                        notifyItemRemoved(index + 1);
                    } else {
                        this.items.add(index + 1, spacerItem);
                        notifyItemInserted(index + 1);
                    }
                    item.setIsExpanded(!item.isExpanded());
                    notifyItemChanged(this.items.indexOf(item));
                });

            } else if (holder instanceof CreateCollectionBodyHolder) {
                CreateCollectionBodyHolder viewHolder = (CreateCollectionBodyHolder) holder;
                // The body holder binds its filters again on every bind.
                viewHolder.bindFilters();

            // fighters binding logic
            } else if (holder instanceof FightersHolder) {
                IFighter object = (IFighter) item.getOriginalItem();
                View.OnClickListener clickListener = view -> {
                    // Favorites may change on the profile screen, so onResume reloads them when
                    // the user comes back.
                    FightPassLatestFragment.this.needsRefresh = true;
                    Parcelable state = recyclerView.getLayoutManager().onSaveInstanceState();
                    FightPassLatestFragment.this.recyclerState.putParcelable(stateKey, state);
                    FightersProfileActivity.start(FightPassLatestFragment.this.getActivity(), object);
                };

                ((FightersHolder) holder).bindFighter(object, clickListener, false);

            // horizontal lists binding logic
            } else if (holder instanceof FightPassHorizontalListHolder) {
                // For horizontal list rows, the original item is itself the list of entries to
                // show.
                List items = (List) item.getOriginalItem();
                ((FightPassHorizontalListHolder) holder).bindList(items, R.layout.item_fight_pass_common_landscape_view, (i) -> {
                    Parcelable state = recyclerView.getLayoutManager().onSaveInstanceState();
                    recyclerState.putParcelable(stateKey, state);

                    // The instanceof test already excludes null; entries that are not
                    // FightPassLatestItem do nothing.
                    if (callback != null && i != null && i instanceof FightPassLatestItem) {
                        Object object = ((FightPassLatestItem) i).getOriginalItem();
                        if (object instanceof NLSProgram) {
                            callback.openProgram((NLSProgram) object);
                        } else if (object instanceof SolrProgramDoc) {
                            callback.openSolrProgram((SolrProgramDoc) object);
                        } else if (object instanceof NLSCategory) {
                            FightPassCategoryActivity.startWithCategory(getActivity(), (NLSCategory) object);
                        }
                    }

                });
            }
        }


    }

    /**
     * Any sticky header tap opens the just-added playlist named in configuration, whichever header
     * was tapped.
     */
    private CStickyRecyclerHeadersTouchListener.OnHeaderClickListener headerClickListener = (headerView, position, headerId, view) -> {
        String seoName = ConfigurationManager.getDefault().getParam("nl.feed.solr.program", "justAddedToFPSeoName");
        openPlaylist(seoName, null);
    };

    @Override
    public void onDateChanged(DateManager dateManager, TimeZone oldTimeZone, TimeZone newTimeZone) {
        // A date change is handled like a time zone change: the adapter is dropped and all data
        // reloads.
        adapter = null;
        reloadData();
    }
}
