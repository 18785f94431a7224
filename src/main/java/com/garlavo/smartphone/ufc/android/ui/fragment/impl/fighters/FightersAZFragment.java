/*
 * Shows fighters in a fast-scrolling list keyed by the initial of each last name, with sticky
 * letter headers on phones. The list may be limited to the weight class stored in the fragment
 * arguments. onViewCreated builds the views first, then creates a FighterPresenter and asks it for
 * fighter docs. The presenter answers through showFighterDocs or showError, which stop the refresh
 * spinner and switch the LoadingViewHelper between content and empty states. A pull-to-refresh
 * repeats the same request, and a row click opens FightersProfileActivity for that fighter.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.fighters;

import android.content.Context;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FighterDocs;
import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.presenter.FighterPresenter;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.FightersProfileActivity;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fighters.FightersDocView;
import com.garlavo.smartphone.ufc.android.ui.widget.CStickyRecyclerHeadersDecoration;
import com.garlavo.smartphone.ufc.android.ui.widget.FightersLayoutManager;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.RecyclerViewFastScroller;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.Locale;

/**
 * A Fragment used for fighters in alphabetic order. This fragment will incorporate with {@link
 * FightersProfileActivity }. {@link FightersProfileActivity} should be opened when use would like to view
 * a fighter of interest from this fragments.
 */
