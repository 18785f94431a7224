/*
 * Shows ranked fighters for the weight class chosen in a spinner. The presenter loads
 * FighterRanks, and showFighterRanks fills the spinner with weight names and reloads the list for
 * the current selection. Each spinner change replaces the adapter's fighters with ranks.getRanks
 * at the chosen index. Clicks go to the host Callback found on attach. On devices that are not
 * phones, the first spinner selection also opens the first fighter in the list.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.fighters;

import android.content.Context;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.util.NLFragments;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FighterRanks;
import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.presenter.FighterPresenter;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fighters.FightersRankView;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.BaseSimpleAdapter;

/**
 * A Fragment used for Fighters Rankings. When the user chooses a fighter from this fragment, the fighter is handed to
 * the host's {@link Callback}.
 */
public class FightersRankingsFragment extends BaseFighterTabFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseFighterFragment.OnItemClickListener, FightersRankView {
    private BaseSimpleAdapter weightClassAdapter;
    private RecyclerView recyclerView;
    private RankingsAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private LoadingViewHelper loadingHelper;
    private Callback callback;
    /**
     * Last loaded result; it stays null until the first successful load, and until then spinner
     * changes leave the list untouched.
     */
    private FighterRanks ranks;
    private FighterPresenter presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is cleared in onDetach, so clicks after detaching reach no host.
        callback = NLFragments.findProvider(FightersRankingsFragment.this, FightersRankingsFragment.Callback.class);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();

        presenter = new FighterPresenter(this);
        presenter.loadRanks();
    }

    @Override
    public void onDestroyView() {
        presenter.destroy();
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fighters_rankings;
    }

    @Override
    protected String getPageTitle() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.page.fighters");
    }

    @Override
    protected String getTabName() {
        return "RANKING";
    }

    @Override
    public void onItemClick(IFighter fighter, int indexInClass) {
        if (callback != null) {
            callback.onFighterSelected(fighter);
        }
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.common_swipe_refresh_layout);
        refreshLayout.setDistanceToTriggerSync(50);
        refreshLayout.setOnRefreshListener(this);

        loadingHelper = new LoadingViewHelper(this);
        loadingHelper.prepare();

        recyclerView = (RecyclerView) findView(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new RankingsAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        AppCompatSpinner spinner = (AppCompatSpinner) findView(R.id.spinner);
        spinner.setOnItemSelectedListener(spinnerListener);
        // The spinner adapter starts with no items and is filled only when ranks arrive.
        spinner.setAdapter(weightClassAdapter = new BaseSimpleAdapter(getActivity()));
    }

    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        // This is a field of this fragment's listener, so the automatic open happens once for each
        // fragment instance.
        private boolean firstSelection = true;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            weightClassAdapter.setSelectedPosition(position);

            if (ranks != null) {
                adapter.setFighters(ranks.getRanks(position));
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(0);
            }

            if (firstSelection) {
                firstSelection = false;

                // on larger devices the first fighter is opened right away
                if (!DeviceManager.getDefault().isPhone()) {
                    // This opens whatever sits at row 0 of the current list for the selected
                    // weight class.
                    onItemClick(adapter.getFighter(0), 0);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        presenter.loadRanks();
    }

    @Override
    public void showFighterRanks(FighterRanks ranks) {
        refreshLayout.setRefreshing(false);
        // No weight classes means the empty state. Otherwise the list is filled by the spinner
        // selection, or refilled here when a weight class is already selected.
        if (ranks == null || ranks.getWeightClass() == null || ranks.getWeightClass().size() == 0) {
            loadingHelper.showEmpty();
        } else {
            loadingHelper.showContent();
            this.ranks = ranks;
            // Spinner positions are used directly as indices into getRanks, so the weight list
            // order must match the rank groups.
            weightClassAdapter.setItems(this.ranks.getWeightList());
            weightClassAdapter.notifyDataSetChanged();
            // On reload, the list is refilled for the weight class still selected. For example,
            // with position 2 and five classes, it shows getRanks(2). A position past the new list
            // leaves the adapter unchanged.
            int position = ((AppCompatSpinner) findView(R.id.spinner)).getSelectedItemPosition();
            if (position != AdapterView.INVALID_POSITION && position < this.ranks.getWeightList().size()) {
                adapter.setFighters(this.ranks.getRanks(position));
                adapter.notifyDataSetChanged();
            }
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

    /**
     * Same as the base holder, but it also requests the small profile image for each row.
     */
    private class RankingsVH extends BaseFighterViewHolder {
        public RankingsVH(View view) {
            super(view);
        }

        @Override
        public void bind(IFighter fighter) {
            super.bind(fighter);
            loadImage(fighter, "FighterProfile_30");
        }

        @Override
        protected View getClickTarget() {
            return itemView;
        }
    }

    private class RankingsAdapter extends BaseFighterAdapter {
        public RankingsAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseFighterViewHolder createFighterViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return new RankingsVH(inflater.inflate(R.layout.item_fighters_rankings, parent, false));
        }
    }

    /**
     * Implemented by the host; FightersFragment opens the profile activity for the chosen fighter.
     */
    public interface Callback {
        void onFighterSelected(IFighter fighter);
    }
}
