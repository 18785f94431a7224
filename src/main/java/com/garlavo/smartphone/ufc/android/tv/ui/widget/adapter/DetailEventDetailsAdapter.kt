/*
 * Builds one flat list from event programs and their fight cards, with each program row followed
 * by its fight card rows. setPrograms sets the programs and putFightCards stores cards per program
 * id; both rebuild displayItems, which supplies the row count, the view types and the binding.
 * programByFightCard links each card to its program, so a card row can be bound and its clicks
 * passed to the fragment callback with the full card list of that program.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter

import android.content.Context
import android.view.ViewGroup
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.bean.FightCard
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.detail.DetailMasterEventFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.OnAccessBtnClickListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.BaseRecyclerViewHolder
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.DetailEventFightCardViewHolder
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.DetailEventProgramViewHolder
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil

class DetailEventDetailsAdapter(context: Context) : BaseRecyclerAdapter<BaseRecyclerViewHolder>(context), DetailEventFightCardViewHolder.OnFightCardViewClickListener {
    private val context: Context
    private val eventPrograms = ArrayList<NLSProgram>()
    /**
     * The key is the eventId passed to putFightCards and is matched against program.id in
     * rebuildItems, so cards appear only under a program with that id.
     */
    private val fightCardsByProgramId = HashMap<String, ArrayList<FightCard>>()
    private val programByFightCard = HashMap<FightCard, NLSProgram>()
    /**
     * Rows as RecyclerView sees them: NLSProgram and FightCard objects mixed, so adapter positions
     * index this list.
     */
    private val displayItems = ArrayList<Any>()
    private var fragmentCallback: DetailMasterEventFragment.FragmentCallback? = null
    private var accessBtnClickListener: OnAccessBtnClickListener? = null
    private var mainProgram: NLSProgram? = null


    init {
        this.context = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: BaseRecyclerViewHolder, position: Int) {
        bindItemViewHolder(holder, position)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
        return if (TYPE_PROGRAM == viewType) {
            val itemView = getInflater().inflate(R.layout.item_detail_event_programs, parent, false)
            DetailEventProgramViewHolder(context, itemView)
        } else {
            val itemView = getInflater().inflate(R.layout.item_detail_event_programs_fight_card, parent, false)
            DetailEventFightCardViewHolder(context, itemView, this)
        }
    }

    fun bindItemViewHolder(holder: BaseRecyclerViewHolder, position: Int) {
        val data = getItemAt(position)
        // Both holder and data must match the same type; otherwise the row is left as it is.
        if (holder is DetailEventProgramViewHolder && data is NLSProgram) {
            holder.bind(data)
            accessBtnClickListener?.let {
                holder.setAccessBtnClickListener(it)
            }
        } else if (holder is DetailEventFightCardViewHolder && data is FightCard) {
            // Without a program for this card the holder is not bound.
            val relatedProgram = programByFightCard[data] ?: return
            holder.bind(relatedProgram, data)
        }
    }

    override fun getItemCount(): Int {
        return displayItems.size
    }

    /**
     * Anything that is not a FightCard counts as a program row.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItemAt(position)
        return if (item is FightCard) {
            TYPE_FIGHT_CARD
        } else {
            TYPE_PROGRAM
        }
    }

    private fun getItemAt(position: Int): Any {
        return displayItems[position]
    }

    fun setAccessBtnClickListener(listener: OnAccessBtnClickListener) {
        this.accessBtnClickListener = listener
    }

    fun setFragmentCallback(fragmentCallback: DetailMasterEventFragment.FragmentCallback?) {
        this.fragmentCallback = fragmentCallback
    }

    /**
     * A null id or list is ignored; a new list for the same id replaces the old one.
     */
    fun putFightCards(eventId: String?, fightCards: ArrayList<FightCard>?) {
        if (eventId == null || fightCards == null) {
            return
        }
        fightCardsByProgramId[eventId] = fightCards
        rebuildItems()
    }

    /**
     * Programs without a valid event id come first, then those with one, each group keeping its
     * order: [P1 valid, P2 missing, P3 valid] becomes [P2, P1, P3]. The main program is shown only
     * when the list is empty.
     */
    fun setPrograms(mainProgram: NLSProgram, eventPrograms: List<NLSProgram>) {
        this.mainProgram = mainProgram
        this.eventPrograms.clear()

        val validEventIdPrograms = ArrayList<NLSProgram>()
        val missingEventIdPrograms = ArrayList<NLSProgram>()
        for (program in eventPrograms) {
            if (CoreProgramUtil.hasValidEventId(program)) {
                validEventIdPrograms.add(program)
            } else {
                missingEventIdPrograms.add(program)
            }
        }

        this.eventPrograms.addAll(missingEventIdPrograms)
        this.eventPrograms.addAll(validEventIdPrograms)
        if (this.eventPrograms.isEmpty()) {
            this.eventPrograms.add(mainProgram)
        }
        rebuildItems()
        notifyDataSetChanged()
    }

    /**
     * Each program is followed by its cards, and every card listed is linked back to that program
     * for binding and clicks.
     */
    private fun rebuildItems() {
        displayItems.clear()
        for (program in eventPrograms) {
            displayItems.add(program)
            val fightCards = fightCardsByProgramId[program.id]
            if (fightCards != null) {
                displayItems.addAll(fightCards)
                for (fightCard in fightCards) {
                    programByFightCard[fightCard] = program
                }
            }
        }
    }

    override fun onFightCardClick(relatedProgram: NLSProgram, fightCard: FightCard) {
        if (fragmentCallback != null) {
            // Passes an empty list when no cards are stored under the program's id.
            fragmentCallback!!.onFightCardClick(relatedProgram, fightCard, fightCardsByProgramId[relatedProgram.id] ?: ArrayList())
        }
    }

    /**
     * A row's height is its item height plus its top margin, both taken from the dimension
     * resources for its type; getItemViewType returns only these two types.
     */
    fun getItemHeight(pos: Int): Int {
        return when (getItemViewType(pos)) {
            TYPE_PROGRAM -> {
                getDimenPixelOffset(R.dimen.program_detail_event_program_item_height) +
                        getDimenPixelOffset(R.dimen.program_detail_event_program_margin_top)
            }

            TYPE_FIGHT_CARD -> {
                getDimenPixelOffset(R.dimen.program_detail_event_fight_card_item_height) +
                        getDimenPixelOffset(R.dimen.program_detail_event_fight_card_margin_top)
            }

            else -> 0
        }
    }

    fun getDimenPixelOffset(resId: Int): Int {
        return context.resources.getDimensionPixelOffset(resId)
    }

    companion object {
        /**
         * The values only need to differ so the two row layouts can be told apart.
         */
        private const val TYPE_FIGHT_CARD = 10
        private const val TYPE_PROGRAM = 20
    }
}
