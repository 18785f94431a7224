/*
 * Shows one fight card at a time in a FightCardView, with left and right arrows to step through
 * the list and a row of circle tabs marking the current position. setFightCards copies the list
 * and keeps one stats object per card. It then jumps to the first card whose state is "1", or
 * otherwise keeps the current index clamped to the new list's end. showCard alone changes
 * currentIndex; it passes the card, its stats and the program to the view, then refreshes the
 * arrows and tabs. Because the program is read on each showCard, refresh applies one set later by
 * setProgram.
 */
package com.garlavo.smartphone.ufc.android.ui.composite;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.bean.FightCardViewStats;
import com.garlavo.smartphone.ufc.android.ui.widget.FightCardView;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class DetailLiveComposite implements View.OnClickListener {
    private Context context;

    private View view;

    private View leftButton;

    private View rightButton;

    private ViewGroup tabsContainer;

    private FightCardView fightCardView;

    /**
     * Starts at 0 and is only ever set by showCard, always to an index inside fightCards.
     */
    private int currentIndex;

    private List<FightCard> fightCards;

    /**
     * Parallel to fightCards by index. It is kept when the card count stays the same, so each
     * card's stats last across list updates of equal length.
     */
    private List<FightCardViewStats> stats;

    private NLSProgram program;

    public DetailLiveComposite(Context context, ViewGroup root) {
        if (root == null) {
            return;
        }

        this.context = context;

        this.view = root;

        fightCards = new ArrayList<>();

        bindViews(root);
    }

    private void bindViews(ViewGroup root) {
        leftButton = root.findViewById(R.id.detail_live_fight_card_tab_btn_left);
        ViewUtil.setOnClick(leftButton, this);
        rightButton = root.findViewById(R.id.detail_live_fight_card_tab_btn_right);
        ViewUtil.setOnClick(rightButton, this);

        tabsContainer = (ViewGroup)root.findViewById(R.id
                .detail_live_fight_card_tabs_circle_container);

        fightCardView = (FightCardView) root.findViewById(R.id.detail_live_fight_card_view);

        TextView textView = (TextView) root.findViewById(R.id.detail_live_header);
        ViewUtil.setLocalizedText(textView, "nl.p.video.livenow");
    }

    /**
     * Re-shows the current card. Before any cards arrive the list is empty, so showCard's bounds
     * check makes this do nothing.
     */
    public void refresh(){
        if (currentIndex > -1) {
            showCard(currentIndex);
        }
    }

    //the click event by user
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case (R.id.detail_live_fight_card_tab_btn_left):
                // Presses past either end are ignored by showCard's bounds check, leaving the
                // current card in place.
                showCard(currentIndex - 1);
                break;
            case (R.id.detail_live_fight_card_tab_btn_right):
                showCard(currentIndex + 1);
                break;
        }
    }

    /**
     * An empty list disables both arrows. Otherwise left is enabled after the first card and right
     * before the last; with three cards at index 2, left is on and right is off.
     */
    private void updateArrows() {
        if (fightCards.size() <= 0) {
            ViewUtil.setViewEnabled(leftButton, false);
            ViewUtil.setViewEnabled(rightButton, false);
            return;
        }

        ViewUtil.setViewEnabled(leftButton, currentIndex > 0);

        ViewUtil.setViewEnabled(rightButton, currentIndex < fightCards.size() - 1);
    }

    public void setProgram(NLSProgram program) {
        this.program = program;
    }

    public void showCard(int position){
        // Valid positions run from 0 to size minus 1. With three cards, both -1 and 3 return here
        // and leave all state untouched.
        if(position < 0 || position > fightCards.size()-1){
            return;
        }

        currentIndex = position;
        fightCardView.setProgram(program);
        fightCardView.setShowLiveTab(null);
        fightCardView.setData(fightCards.get(position), stats.get(position),
                !DeviceManager.getDefault().isTablet(), fightCards);

        updateArrows();

        updateTabs();
    }

    public void setFightCards(List<FightCard> cards) {
        if (cards == null || cards.isEmpty()) {
            return;
        }

        ViewUtil.setViewVisible(this.view, true);

        fightCards.clear();
        fightCards.addAll(cards);

        // Stats are rebuilt only when the card count changes.
        if(this.stats == null || this.stats.size() != cards.size()) {
            this.stats = buildStats(cards);
        }

        for (int i = 0; i < cards.size(); i++) {
            FightCard card = cards.get(i);
            // TextUtils.equals treats a null state as not live rather than throwing.
            if (TextUtils.equals(card.getState(), "1")) { //The live card
                //The card is on fight now, update view
                showCard(i);
                return;
            }
        }

        // none of cards are live, show current selected, or the last card if the list got shorter
        showCard(Math.min(currentIndex, cards.size() - 1));
    }

    /**
     * For a non-empty list this sets the arrows the same way as updateArrows. It then rebuilds the
     * tab row from scratch with one circle per card, highlighting the current one.
     */
    private void updateTabs() {
        if(currentIndex == 0){
            ViewUtil.setViewEnabled(leftButton, false);
        }else{
            ViewUtil.setViewEnabled(leftButton, true);
        }

        if(currentIndex == fightCards.size() - 1){
            ViewUtil.setViewEnabled(rightButton, false);
        }else{
            ViewUtil.setViewEnabled(rightButton, true);
        }

        tabsContainer.removeAllViews();

        for (int i = 0; i < fightCards.size(); i++) {
            addTab(i == currentIndex);
        }
    }

    /**
     * The circle is inflated without attaching it to the container, then added, so it takes its
     * layout parameters from tabsContainer.
     */
    private void addTab(boolean active){
        View view = LayoutInflater.from(context).inflate(R.layout.item_circle, tabsContainer,
                false);

        ImageView image = (ImageView) view.findViewById(R.id.image);
        if (active) {
            image.setImageDrawable(context.getResources().getDrawable(R.drawable
                    .detail_event_live_circle_w));
        } else {
            image.setImageDrawable(context.getResources().getDrawable(R.drawable
                    .detail_event_live_circle_dn));
        }

        tabsContainer.addView(view);
    }

    /**
     * Returns one fresh FightCardViewStats per card, in the same order as the cards.
     */
    private List<FightCardViewStats> buildStats(List<FightCard> cards) {
        if (cards == null) {
            return null;
        }

        List<FightCardViewStats> stats = new ArrayList<>(cards.size());
        for (FightCard card: cards) {
            FightCardViewStats s = new FightCardViewStats();
            stats.add(s);
        }
        return stats;
    }
}
