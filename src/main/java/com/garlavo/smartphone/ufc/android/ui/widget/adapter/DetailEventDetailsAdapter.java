/*
 * Feeds an expandable RecyclerView for one event's programs, where each group is either a
 * localized fight-card header String or an NLSProgram row, and each child is a FightCard
 * registered for that program's id. setEventAndPrograms builds the flat items list, and
 * putFightCards fills two maps keyed by program id: one for the cards and one for their view
 * stats. The bind methods find all data by group position through getItem. The two inner listener
 * classes are created once and handed to holders, so header and program rows can save the
 * show-result preference or expand and collapse through the shared manager. fightCardPosition is
 * recomputed on each group bind and read by the expand toggle.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.bean.FightCardViewStats;
import com.garlavo.smartphone.ufc.android.ui.widget.FightCardHeaderView;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.OnAccessBtnClickListener;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.DetailEventDetailsHeaderViewHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.DetailEventDetailsHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.DetailEventProgramFightCardViewHolder;
import com.garlavo.smartphone.ufc.android.util.ProgramUtil;
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailEventDetailsAdapter extends AbstractExpandableItemAdapter {

    /**
     * Returned by getGroupItemViewType for the String header group; VIEW_TYPE_PARENT is returned
     * for every other group.
     */
    private static final int VIEW_TYPE_PARENT_HEADER = 20;

    private static final int VIEW_TYPE_PARENT = 10;

    private static final int VIEW_TYPE_CHILD = 40;

    /**
     * Child type for groups whose program ProgramUtil reports as third-party, which selects the
     * third-party card layout.
     */
    private static final int VIEW_TYPE_CHILD_3RD = 50;

    /**
     * Shared with each program holder, and queried by the header holder binding and the expand
     * toggle to expand, collapse or read the state of all groups.
     */
    private final RecyclerViewExpandableItemManager expandableManager;

    private ShowResultListener showResultListener;

    private ExpandOrCollapsedAllListener expandCollapseListener;


    private Context context;

    private LayoutInflater inflater;

    private List<Object> items;

    /**
     * Null until the first putFightCards call; the expand toggle treats null or empty as having no
     * fight cards at all.
     */
    private Map<String, List<FightCard>> fightCardsByProgram;

    /**
     * For each program id, kept the same size as that id's card list, so one child position
     * indexes both lists.
     */
    private Map<String, List<FightCardViewStats>> viewStatsByProgram;

    /**
     * Compared by id with each program row to decide whether its access button shows watching.
     */
    private String selectedProgramId;

    private OnAccessBtnClickListener accessBtnClickListener;

    private FightCardHeaderView.OnFightCardClickListener fightCardClickListener;

    private NLSProgram event;

    /**
     * Index of the header String in items, or -1 when there is none, written during group binding.
     */
    private int fightCardPosition;

    /**
     * Ids come from positions (see getGroupId and getChildId below), so row identity follows the
     * position, not the program.
     */
    public DetailEventDetailsAdapter(Context context, RecyclerViewExpandableItemManager expandableManager) {
        setHasStableIds(true);

        this.expandableManager = expandableManager;

        this.context = context;

        this.inflater = LayoutInflater.from(context);

        // One instance of each listener is shared by every header and program holder.
        this.showResultListener = new ShowResultListener();

        this.expandCollapseListener = new ExpandOrCollapsedAllListener();
    }

    public void setAccessBtnClickListener(OnAccessBtnClickListener accessBtnClickListener) {
        this.accessBtnClickListener = accessBtnClickListener;
    }

    public void setSelectedProgramId(String selectedProgramId) {

        if (!TextUtils.equals(this.selectedProgramId, selectedProgramId)) {

            this.selectedProgramId = selectedProgramId;

        }

        // Runs even when the id is unchanged, so each call rebinds every row.
        notifyDataSetChanged();
    }

    /**
     * Null arguments are ignored, and the card list replaces any earlier one for the id. Stats are
     * kept when the size matches, so 5 cards followed by 5 new cards keep their view state, while
     * 5 followed by 6 get 6 fresh stats. No notify is issued here.
     */
    public void putFightCards(String programId, List<FightCard> fightCards) {

        if (programId == null || fightCards == null) {
            return;
        }

        if (fightCardsByProgram == null) {
            fightCardsByProgram = new HashMap<>();
        }

        if (viewStatsByProgram == null) {
            viewStatsByProgram = new HashMap<>();
        }

        fightCardsByProgram.put(programId, fightCards);

        List<FightCardViewStats> stats = viewStatsByProgram.get(programId);

        if (stats == null || stats.size() != fightCards.size()) {
            viewStatsByProgram.put(programId, createViewStats(fightCards.size()));
        }
    }

    /**
     * Builds size default stats, one for each card index.
     */
    private List<FightCardViewStats> createViewStats(int size) {

        List<FightCardViewStats> stats = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            stats.add(new FightCardViewStats());
        }

        return stats;
    }

    /**
     * Orders the groups as non-fight-card programs, then the header String, then the fight-card
     * programs. For example, [A(fight), B, C(fight)] becomes [B, header, A, C]. With null or empty
     * programs, the groups fall back to the event alone, preceded by the header if the event is
     * itself a fight card.
     */
    public void setEventAndPrograms(NLSProgram event, List<NLSProgram> programs) {
        this.event = event;

        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        List<NLSProgram> otherPrograms = new ArrayList<>();
        List<NLSProgram> fightCardPrograms = new ArrayList<>();

        if (programs != null) {
            for (NLSProgram p : programs) {
                if (!ProgramUtil.isFightCard(p)) {
                    otherPrograms.add(p);
                } else {
                    fightCardPrograms.add(p);
                }
            }
        }

        items.addAll(otherPrograms);
        if (!fightCardPrograms.isEmpty()) {
            // The header is a String, which is what getGroupItemViewType uses to choose the header
            // view type.
            items.add(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.fightcard"));
            items.addAll(fightCardPrograms);
        }

        if (items.isEmpty()) {
            if (ProgramUtil.isFightCard(event)) {
                items.add(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.fightcard"));
            }
            items.add(event);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns null before setEventAndPrograms has run; otherwise index must be in range.
     */
    private Object getItem(int index) {
        return items == null ? null : items.get(index);
    }

    /**
     * Header groups, and programs without registered cards, yield null.
     */
    private List<FightCard> getFightCardsAt(int groupPosition) {

        Object item = getItem(groupPosition);

        if (item != null && (item instanceof NLSProgram) && fightCardsByProgram != null) {
            return fightCardsByProgram.get(((NLSProgram) item).getId());
        }

        return null;
    }

    /**
     * Returns null when the group has no card list; childPosition must be within that list.
     */
    private FightCard getFightCard(int groupPosition, int childPosition) {

        List<FightCard> fightCards = getFightCardsForItem(groupPosition);

        return fightCards == null ? null : fightCards.get(childPosition);
    }

    private List<FightCard> getFightCardsForItem(int groupPosition) {

        Object item = getItem(groupPosition);

        if (item != null && (item instanceof NLSProgram) && fightCardsByProgram != null) {
            return fightCardsByProgram.get(((NLSProgram) item).getId());
        }

        return null;
    }

    /**
     * Returns null for header groups or for ids with no stats.
     */
    private FightCardViewStats getViewStats(int groupPosition, int childPosition) {

        Object item = getItem(groupPosition);

        if (item != null && (item instanceof NLSProgram)) {

            List<FightCardViewStats> stats = viewStatsByProgram.get(((NLSProgram) item).getId());

            if (stats != null) {
                return stats.get(childPosition);
            }
        }

        return null;
    }

    @Override
    public int getGroupCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getChildCount(int groupPosition) {

        // Header groups and programs without cards report zero children.
        List<FightCard> fightCards = getFightCardsForItem(groupPosition);

        return fightCards == null ? 0 : fightCards.size();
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

        if (getItem(groupPosition) instanceof String) {
            return VIEW_TYPE_PARENT_HEADER;
        }

        return VIEW_TYPE_PARENT;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {

        Object item = getItem(groupPosition);

        if (item != null && (item instanceof NLSProgram) && ProgramUtil.isThirdParty((NLSProgram) item)) {
            return VIEW_TYPE_CHILD_3RD;
        }

        return VIEW_TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup group, int viewType) {
        if (VIEW_TYPE_PARENT_HEADER == viewType) {
            // The header holder is told whether the event is not third-party, fixed at creation
            // time.
            return new DetailEventDetailsHeaderViewHolder(context, inflater.inflate(R.layout.item_detail_event_programs_header, group, false), !ProgramUtil.isThirdParty(this.event));
        } else {
            return new DetailEventDetailsHolder(context, inflater.inflate(R.layout.item_detail_event_programs, group, false), expandableManager, this);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup group, int viewType) {
        return createFightCardViewHolder(group, viewType);
    }

    public DetailEventProgramFightCardViewHolder createFightCardViewHolder(ViewGroup parent, int viewType) {
        if (VIEW_TYPE_CHILD_3RD == viewType) {
            return new DetailEventProgramFightCardViewHolder(inflater.inflate(R.layout.item_detail_event_programs_fight_card_3rd_party, parent, false));
        } else {
            return new DetailEventProgramFightCardViewHolder(inflater.inflate(R.layout.item_detail_event_programs_fight_card, parent, false));
        }
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        Object item = getItem(groupPosition);

        // Finds the header by comparing with the same localized string, giving -1 if no header was
        // added.
        int fightcard = this.items.indexOf(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.fightcard"));
        this.fightCardPosition = fightcard;
        if (holder instanceof DetailEventDetailsHeaderViewHolder) {
            DetailEventDetailsHeaderViewHolder casted = (DetailEventDetailsHeaderViewHolder) holder;
            casted.bindHeader((String) item, expandableManager.isAllGroupsExpanded());
            casted.setExpandListener(expandCollapseListener);
            casted.setShowResultListener(showResultListener);
        } else {
            NLSProgram program = (NLSProgram) item;

            DetailEventDetailsHolder detailEventDetailsHolder = (DetailEventDetailsHolder) holder;

            // Only programs after the header can expand. For [B, header, A, C], fightcard is 1, so
            // B is disabled while A and C are enabled; with no header, fightcard is -1 and every
            // program is enabled.
            detailEventDetailsHolder.setExpandEnabled(fightcard < groupPosition);

            detailEventDetailsHolder.setAccessWatching(TextUtils.equals(selectedProgramId, program.getId()));

            detailEventDetailsHolder.bindProgram(program, groupPosition);
            detailEventDetailsHolder.setAccessListener(accessBtnClickListener);
            detailEventDetailsHolder.setExpandListener(expandCollapseListener);

            // Only the last group shows its divider.
            if (groupPosition == this.items.size() - 1) {
                detailEventDetailsHolder.setDividerVisible(true);
            } else {
                detailEventDetailsHolder.setDividerVisible(false);
            }
        }
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        bindFightCardViewHolder((DetailEventProgramFightCardViewHolder) holder, groupPosition, childPosition, viewType);
    }

    /**
     * For header groups nlsProgram is null, and fightCard or stats may be null. The playing flag
     * is set only for program groups, where it marks cards of the program that matches the current
     * event.
     */
    public void bindFightCardViewHolder(DetailEventProgramFightCardViewHolder holder, int groupPosition, int childPosition, int viewType) {

        Object item = getItem(groupPosition);

        boolean program = item instanceof NLSProgram;

        NLSProgram nlsProgram = program ? (NLSProgram) item : null;

        FightCard fightCard = getFightCard(groupPosition, childPosition);

        FightCardViewStats stats = getViewStats(groupPosition, childPosition);

        holder.bindFightCard(nlsProgram, fightCard, stats);

        if (program) {
            holder.setPlaying(ProgramUtil.isSameProgram(this.event, (NLSProgram) item));
        }

        holder.setFightCardListener(fightCardClickListener);
    }

    /**
     * A group may expand or collapse only when it has a non-empty card list, so header groups
     * cannot.
     */
    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        List<FightCard> fightCards = getFightCardsAt(groupPosition);

        return fightCards != null && !fightCards.isEmpty();
    }

    public void setFightCardClickListener(FightCardHeaderView.OnFightCardClickListener fightCardClickListener) {
        this.fightCardClickListener = fightCardClickListener;
    }

    /**
     * Saves the preference, then rebinds every row.
     */
    public class ShowResultListener {
        public void setShowResult(boolean show) {
            SharedPreferenceUtil.saveShowResult(context, show);
            notifyDataSetChanged();
        }
    }

    public class ExpandOrCollapsedAllListener {
        /**
         * With no fight cards registered, shows a toast and returns true without touching any
         * group. A non-null isExpand only rebinds the header row and reports the current state.
         * Null toggles the groups: it collapses all if all are expanded, and otherwise expands
         * all.
         */
        public boolean toggleExpandAll(Boolean isExpand) {

            if (fightCardsByProgram == null || fightCardsByProgram.isEmpty()) {

                Toast.makeText(context, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.fightcardunavailable"), Toast.LENGTH_LONG).show();

                return true;
            }

            if (isExpand != null) {

                // Uses the header index recorded at the last group bind.
                expandableManager.notifyGroupItemChanged(fightCardPosition);

                return expandableManager.isAllGroupsExpanded();
            }

            if (expandableManager.isAllGroupsExpanded()) {
                expandableManager.collapseAll();
            } else {
                expandableManager.expandAll();
            }

            // Reports the state after the toggle.
            return expandableManager.isAllGroupsExpanded();
        }
    }

}
