/*
 * Shows an onboarding grid of ranked fighters for the user to follow. onViewCreated sets up the
 * list in a loading state, then creates a FighterPresenter that loads ranks and reports back
 * through the FightersRankView methods; onDestroyView destroys that presenter. When ranks arrive,
 * the fighters of the first rank group are shown, with their follow state derived from the
 * FavoriteRecord in the arguments. Each check change is forwarded to the host's Callback as a
 * program-tag-fighter toggle carrying the fighter's follow id.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.favorite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.android.volley.VolleyError;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.personalize.bean.NLSPUserRecord;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FavoriteRecord;
import com.garlavo.smartphone.ufc.android.bean.FighterRanks;
import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.presenter.FighterPresenter;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fighters.BaseFighterFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fighters.BaseFighterTabFragment;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fighters.FightersRankView;
import com.garlavo.smartphone.ufc.android.ui.widget.FightersLayoutManager;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;

import java.util.ArrayList;

public class BoardingPickFighterFragment extends BaseFighterTabFragment implements BaseFighterFragment.OnItemMultipleSelectListener, FightersRankView {

    private final static String KEY_EXTRA = "BoardingPickFighterFragment.key.extra";

    private LoadingViewHelper loadingHelper;
    private WeightClassAdapter weightClassAdapter;
    private FighterPresenter presenter;
    /**
     * Record taken from the arguments in initView; used only to compute the initial follow flags.
     */
    private FavoriteRecord record;
    /**
     * Host callback, held only between onAttach and onDetach; toggles made while detached are
     * dropped.
     */
    private Callback callback;

    public BoardingPickFighterFragment() {
    }

    public static BoardingPickFighterFragment newInstance(FavoriteRecord record) {
        BoardingPickFighterFragment fragment = new BoardingPickFighterFragment();
        Bundle argument = new Bundle();
        argument.putSerializable(KEY_EXTRA, record);
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    protected String getPageName() {
        return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.page.onboarding");
    }

    @Override
    protected String getPageDetail() {
        return "FIGHTERS";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = getCallback(Callback.class);
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();

        // Created after initView so that the loading helper and adapter already exist before
        // loadRanks can report a result.
        presenter = new FighterPresenter(this);
        presenter.loadRanks();
    }

    @Override
    public void onDestroyView() {
        // Paired with the creation in onViewCreated, so each created view gets its own presenter.
        presenter.destroy();
        super.onDestroyView();
    }

    private void initView() {
        record = (FavoriteRecord) getArguments().getSerializable(KEY_EXTRA);

        loadingHelper = new LoadingViewHelper(this, R.id.list);
        // The list area shows a loading state until the presenter reports ranks, no data or no
        // connection.
        loadingHelper.showLoading();

        RecyclerView recyclerView = (RecyclerView) findView(R.id.list);
        RecyclerView.LayoutManager layoutManager = FightersLayoutManager.createLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);

        weightClassAdapter = new WeightClassAdapter(getContext());
        weightClassAdapter.setOnItemMultipleSelectListener(this);
        recyclerView.setAdapter(weightClassAdapter);
    }

    @Override
    public void onItemMultipleSelect(IFighter fighter, int position, boolean isChecked) {
        if (callback != null) {
            callback.onTagToggled("program-tag-fighter", IFighter.IFighterHelper.getFollowId(fighter), isChecked);
        }
    }

    @Override
    public void showFighterRanks(FighterRanks fighters) {
        // Null, missing or empty weight classes all end in the no-data state without touching the
        // adapter.
        if (fighters == null || fighters.getWeightClass() == null || fighters.getWeightClass().size() == 0) {
            loadingHelper.showNoData();
            return;
        }
        loadingHelper.hideLoading();

        if (weightClassAdapter != null) {
            // Only the first rank group, index 0, is shown; the selections are computed against
            // this same list so the flags match it by index.
            ArrayList<IFighter> weightClasses = fighters.getRanks(0);
            weightClassAdapter.setFighters(weightClasses);
            weightClassAdapter.setSelections(buildSelectedFlags(weightClasses, record));
            weightClassAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showContent() {
        // Mapped to the loading helper's no-connection state.
        loadingHelper.showNoConnection();
    }

    /**
     * Any request error shows the no-data state.
     */
    @Override
    public void showError(VolleyError volleyError) {
        loadingHelper.showNoData();
    }

    public interface Callback {
        void onTagToggled(String type, String value, boolean selected);
    }

    /**
     * Marks each fighter true when any user record id equals that fighter's follow id. Example: if
     * three fighters have follow ids and only the second one's matches a record, the result is
     * false, true, false. Returns null when either input is null.
     */
    private static boolean[] buildSelectedFlags(ArrayList<IFighter> fighters, FavoriteRecord record) {
        if (fighters == null || record == null) {
            return null;
        }
        boolean[] flags = new boolean[fighters.size()];
        for (int i = 0; i < fighters.size(); i++) {
            boolean selected = false;
            IFighter fighter = fighters.get(i);
            for (NLSPUserRecord userRecord : record.getRecords()) {
                if (IFighter.IFighterHelper.getFollowId(fighter).equals(userRecord.getId())) {
                    selected = true;
                    break;
                }
            }
            flags[i] = selected;
        }
        return flags;
    }

    /**
     * Reuses the base fighter adapter and only swaps in the onboarding row layout and view holder.
     */
    private class WeightClassAdapter extends BaseFighterFragment.BaseFighterAdapter {
        public WeightClassAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseFighterFragment.BaseFighterViewHolder createFighterViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            final View convertView = inflater.inflate(R.layout.item_boarding_fighter_list, parent, false);
            return new WeightClassVH(convertView);
        }
    }

    /**
     * Adds a follow checkbox and a highlight view to the base fighter row; the checkbox label
     * starts as the localized follow text.
     */
    private class WeightClassVH extends BaseFighterFragment.BaseFighterViewHolder {
        private CheckBox selector;
        private View selectorBg;

        public WeightClassVH(View itemView) {
            super(itemView);
            selector = (CheckBox) itemView.findViewById(R.id.selector);
            selector.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.follow"));
            selectorBg = itemView.findViewById(R.id.selector_bg);
        }

        @Override
        public void bind(final IFighter fighter) {
            super.bind(fighter);
            // After the base binding, loads the fighter image using a fixed named image variant.
            loadImage(fighter, "FighterBelt_30");
        }

        @Override
        protected void setSelected(final boolean selected) {
            super.setSelected(selected);
            selector.setChecked(selected);
            // The checkbox state, label and highlight all follow the selection: following text and
            // a visible highlight when selected, follow text and a removed highlight otherwise.
            selector.setText(selected ? ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.following") : ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.follow"));
            selectorBg.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_boarding_fighter;
    }
}
