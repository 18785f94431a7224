/*
 * Shows programs as expandable groups whose children are that program's fight cards, which arrive
 * separately through setFightCards and are stored by program id. Binding a group shows the
 * watching mark on the program that matches selectedProgram and records that group's position in
 * selectedGroup. Binding a child highlights the card at selectedGroup and selectedChild, and sets
 * a tap action that depends on whether the program is upcoming, live or neither. A group can
 * expand only after its cards are stored, and getSelectedFightCards returns a list only after the
 * watched program's group has been bound.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.ui.widget.PlayerFightCardView;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.PlayerFightCardItemViewHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.PlayerFightcardProgramTitle;
import com.garlavo.smartphone.ufc.android.util.ProgramUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expandable adapter listing programs as groups and their fight cards as children.
 */
public class PlayerProgramAdapter extends AbstractExpandableItemAdapter
{

    /**
     * Handed, together with this adapter, to every program title holder created in
     * createProgramTitleHolder.
     */
    private final RecyclerViewExpandableItemManager expandableManager;
    private Context context;
    private List<NLSProgram> programs;
    /**
     * Fight cards keyed by program id, created on the first setFightCards call; a program whose id
     * has no entry has zero children.
     */
    private Map<String, List<FightCard>> fightCardsByProgram;

    /**
     * Position of the group whose program matches selectedProgram; it is set only while binding
     * groups and is -1 until that group is bound.
     */
    private int selectedGroup;
    /**
     * Child position of the watched card within selectedGroup, set by the caller; setPrograms
     * resets it to -3, which matches no child position, so no card is highlighted.
     */
    private int selectedChild;
    private NLSProgram selectedProgram;
    private PlayerFightCardView.PlayerFightCardViewListener listener;


    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        // The cast holds because createFightCardHolder is the only child holder factory and every
        // child has view type 0.
        bindFightCard((PlayerFightCardItemViewHolder) holder, groupPosition, childPosition, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return createProgramTitleHolder(parent, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return createFightCardHolder(parent, viewType);
    }

    public void setListener(PlayerFightCardView.PlayerFightCardViewListener listener) {
        this.listener = listener;
    }

    public PlayerProgramAdapter(Context context, RecyclerViewExpandableItemManager expandableItemManager) {
        // The stable ids are the raw positions returned by getGroupId and getChildId.
        setHasStableIds(true);
        this.context = context;
        this.expandableManager = expandableItemManager;
    }

    /**
     * The list is kept by reference, not copied. Resetting selectedGroup to -1 makes
     * getSelectedFightCards return null until the matching group is bound again.
     */
    public void setPrograms(NLSProgram selectedProgram, List<NLSProgram> programs) {
        this.selectedProgram = selectedProgram;
        this.programs = programs;
        this.selectedGroup = -1;
        this.selectedChild = -3;
        notifyDataSetChanged();
    }

    public void setFightCards(String programId, List<FightCard> fightCards) {
        // A null id or null list is ignored; a later call for the same id replaces the earlier
        // list.
        if (programId == null || fightCards == null)
            return;
        if (fightCardsByProgram == null) {
            fightCardsByProgram = new HashMap<>();
        }
        fightCardsByProgram.put(programId, fightCards);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return (programs == null) ? 0 : programs.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        List<FightCard> fightCards = getFightCards(groupPosition);
        return (fightCards == null) ? 0 : fightCards.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 0;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    public PlayerFightcardProgramTitle createProgramTitleHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_player_program, parent, false);
        return new PlayerFightcardProgramTitle(context, v, expandableManager, this);
    }

    public PlayerFightCardItemViewHolder createFightCardHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_player_fight_card_view, parent, false);
        return new PlayerFightCardItemViewHolder(context, v);
    }

    @Override
    public void onBindGroupViewHolder(final RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        NLSProgram program = getProgram(groupPosition);

        if (program != null) {
            PlayerFightcardProgramTitle viewHolder = (PlayerFightcardProgramTitle) holder;
            viewHolder.bind(program, groupPosition);
            // The same isSameProgram test drives both the watching mark and the recording of
            // selectedGroup, so the position is found only when that row is bound.
            viewHolder.setWatchingVisible(ProgramUtil.isSameProgram(selectedProgram, programs.get(groupPosition)));

            if (ProgramUtil.isSameProgram(selectedProgram, program)) {
                selectedGroup = groupPosition;
            }

        }
    }

    private List<FightCard> getFightCards(int groupPosition) {
        NLSProgram program = programs.get(groupPosition);
        if (program == null || fightCardsByProgram == null)
            return null;
        String id = program.getId();
        return fightCardsByProgram.get(id);
    }

    public List<FightCard> getSelectedFightCards() {
        // Guards both the -1 "not yet bound" value and a position from an older, longer list; with
        // 3 programs, selectedGroup 3 returns null.
        if (selectedGroup <= -1 || selectedGroup >= programs.size()) {
            return null;
        }
        return getFightCards(selectedGroup);
    }

    public void bindFightCard(final PlayerFightCardItemViewHolder holder, final int groupPosition, int
            childPostion, int viewType) {
        NLSProgram program = getProgram(groupPosition);
        final FightCard fightCard = getFightCard(groupPosition, childPostion);
        // With no card list stored for the group, the holder is left as it was.
        if (fightCard == null)
            return;
        holder.bind(fightCard);

        // Both positions must match; after setPrograms selectedChild is -3, so every card binds as
        // not watching.
        if (groupPosition == selectedGroup && childPostion == selectedChild) {
            holder.setWatching(true);
        } else {
            holder.setWatching(false);
        }

        // Upcoming programs get no tap action, live programs report the program with a null card,
        // and all other programs report the program with the tapped card.
        if (ProgramUtil.isUpcoming(program)) {
            holder.setItemClickListener(null);
        } else if (ProgramUtil.isLive(program)) {
            holder.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFightCardSelected(program, null);
                }
            });
        } else {
            holder.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFightCardSelected(program, fightCard);
                }
            });
        }
    }

    // A group can only expand when fight cards are loaded for its program.
    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        List<FightCard> cards;
        cards = lookupFightCards(groupPosition);

        // An empty stored list is treated the same as no list, so the group stays closed.
        if (cards == null || cards.isEmpty())
            return false;

        return true;
    }

    private NLSProgram getProgram(int index) {
        if (programs == null) {
            return null;
        }
        return programs.get(index);
    }

    private FightCard getFightCard(int groupPosition, int childPosition) {
        List<FightCard> fightCards = getFightCards(groupPosition);
        return (fightCards == null) ? null : fightCards.get(childPosition);
    }

    /**
     * Does the same lookup as getFightCards, but goes through getProgram, so a null program list
     * yields null.
     */
    private List<FightCard> lookupFightCards(int groupPosition) {

        NLSProgram program = getProgram(groupPosition);

        if (program == null || fightCardsByProgram == null) {
            return null;
        }

        String id = program.getId();
        return fightCardsByProgram.get(id);
    }

    /**
     * Only stores the value and does not notify, so the highlight changes when the rows are next
     * bound.
     */
    public void setSelectedChild(int mSelectedChild) {
        this.selectedChild = mSelectedChild;
    }

    public int getSelectedChild() {
        return selectedChild;
    }

}
