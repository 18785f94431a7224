/*
 * Displays one fight card as a header plus a row of tabs whose content view is swapped in below
 * them. setData compares the incoming card with the previous one (all four fighter names, the
 * state string, and the scores preference). If they match it only rebinds the existing header and
 * tab content. Otherwise it rebuilds the tabs through setupTabs and getAvailableTabs, reselecting
 * the tab remembered in FightCardViewStats. showTabContent inflates the view for a tab, and
 * updateTabContent pushes the shared fightCard, fightCards, program and isTabLive into it.
 * setProgram must come before setData when the live header exists, because updateHeaders reads
 * program.getId().
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import com.google.android.material.tabs.TabLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.assist.FightCardTabType;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.bean.FightCardViewStats;
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class FightCardView extends LinearLayout {

    /**
     * Forwarded to every tab content view; also switches the fighter-info tab title.
     */
    boolean isTabLive;
    /**
     * Full card list, handed only to the predictions tab.
     */
    List<FightCard> fightCards;
    private FightCardViewStats fightCardViewStats;
    private FightCard fightCard;
    private NLSProgram program;
    /**
     * Tri-state: null lets the card state decide whether the live tab appears, while a non-null
     * value forces it on or off.
     */
    private Boolean showLiveTab;
    private FightCardHeaderView headerView;
    private FightCardHeaderTabletLiveView liveHeaderView;
    private ViewGroup tabContentContainer;
    private TabLayout tabLayout;
    private boolean isDetailViewHolder;
    private final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            tab.select();
            final FightCardTabType type = (FightCardTabType)tab.getTag();
            // Remembers the chosen tab so a later rebuild in setupTabs can reselect it.
            fightCardViewStats.setCurrentTab(type);
            showTabContent(type);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };
    /**
     * Scores preference read during the last setData; a change forces a rebuild because it
     * controls the judges tab.
     */
    private boolean previousPreferenceState;

    public FightCardView(Context context) {
        super(context);
    }

    public FightCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FightCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public FightCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are looked up only here, so a FightCardView built without inflated children
        // keeps these fields null, and each use below checks for that.
        findViews();
    }

    protected void findViews() {
        headerView = (FightCardHeaderView) findViewById(R.id.detail_fight_card_view_header);
        liveHeaderView = (FightCardHeaderTabletLiveView) findViewById(R.id.detail_fight_card_view_header_tab_live);
        tabContentContainer = (ViewGroup) findViewById(R.id.detail_fight_card_tabs_container);
        tabLayout = (TabLayout) findViewById(R.id.detail_fight_card_tab_view);
        // Predictions are shown again unless setIsDetailViewHolder(true) is called after
        // inflation.
        isDetailViewHolder = false;
    }

    public void setShowLiveTab(Boolean showLiveTab) {
        this.showLiveTab = showLiveTab;
    }

    private boolean isSameFight(FightCard one, FightCard two){
        boolean isSameFight = true;
        // A null on either side counts as a different fight, so the first setData always takes the
        // full rebuild path. TextUtils.equals treats two null names as equal.
        if(one == null || two==null){
            isSameFight = false;
        } else if (!TextUtils.equals(one.getBlueFirstName(), two.getBlueFirstName())) {
            isSameFight = false;
        } else if (!TextUtils.equals(one.getBlueLastName(), two.getBlueLastName())) {
            isSameFight = false;
        } else if (!TextUtils.equals(one.getRedFirstName(), two.getRedFirstName())) {
            isSameFight = false;
        } else if (!TextUtils.equals(one.getRedLastName(), two.getRedLastName())) {
            isSameFight = false;
        }
        return isSameFight;
    }

    public void setData(FightCard fightCard, FightCardViewStats fightCardViewStats, boolean isTabLive, List<FightCard> fightCards) {
        if (fightCard == null) {
            return;
        }
        // Old card, state and preference are captured before the fields are overwritten, because
        // the comparison below needs both old and new values.
        final FightCard oldFightCard = this.fightCard;
        final String oldFightCardState = this.fightCard == null ? null : this.fightCard.getState();
        final boolean oldPreferenceState = this.previousPreferenceState;
        this.isTabLive = isTabLive;
        this.fightCards = fightCards;

        this.fightCard = fightCard;
        this.fightCardViewStats = fightCardViewStats;
        previousPreferenceState = SharedPreferenceUtil.isScoresEnabled(getContext());

        boolean isSameFightCard = isSameFight(oldFightCard, fightCard);

        // Refresh only when fighters, state and scores preference are all unchanged. The tab set
        // depends on state (live tab) and on the preference (judges tab), so any change requires
        // new tabs.
        if (isSameFightCard && TextUtils.equals(oldFightCardState, fightCard.getState()) && oldPreferenceState==previousPreferenceState) {
            refresh();
        } else {
            if (tabLayout != null) {
                // Detached during the rebuild. Otherwise removeAllTabs/addTab auto-selecting the
                // first tab would fire onTabSelected and overwrite the remembered current tab
                // before setupTabs reads it.
                tabLayout.setOnTabSelectedListener(null);
            }
            updateHeaders();
            setupTabs(fightCard, fightCardViewStats, isTabLive);
        }
    }

    private void setupTabs(FightCard fightCard, FightCardViewStats fightCardViewStats, boolean isTabLive) {
        if (tabLayout == null) {
            return;
        }
        TabLayout.Tab tabToSelect = null;
        FightCardTabType typeToShow = null;

        final List<FightCardTabType> availableTabs = getAvailableTabs(fightCard);
        tabLayout.removeAllTabs();
        tabLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < availableTabs.size(); i++) {
            final FightCardTabType type = availableTabs.get(i);
            final TabLayout.Tab tab = tabLayout.newTab();
            // The last match wins. With tabs LIVE_STATS, PREDICTIONS, JUDGES, FIGHTER_INFO and
            // JUDGES remembered, index 0 is picked first and then replaced by JUDGES. If the
            // remembered tab is absent, the first tab stays selected.
            if(i == 0 || type == fightCardViewStats.getCurrentTab()) {
                tabToSelect = tab;
                typeToShow = type;
            }
            // In live mode the fighter-info tab takes its title from the localization key below
            // instead of the enum title.
            if(type == FightCardTabType.FIGHTER_INFO && isTabLive)
            {
                tab.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.info.averagestats"));
            } else {
                tab.setText(type.getTitle());
            }
            tab.setTag(type);
            tabLayout.addTab(tab);
        }
        if (tabToSelect != null) {
            // Selecting here happens while the listener is detached, so showTabContent is called
            // explicitly right after.
            tabToSelect.select();
        }
        if (typeToShow != null) {
            showTabContent(typeToShow);
        }

        if (tabLayout != null) {
            // Reattached only after selection, so user taps from now on update the stored tab and
            // swap content.
            tabLayout.setOnTabSelectedListener(tabSelectedListener);
        }
    }
    public void setIsDetailViewHolder(boolean isDetailViewHolder) {
        this.isDetailViewHolder = isDetailViewHolder;
    }

    private List<FightCardTabType> getAvailableTabs(FightCard fightCard) {
        if (fightCard == null) {
            return null;
        }
        final String state = fightCard.getState();
        final List<FightCardTabType> result = new ArrayList<>();
        // Tab order is fixed: live stats, predictions, judges, fighter info, each included only if
        // its check passes.
        if (isLiveTabAllowed(state)) {
            result.add(FightCardTabType.LIVE_STATS);
        }

        if(shouldShowPredictions())
        {
            result.add(FightCardTabType.PREDICTIONS);
        }

        if(hasScores(fightCard))
        {
            result.add(FightCardTabType.JUDGES);
        }

        if(shouldShowFighterInfo())
        {
             result.add(FightCardTabType.FIGHTER_INFO);
        }


        return result;
    }

    private boolean shouldShowFighterInfo() {
        return true;
    }

    private boolean isLiveTabAllowed(String state) {
        // Example: with showLiveTab null, a card whose state is "0" gets no live tab and any other
        // state gets one.
        return showLiveTab == null ? !TextUtils.equals("0", state) : showLiveTab;
    }

    /**
     * Predictions are not shown in the detail view holder.
     */

    private boolean shouldShowPredictions() {
        return !isDetailViewHolder;
    }

    /**
     * Will show judges layout if fightCard should be showing scorecards
     */

    private boolean hasScores(FightCard fightCard) {
        // An explicit Boolean.FALSE for showLiveTab also hides the judges tab. Otherwise the tab
        // needs a non-empty score list and the scores preference turned on.
        boolean liveTabOff = this.showLiveTab == Boolean.FALSE;
        return !liveTabOff && fightCard != null && fightCard.getScore() != null && fightCard.getScore().size() != 0 && SharedPreferenceUtil.isScoresEnabled(getContext());
    }

    private void showTabContent(FightCardTabType type) {
        if (tabContentContainer == null) {
            return;
        }
        // The container holds at most one tab view, which is what updateTabContent relies on when
        // it reads child 0.
        tabContentContainer.removeAllViews();
        FightCardBaseTabView v = null;
        if (FightCardTabType.LIVE_STATS == type) {
            // Inflated with attachToRoot false so the container's layout params are applied, then
            // added explicitly below.
            v = (FightCardLiveStatsView) LayoutInflater.from(getContext()).inflate(R.layout.item_detail_event_programs_fight_card_livestats, tabContentContainer, false);
        } else if (FightCardTabType.JUDGES == type) {
            v = (FightCardJudgesView) LayoutInflater.from(getContext()).inflate(R.layout.item_detail_event_programs_fight_card_judges, tabContentContainer, false);
        } else if (FightCardTabType.FIGHTER_INFO == type) {
            v = (FightCardInfoView) LayoutInflater.from(getContext()).inflate(R.layout.item_detail_event_programs_fight_card_info, tabContentContainer, false);
        } else if (FightCardTabType.PREDICTIONS == type) {
            v = (FightCardPredictionsView) LayoutInflater.from(getContext()).inflate(R.layout.item_detail_event_programs_fight_card_predictions, tabContentContainer, false);
        }
        if (v != null) {
            tabContentContainer.addView(v);
        }

        // The new view is empty until bound, so binding runs right after it is added.
        updateTabContent();
    }

    private void refresh() {
        updateHeaders();
        updateTabContent();
    }

    private void updateHeaders() {
        if (liveHeaderView != null) {
            // Dereferences program, so setProgram must already have been called when the live
            // header is present.
            liveHeaderView.setProgramId(program.getId());
            liveHeaderView.setFightCard(fightCard);
        }
        if (headerView != null) {
            headerView.setProgram(program);
            headerView.setFightCard(fightCard);
        }
    }

    private void updateTabContent() {
        // Binds whatever view showTabContent last placed; nothing happens before any tab content
        // exists.
        final View tabContent = tabContentContainer == null ? null : tabContentContainer.getChildAt(0);
        if (tabContent == null) {
            return;
        }
        if (tabContent instanceof FightCardLiveStatsView) {
            final FightCardLiveStatsView view = (FightCardLiveStatsView) tabContent;
            view.setIsTabLive(isTabLive);
            view.populate(fightCard, R.layout.item_fight_card_live);
        } else if (tabContent instanceof FightCardJudgesView) {
            final FightCardJudgesView view = (FightCardJudgesView) tabContent;

            view.setIsTabLive(isTabLive);
            view.setFightCardLive(fightCard);
        } else if(tabContent instanceof FightCardInfoView) {
            final FightCardInfoView view = (FightCardInfoView) tabContent;
            view.setIsTabLive(isTabLive);
            // Uses the stats object passed to setData, so this branch needs a non-null
            // fightCardViewStats.
            view.bind(fightCard, fightCardViewStats.getInfoViewStats());
        } else if(tabContent instanceof  FightCardPredictionsView) {
            final FightCardPredictionsView view = (FightCardPredictionsView) tabContent;
            view.setProgram(program);
            view.setIsTab(isTabLive);
            view.setCards(fightCard, this.fightCards);
        }
    }

    public void setProgram(NLSProgram program) {
        this.program = program;
    }

    public void setFightCardListener(FightCardHeaderView.OnFightCardClickListener listener) {
        if (headerView != null) {
            headerView.setFightCardListener(listener);
        }
    }

    public void setPlaying(boolean isPlaying) {
        // Only the stop case acts: the header's program is cleared, and starting playback leaves
        // the header as is.
        if (headerView != null && !isPlaying) {
            headerView.setProgram(null);
        }
    }
}