public class FightersAZFragment extends BaseFighterTabFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseFighterFragment.OnItemClickListener,
        FightersDocView {
    /**
     * newInstance stores null under this key; onViewCreated and onRefresh pass the stored value to
     * the presenter.
     */
    private static final String KEY_EXTRA_WEIGHT_TYPE = "FightersAZFragment.key.extra.weightType";

    private FighterPresenter presenter;
    private SwipeRefreshLayout refreshLayout;
    private LoadingViewHelper loadingHelper;
    private AzAdapter adapter;

    public static FightersAZFragment newInstance() {
        return newInstanceForWeight(null);
    }

    /**
     * The class type is kept in the arguments bundle, so it is still present when the fragment is
     * recreated.
     */
    public static FightersAZFragment newInstanceForWeight(String classType) {
        FightersAZFragment instance = new FightersAZFragment();
        Bundle extras = new Bundle();
        extras.putString(KEY_EXTRA_WEIGHT_TYPE, classType);
        instance.setArguments(extras);
        return instance;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are built before the presenter starts loading, because its callbacks use
        // refreshLayout, loadingHelper and adapter.
        initViews();
        presenter = new FighterPresenter(this);
        presenter.loadFighterDocs(getArguments().getString(KEY_EXTRA_WEIGHT_TYPE));
    }

    @Override
    public void onDestroyView() {
        presenter.destroy();
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fighters_az;
    }

    @Override
    protected String getPageTitle() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.page.fighters");
    }

    @Override
    protected String getTabName() {
        return "A-Z";
    }

    @Override
    public void onItemClick(IFighter fighter, int indexInClass) {
        FightersProfileActivity.start(getActivity(), fighter);
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.common_swipe_refresh_layout);
        refreshLayout.setDistanceToTriggerSync(50);
        refreshLayout.setOnRefreshListener(this);

        RecyclerViewFastScroller scroller = (RecyclerViewFastScroller) findView(R.id.scroller);
        scroller.setupViews(R.layout.comp_recycler_view_fast_scroller, R.id.common_fast_scroller_bubble, R
                .id.common_fast_scroller_handle);

        adapter = new AzAdapter(getContext());
        adapter.setOnItemClickListener(this);

        RecyclerView recyclerView = (RecyclerView) findView(R.id.list);

        // The fast scroller and the adapter are handed to the layout manager so that it can drive
        // the bubble text from getTextToShowInBubble.
        recyclerView.setLayoutManager(FightersLayoutManager.createFastScrollLayoutManager(getActivity(), scroller, adapter));
        // Sticky headers are added only on phones. The observer clears the decoration's cached
        // headers on onChanged, which notifyDataSetChanged in showFighterDocs triggers.
        if (DeviceManager.getDefault().isPhone()) {
            final CStickyRecyclerHeadersDecoration decoration = new CStickyRecyclerHeadersDecoration(adapter);
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    decoration.invalidateHeaders();
                }
            });
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.setAdapter(adapter);

        scroller.setRecyclerView(recyclerView);

        // The loading state stays until the first presenter callback replaces it.
        loadingHelper = new LoadingViewHelper(this, R.id.list);
        loadingHelper.showLoading();
    }

    @Override
    public void onRefresh() {
        presenter.loadFighterDocs(getArguments().getString(KEY_EXTRA_WEIGHT_TYPE));
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void showFighterDocs(FighterDocs docs) {
        refreshLayout.setRefreshing(false);
        // Only a non-empty list replaces the adapter data, which also resets every selection. A
        // null result, or one with no fighters, shows the empty state instead.
        if (docs != null && docs.getFighters() != null && docs.getFighters().size() != 0) {
            loadingHelper.showContent();

            if (adapter != null) {
                adapter.setFighters(docs.getFighters());
                adapter.notifyDataSetChanged();
            }
        } else {
            loadingHelper.showEmpty();
        }
    }

    public void showLoading() {
        loadingHelper.showLoading();
    }

    @Override
    public void showContent() {
        refreshLayout.setRefreshing(false);
        loadingHelper.showEmpty();
    }

    @Override
    public void showError(VolleyError error) {
        refreshLayout.setRefreshing(false);
        loadingHelper.showEmpty();
    }

    private class AzAdapter extends BaseFighterAdapter
            implements RecyclerViewFastScroller.BubbleTextGetter,
            StickyRecyclerHeadersAdapter<AzHeaderVH> {
        public AzAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseFighterViewHolder createFighterViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return new FightersAZFragment.AzVH(inflater.inflate(R.layout.item_fighter_az, parent, false));
        }

        /**
         * Consecutive rows with the same initial share a header id. "Adams" and "Allen" both give
         * 'A', which is 65, while an empty last name gives 0.
         */
        @Override
        public long getHeaderId(int position) {
            return getInitial(getFighter(position));
        }

        @Override
        public String getTextToShowInBubble(int pos) {
            return getHeaderTitle(pos);
        }

        @Override
        public AzHeaderVH onCreateHeaderViewHolder(ViewGroup parent) {
            return new FightersAZFragment.AzHeaderVH(inflater.inflate(R.layout.item_fighter_az_header, parent, false));
        }

        @Override
        public void onBindHeaderViewHolder(AzHeaderVH holder, int position) {
            holder.bind(getFighter(position));
        }

        private String getHeaderTitle(int pos) {
            return String.valueOf(getInitial(getFighter(pos)));
        }
    }

    /**
     * Expects a non-null fighter. "jones" gives 'J', and a null or empty last name gives the char
     * 0.
     */
    private static char getInitial(IFighter fighter) {
        return TextUtils.isEmpty(fighter.getLastName()) ? 0 : fighter.getLastName().toUpperCase(Locale.US).charAt(0);
    }

    /**
     * Loads the small profile image. The rank view is shown only when a rank exists and the
     * fighter is not champion, which replaces the base rule that hides it only for champions.
     */
    private class AzVH extends BaseFighterViewHolder {
        public AzVH(View view) {
            super(view);
        }

        @Override
        public void bind(IFighter fighter) {
            super.bind(fighter);
            loadImage(fighter, "FighterProfile_30");
            ViewUtil.setViewVisible(rankView, !TextUtils.isEmpty(fighter.getRank()) && !fighter.isChamp());
        }

        @Override
        protected View getClickTarget() {
            return itemView;
        }
    }

    private class AzHeaderVH extends RecyclerView.ViewHolder {
        private TextView titleView;

        public AzHeaderVH(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
        }

        /**
         * Header text is the same initial that getHeaderId groups by, so a header always matches
         * the rows under it.
         */
        public void bind(IFighter fighter) {
            titleView.setText(String.valueOf(getInitial(fighter)));
        }
    }
}
