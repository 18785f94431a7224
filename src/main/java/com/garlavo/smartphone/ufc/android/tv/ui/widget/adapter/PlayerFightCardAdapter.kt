/*
 * Shows a flat list in which each program gets a header row, followed by one row for each fight
 * card cached for it. setPrograms replaces the programs and selects one, putFightCards stores the
 * cards of one program id, and both rebuild the whole list from scratch. A fight-card row is
 * highlighted only when both its program and its event key match the selected ids.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.bean.FightCard
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFightCard
import com.garlavo.smartphone.ufc.android.tv.ui.player.PlayerFightCardFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.DataBindingHolder

class PlayerFightCardAdapter(context: Context, listener: DataBindingListener<UIFightCard>) : DataBindingAdapter<UIFightCard>(context, listener, 1.05f) {

    private var clickListener: PlayerFightCardFragment.OnFightCardClickListener? = null
    private val programs: MutableList<NLSProgram> = ArrayList()
    /**
     * A later putFightCards for the same id replaces the earlier list, and cards of programs not
     * in programs stay cached but are not shown.
     */
    private val fightCardsByProgram: MutableMap<String, List<FightCard>> = HashMap<String, List<FightCard>>()
    private val programIdByFightCard: MutableMap<FightCard, String> = HashMap()
    var selectedProgramId: String? = null
    var selectedFightCardId: String? = null


    init {
        setHasStableIds(true)
    }

    val fightCardsForSelectedProgram: List<FightCard>?
        get() = selectedProgramId?.run {
            fightCardsByProgram[this]
        }

    fun setOnFightCardClickListener(l: PlayerFightCardFragment.OnFightCardClickListener?) {
        clickListener = l
    }

    fun setPrograms(program: NLSProgram, programs: List<NLSProgram>) {
        this.programs.clear()
        this.programs.addAll(programs)
        selectedProgramId = program.id
        // Cached fight cards survive a program change; only the card selection resets.
        selectedFightCardId = null
        rebuildItems()
    }

    fun putFightCards(programId: String, fightCards: List<FightCard>) {
        fightCardsByProgram[programId] = fightCards
        fightCards.forEach { fightCard ->
            this.programIdByFightCard[fightCard] = programId
        }
        rebuildItems()
    }

    private fun rebuildItems() {
        getItems().clear()
        programs.forEach { program ->
            UIFightCard(program, null).also {
                it.isForceVisible = program.id == selectedProgramId
                getItems().add(it)
            }
            // Example: programs P1 with two cached cards and P2 with none give P1 header, P1 card,
            // P1 card, P2 header. Only the selected program's header has isForceVisible set.
            getItems().addAll((fightCardsByProgram[program.id] ?: ArrayList()).map { UIFightCard(program, it) })
        }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (getItems()[position].isFightCardMissing) FLAG_HEADER else FLAG_ITEM
    }

    override fun bindHolder(holder: DataBindingHolder<UIFightCard>, position: Int) {
        super.bindHolder(holder, position)
        //selection
        if (getItemViewType(position) == FLAG_ITEM) {
            val item = getItem(position)
            // A null selectedFightCardId never highlights a row, even when an event key is null
            // too.
            holder.itemView.isSelected = item is UIFightCard
                    && item.id == selectedProgramId
                    && selectedFightCardId == item.eventKey
                    && selectedFightCardId != null

        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as DataBindingHolder<UIFightCard>, position)
    }

    override fun getLayoutResId(viewType: Int): Int {
        return if (viewType == FLAG_HEADER) {
            R.layout.item_player_video_fight_card_title
        } else {
            R.layout.item_player_video_fight_card
        }
    }

    override fun getItemId(position: Int): Long {
        // Ids are positions, so a row's id changes whenever rebuildItems shifts it.
        return position.toLong()
    }

    companion object {
        private const val FLAG_HEADER = 1
        private const val FLAG_ITEM = 2
    }
}
