/*
 * Shows one card per weight class in a two-column list; data is loaded through FighterPresenter
 * and reloaded by pull-to-refresh. Results come back through the FightersRankView methods:
 * showFighterRanks fills the adapter, while showContent and showError show the empty state. Each
 * of these also stops the refresh spinner. A tap on a card opens that fighter's profile, and a
 * card's "view all" link opens the class screen with the stored ranks and the fighter's weight
 * class. The presenter is created after the views exist and is destroyed with the view.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.fighters;

import android.content.Context;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FighterRanks;
import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.presenter.FighterPresenter;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.FightersClassActivity;
import com.garlavo.smartphone.ufc.android.ui.activity.impl.FightersProfileActivity;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fighters.FightersRankView;
import com.garlavo.smartphone.ufc.android.ui.widget.FightersLayoutManager;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView;

public class FightersWeightClassFragment extends BaseFighterTabFragment implements SwipeRefreshLayout.OnRefreshListener, BaseFighterFragment.OnItemClickListener, FightersRankView {

    private LoadingViewHelper loadingHelper;
    private WeightClassAdapter adapter;
    private FighterPresenter presenter;
    private FighterRanks fighterRanks;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected String getPageName() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.page.fighters");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are set up before the presenter is created because the result callbacks use
        // swipeRefresh and loadingHelper.
        initViews();

        // 请求数据
        presenter = new FighterPresenter(this);
        presenter.loadRanks();
    }

    @Override
    public void onDestroyView() {
        // The presenter is created in onViewCreated, so it exists for the whole life of the view.
        presenter.destroy();
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragmnet_fighters_weight_class;
    }

    @Override
    protected String getTabKey() {
        return "WEIGHT_CLASS";
    }

    @Override
    public void onItemClick(IFighter fighter, int position) {
        FightersProfileActivity.start(getActivity(), fighter);
    }

    private void initViews() {
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.common_swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        // The pull distance is passed to SwipeRefreshLayout, which measures it in pixels.
        swipeRefresh.setDistanceToTriggerSync(50);

        adapter = new WeightClassAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        RecyclerView list = (RecyclerView) findView(R.id.list);
        list.setLayoutManager(FightersLayoutManager.createLayoutManager(getActivity(), 2));
        list.setAdapter(adapter);

        // The loading state shows until the first result callback switches it to content or empty.
        loadingHelper = new LoadingViewHelper(this, swipeRefresh);
        loadingHelper.showLoading();
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared again by showFighterRanks, showContent or showError.
        swipeRefresh.setRefreshing(true);
        presenter.loadRanks();
    }

    @Override
    public void showFighterRanks(FighterRanks ranks) {
        swipeRefresh.setRefreshing(false);
        // A null ranks object, a null list and an empty list all lead to the empty state; the
        // stored ranks and the adapter keep whatever they held before.
        if (ranks == null || ranks.getWeightClass() == null || ranks.getWeightClass().size() == 0) {
            loadingHelper.showEmpty();
        } else {
            loadingHelper.showContent();
            // Stored for the "view all" handler, which passes the whole ranks object to
            // FightersClassActivity.
            this.fighterRanks = ranks;
            if (adapter != null) {
                adapter.setFighters(ranks.getWeightClass());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Not an override; it only switches the helper back to its loading view.
     */
    public void showLoading() {
        loadingHelper.showLoading();
    }

    @Override
    public void showContent() {
        swipeRefresh.setRefreshing(false);
        // Like showError, this only stops the spinner and shows the empty state; the list is
        // filled only by showFighterRanks.
        loadingHelper.showEmpty();
    }

    @Override
    public void showError(VolleyError error) {
        swipeRefresh.setRefreshing(false);
        loadingHelper.showEmpty();
    }

    private class WeightClassAdapter extends BaseFighterFragment.BaseFighterAdapter implements View.OnClickListener {
        WeightClassAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseFighterFragment.BaseFighterViewHolder createFighterViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
            final View view = inflater.inflate(R.layout.item_fighter_weight_class, parent, false);
            return new WeightClassViewHolder(view, this);
        }

        @Override
        public void onClick(View view) {
            // bind stores each row's fighter as the tag of its "view all" view, so the clicked
            // view carries the fighter of its own row.
            final IFighter fighter = (IFighter) view.getTag();
            FightersClassActivity.start(getActivity(), fighterRanks, fighter.getWeightClass());
        }
    }

    private class WeightClassViewHolder extends BaseFighterFragment.BaseFighterViewHolder {

        private UFCTextView viewAllWeight;

        WeightClassViewHolder(View view, View.OnClickListener listener) {
            super(view);
            viewAllWeight = view.findViewById(R.id.view_all_weight);
            // Every row shares the adapter as its listener, and the handler tells rows apart by
            // the view's tag.
            viewAllWeight.setOnClickListener(listener);
        }

        @Override
        public void bind(IFighter fighter) {
            super.bind(fighter);

            loadImage(fighter, "FighterBelt_30");
            viewAllWeight.setTag(fighter);
            // The lambda captures this row's fighter and puts its formatted weight-class name into
            // the localized pattern.
            viewAllWeight.setLocalizationFunction(() -> {
                final String fmt = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fighters.all_weightclass");
                return String.format(fmt, formatName(fighter.getWeightClass()));
            });
        }

        @Override
        protected View getClickTarget() {
            // The whole row is returned as the click target.
            return itemView;
        }
    }
}
