/*
 * Shows a program's fight cards in a RecyclerView inside the given root. The root is made visible
 * once a non-empty list arrives, and the list scrolls to the first active card. Each showCards
 * call builds a new adapter, which binds every card through a fight card view holder with a fresh
 * stats object.
 */
package com.garlavo.smartphone.ufc.android.ui.composite;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.bean.FightCardViewStats;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.DetailEventProgramFightCardViewHolder;
import com.garlavo.smartphone.ufc.android.util.ProgramUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class DetailLive3rdPartyComposite {
    private Context context;

    private View view;

    private RecyclerView recyclerView;

    private List<FightCard> fightCards;

    /**
     * With a null root the constructor returns early, and no fields are set.
     */
    public DetailLive3rdPartyComposite(Context context, ViewGroup root) {
        if (root == null) {
            return;
        }

        fightCards = new ArrayList<>();

        this.context = context;

        this.view = root;

        this.recyclerView = (RecyclerView) root.findViewById(R.id.event_detail_live_recycler_view);
    }

    /**
     * A null or empty list returns without changing visibility. fightCards keeps its own copy, but
     * the adapter is handed the caller's list itself.
     */
    public void showCards(NLSProgram nlsProgram, List<FightCard> cards) {
        if (cards == null || cards.isEmpty()) {
            return;
        }

        ViewUtil.setViewVisible(this.view, true);

        fightCards.clear();
        fightCards.addAll(cards);

        CardLiveAdapter adapter = new CardLiveAdapter(context, nlsProgram);
        adapter.setCards(cards);
        this.recyclerView.setAdapter(adapter);

        // Only a positive index scrolls, because 0 is both the result when no card is active and
        // the position the list already starts at.
        int live = indexOfLiveCard(cards);
        if (live > 0) {
            this.recyclerView.scrollToPosition(live);
        }
    }

    /**
     * Returns the index of the first card that ProgramUtil reports as active, or 0 when none is.
     * If only the second and third of three cards are active, the result is 1.
     */
    private int indexOfLiveCard(List<FightCard> cards) {
        if (cards == null) {
            return 0;
        }

        for (int i = 0; i < cards.size(); i++) {
            FightCard card = cards.get(i);
            if (ProgramUtil.isCardActive(card)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Uses a single view type, with the program fixed when the adapter is created.
     */
    private static class CardLiveAdapter extends RecyclerView.Adapter<DetailEventProgramFightCardViewHolder> {
        private final NLSProgram program;
        private List<FightCard> cards;
        private LayoutInflater inflater;

        public CardLiveAdapter(Context context, NLSProgram nlsProgram) {
            super();
            setHasStableIds(false);
            program = nlsProgram;
            inflater = LayoutInflater.from(context);
        }

        public void setCards(List<FightCard> cards) {
            this.cards = cards;
            notifyDataSetChanged();
        }

        private FightCard getCard(int position) {
            return cards == null ? null : cards.get(position);
        }

        @Override
        public DetailEventProgramFightCardViewHolder onCreateViewHolder(
                ViewGroup parent, int i) {
            return createCardViewHolder(parent, i);
        }

        public DetailEventProgramFightCardViewHolder createCardViewHolder(
                ViewGroup parent, int viewType) {
            return new DetailEventProgramFightCardViewHolder(
                    inflater.inflate(R.layout.item_detail_event_programs_fight_card_3rd_party,
                            parent, false));
        }

        @Override
        public void onBindViewHolder(DetailEventProgramFightCardViewHolder viewHolder,
                                     int i) {
            bindCardViewHolder(viewHolder, i);
        }

        public void bindCardViewHolder(DetailEventProgramFightCardViewHolder viewHolder, int
                position) {
            // A new FightCardViewStats is passed on every bind, so nothing stored in it lasts past
            // a rebind of that position.
            viewHolder.bindFightCard(program, getCard(position), new FightCardViewStats());
        }

        @Override
        public int getItemCount() {
            return cards == null ? 0 : cards.size();
        }
    }
}
