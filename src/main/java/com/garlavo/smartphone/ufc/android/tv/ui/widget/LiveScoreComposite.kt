/*
 * Drives a live fan-scoring panel for one bout: a list with one row per round plus a totals row,
 * where the user picks red and blue points for the current round and sees audience scores beside
 * their own. bindFightCard resolves the current round, loads the user's per-round picks from the
 * shared-preference cache or builds blank ones from the card list, and asks FanScoringPresenter
 * for the audience board. Both presenters report to one passive view, which rebuilds the rows from
 * cardScores and audScoring and hands them to the adapter. Spinner callbacks write picks into
 * cardScores and save them. When both sides are picked they submit through
 * FanScoringSubmitPresenter, at once on a new round or after a 30 second delay otherwise.
 * setProgram should be called before bindFightCard, since the cache match, the fetch and the save
 * all read program.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget

import android.content.Context
import android.graphics.Color
import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.android.volley.VolleyError
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.bean.AudFanScoring
import com.garlavo.smartphone.ufc.android.bean.FightCard
import com.garlavo.smartphone.ufc.android.presenter.FanScoringPresenter
import com.garlavo.smartphone.ufc.android.presenter.FanScoringSubmitPresenter
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UILiveScore
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.BaseRecyclerAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.focus.HighlightFocusChangeListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.BaseRecyclerViewHolder
import com.garlavo.smartphone.ufc.android.ui.passiveview.FanScoringPassiveView
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil
import com.garlavo.toolkit.util.ParseUtil

class LiveScoreComposite(item: View, private val context: Context) {

    private val titleLayout: LinearLayout
    private val itemList: RecyclerView
    private val adapter: InfoItemAdapter

    /**
     * Index of the round being scored, or -1 when the card has no cr; it is also the adapter row
     * that gets spinners. lastRound is the round of the last scheduleSubmit call and starts at -1,
     * so the first call counts as a new round.
     */
    private var currentRound: Int = 0
    private var lastRound: Int = -1

    private var program: NLSProgram? = null
    private var fightCard: FightCard? = null
    private var audScoring: AudFanScoring? = null
    /**
     * Latest red and blue points picked for the current round, where 0 means nothing is picked
     * yet; submissions are skipped while either is 0.
     */
    private var redSelection: Int = 0
    private var blueSelection: Int = 0
    /**
     * Set once a spinner has delivered a callback since showEditable armed it; while false, the
     * next callback is treated as programmatic and does not save.
     */
    private var redSelected = false
    private var blueSelected = false
    /**
     * The delayed submission queued by scheduleSubmit, kept so that a newer pick or stop can
     * remove it from handler.
     */
    private var pendingSubmit: Runnable? = null
    /**
     * The user's picks for every bout of the event, one Prediction per round; this is the list
     * written to and restored from SharedPreferenceUtil.
     */
    private val cardScores = mutableListOf<SharedPreferenceUtil.OneFightCardScore>()
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so the
     * delayed submit runs on that thread.
     */
    private val handler = Handler()

    init {
        this.titleLayout = item.findViewById(R.id.player_live_scoring_item_title)
        this.itemList = item.findViewById(R.id.player_live_scoring_item_list)
        this.adapter = InfoItemAdapter(context)
        // Item ids are row positions (see getItemId), which stay stable because every refresh
        // rebuilds the rows in the same round order.
        adapter.setHasStableIds(true)
        itemList.adapter = adapter
        // With no item animator, notifyItemChanged on the totals row and full refreshes redraw
        // rows in place instead of animating them.
        itemList.itemAnimator = null
    }

    /**
     * @param program NLSProgram
     */
    fun setProgram(program: NLSProgram){
        this.program = program
    }

    fun bindFightCard(fightCard: FightCard, allFightCard: List<FightCard>) {
        // Scoring requests for the previous card are cancelled first, because the passive view
        // renders against whichever fightCard is current when a response arrives.
        scoringPresenter.cancelRequests()
        this.fightCard = fightCard

        //current round
        currentRound = if (fightCard.cr != null) {
            // A null cr gives -1, which matches no row index, so no row becomes editable and
            // submitScoring refuses to send.
            ParseUtil.parseInt(fightCard.cr)
        } else {
            -1
        }

        //initialize drop down data if the round changed.
        if (lastRound != currentRound) {
            // lastRound only moves in scheduleSubmit, so the selections are reset on each bind
            // until a submission has been scheduled for this round. For example, with lastRound 1
            // and cr "2", both selections go back to 0.
            initDropDownData()
        }

        loadCardScores(allFightCard)

        fetchScoring()
    }

    /**
     * Load [cardScores] from cache or [allFightCard]
     *
     * @param allFightCard List<FightCard>?
     */
    private fun loadCardScores(allFightCard: List<FightCard>?) {

        // Cached picks are used only when they belong to this program's event. With program unset,
        // program?.id is null and a non-null eventId never matches, so the list is rebuilt from
        // allFightCard. When neither source applies, cardScores keeps its old contents.
        val yourScores = SharedPreferenceUtil.loadSerializedScores(context) as? SharedPreferenceUtil.YourScores
        if (yourScores != null
                && yourScores.eventId != null
                && yourScores.eventId == program?.id) {
            cardScores.clear()
            cardScores.addAll(yourScores.oneFightCardScores)
        } else if (allFightCard != null) {
            cardScores.clear()
            cardScores.addAll(allFightCard.map {
                createCardScore(it)
            })
        }
    }

    /**
     * Init score options according to [FightCard]
     *
     * @param fightCard FightCard
     * @return OneFightCardScore
     */
    private fun createCardScore(fightCard: FightCard): SharedPreferenceUtil.OneFightCardScore {
        // Builds blank picks for each round. A roundsNum of "3" gives predictions with roud "0",
        // "1" and "2" and "--" on both sides, while a roundsNum that yields the default 0 gives
        // IntRange(0, -1), an empty list.
        val numberRounds = ParseUtil.parseIntOrDefault(fightCard.roundsNum, 0)
        val scores = IntRange(0, numberRounds - 1).map {
            createPrediction(it.toString())
        }
        return SharedPreferenceUtil.OneFightCardScore(fightCard.bout, scores)
    }

    /**
     * Create [FightCard.Prediction] instance
     *
     * @param roundString String
     * @return Prediction
     */
    private fun createPrediction(roundString: String): FightCard.Prediction {
        val pred = FightCard.Prediction()
        pred.apply {
            // "--" is the same placeholder that the spinners show at position 0 and that the
            // totals skip.
            red = "--"
            blue = "--"
            roud = roundString
        }
        return pred
    }

    /**
     * Fetch audience score board
     */
    private fun fetchScoring() {
        // Audience scores are requested only for live or upcoming programs with a bound card;
        // otherwise this call does not lead to a row rebuild.
        if ((CoreProgramUtil.isLive(program) || CoreProgramUtil.isUpcoming(program)) && fightCard != null) {
            scoringPresenter.loadProgram(program, true)
        }
    }

    private fun initDropDownData() {
        redSelection = 0
        blueSelection = 0
    }

    /**
     * Find a [SharedPreferenceUtil.OneFightCardScore] by [FightCard.bout]
     *
     * @param fightCard FightCard?
     * @return OneFightCardScore?
     */
    private fun findScoreByBout(list: MutableList<SharedPreferenceUtil.OneFightCardScore>?, fightCard: FightCard?)
            : SharedPreferenceUtil.OneFightCardScore? {
        if (fightCard == null || list == null) {
            return null
        }
        // Matches by bout id and returns the first hit, or null when the bout has no entry.
        return list.find {
            it.fightCardId == fightCard.bout
        }
    }

    /**
     * Submit score immediately when the round changed since the last submit,
     * otherwise wait for 30s.
     *
     */
    private fun scheduleSubmit() {
        // Submission throttle: the first save in a new round goes out at once, and later saves in
        // the same round replace any queued submit with one due 30 seconds later. Example: with
        // lastRound -1 and currentRound 2, the submit goes out now and lastRound becomes 2.
        // Picking again in round 2 queues a submit, and a third pick within 30 seconds cancels it
        // and queues a fresh one.
        if (lastRound != currentRound) {
            submitScoring(fightCard, redSelection, blueSelection)
        } else {
            pendingSubmit?.apply {
                handler.removeCallbacks(this)
            }
            val fightCard = fightCard ?: return
            // The values are copied into locals so the delayed submit sends the picks as they were
            // when queued, even if the fields change before it fires.
            val redSelection = redSelection
            val blueSelection = blueSelection
            pendingSubmit = Runnable {
                submitScoring(fightCard, redSelection, blueSelection)
                pendingSubmit = null
            }
            handler.postDelayed(pendingSubmit, 30000)
        }
        lastRound = currentRound
    }

    fun stop() {
        // Also drops any queued submission, so nothing is sent after the panel stops.
        scoringPresenter.destroy()
        pendingSubmit?.let {
            handler.removeCallbacks(it)
        }
    }

    fun cancelRefresh() {
        scoringPresenter.cancelRefresh()
    }

    fun saveScores() {
        val apiManager = APIManager.getDefault()
        // Without a login nothing is stored or submitted; the user only sees the localized sign-in
        // message.
        if (!apiManager.isLoggedIn()) {
            Toast.makeText(context,
                    ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.personalize.authmsg"),
                    Toast.LENGTH_LONG).show()
            return
        }
        val program = program ?: return
        //save the scores user have predicted
        SharedPreferenceUtil.saveSerializedScores(SharedPreferenceUtil.YourScores(program.id, cardScores), context)

        // The cache is written even when one side is unpicked, but a submission needs both sides.
        if (redSelection == 0 || blueSelection == 0) {
            return
        }

        scheduleSubmit()
    }

    /**
     * Submit user score
     *
     * @param fightCard FightCard?
     * @param red Int
     * @param blue Int
     */
    private fun submitScoring(fightCard: FightCard?, red: Int, blue: Int) {
        // Final guard shared by immediate and delayed submits: both sides must be picked, a card
        // must be present and a current round must be known.
        if (red == 0 || blue == 0
                || fightCard == null || fightCard.cr == null) {
            return
        }
        submitPresenter.submitScore(fightCard, red, blue)
    }

    /**
     * Handles red spinner picks. It stores the text in the current round's prediction, updates
     * redSelection for real numbers, saves only from the second callback on, and then recomputes
     * the red total.
     */
    private val redSpinnerListener: AdapterView.OnItemSelectedListener = object : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            val apiManager = APIManager.getDefault()
            val str = parent.getItemAtPosition(position).toString()
            if (apiManager.isLoggedIn()) {
                // The pick is stored in cardScores only for logged-in users; currentRound selects
                // the prediction of the round being scored.
                findScoreByBout(cardScores, fightCard)?.predictions?.get(currentRound)?.red = str
            }
            // Picking "--" leaves redSelection unchanged, though the prediction still stores "--".
            if (str != "--") {
                redSelection = ParseUtil.parseInt(str)
            }

            // The first callback after showEditable is the spinner echoing setSelection, so it
            // only arms the flag.
            if (redSelected) {
                saveScores()
            } else {
                redSelected = true
            }
            adapter.updateRedTotal()
        }

        override fun onNothingSelected(parent: AdapterView<*>) {}
    }

    /**
     * Mirrors the red listener for the blue side, updating blueSelection and the blue total.
     */
    private val blueSpinnerListener: AdapterView.OnItemSelectedListener = object : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            val apiManager = APIManager.getDefault()
            val str = parent.getItemAtPosition(position).toString()
            if (apiManager.isLoggedIn()) {
                findScoreByBout(cardScores, fightCard)?.predictions?.get(currentRound)?.blue = str
            }
            if (str != "--") {
                blueSelection = ParseUtil.parseInt(parent.getItemAtPosition(position).toString())
            }
            if (blueSelected) {
                saveScores()
            } else {
                blueSelected = true
            }
            adapter.updateBlueTotal()
        }

        override fun onNothingSelected(parent: AdapterView<*>) {}
    }

    /**
     * Receives results from both presenters; each callback rebuilds the rows from cardScores and
     * the latest audScoring.
     */
    private val passiveView = object : FanScoringPassiveView {

        override fun showFanScoring(scoring: AudFanScoring?, isFromCache: Boolean) {
            audScoring = scoring
            refreshScores()
        }

        override fun showError(e: VolleyError) {
            refreshScores()
            // The title is shown on errors even when refreshScores found no picks.
            titleLayout.visibility = View.VISIBLE
        }

        override fun showContent() {
            refreshScores()
        }

        private fun refreshScores() {
            fightCard?.let {
                val fightCard = it
                // Without cached picks for this bout nothing is drawn; the title appears only when
                // the bout has at least one round.
                val predictions = findScoreByBout(cardScores, it)?.predictions
                        ?: return
                if (predictions.isNotEmpty()) {
                    titleLayout.visibility = View.VISIBLE
                }
                val rounds = audScoring?.findScoringByBout(fightCard.bout)?.rounds
                val scores = buildScores(predictions, rounds, fightCard)
                // currentRound is passed as the selected row, so the row at that index gets the
                // spinners.
                adapter.setItems(scores, currentRound)
            }
        }

        /**
         * Init round - audience score battle status
         *
         * @param rounds List<AudFanScoring.Round>?
         * @return List<UILiveScore>
         */
        private fun buildScores(predictions: List<FightCard.Prediction>?,
                                rounds: List<AudFanScoring.Round>?,
                                fightCard: FightCard
        ): List<UILiveScore> {
            // Row i pairs prediction i with audience round i. A null predictions list still gives
            // a single totals row, and the totals row is always last.
            val scores = predictions?.mapIndexed { index, prediction ->
                buildScore(prediction, rounds, index, fightCard)
            }?.toMutableList() ?: arrayListOf()
            scores.add(buildTotals(predictions, fightCard))
            return scores
        }

        /**
         * Round - [AudFanScoring.Round], prediction - [FightCard.Prediction]
         *
         * @param prediction FightCard.Prediction?
         * @param rounds List<AudFanScoring.Round>?
         * @return UILiveScore
         */
        private fun buildScore(prediction: FightCard.Prediction?,
                               rounds: List<AudFanScoring.Round>?,
                               index: Int,
                               fightCard: FightCard
        ): UILiveScore {
            // There may be fewer audience rounds than predictions; the missing ones become null.
            val round = if (rounds != null && index < rounds.size) {
                rounds[index]
            } else null
            val r = prediction?.red ?: "--"
            val b = prediction?.blue ?: "--"

            return UILiveScore(r, b, round, fightCard)
        }

        /**
         * Sum red/blue value
         *
         * @param predictions List<FightCard.Prediction>?
         * @return UILiveScore
         */
        private fun buildTotals(predictions: List<FightCard.Prediction>?, fightCard: FightCard): UILiveScore {

            // Sums the user's picks and skips "--", so red picks "10", "9" and "--" total 19.
            // Audience totals come from the bout's scoring and are 0 when the bout is absent; they
            // are left as built when audScoring is null.
            var r = 0
            predictions?.filter {
                it.red != "--"
            }?.forEach {
                r += ParseUtil.parseInt(it.red)
            }

            var b = 0
            predictions?.filter {
                it.blue != "--"
            }?.forEach {
                b += ParseUtil.parseInt(it.blue)
            }
            val uiScore = UILiveScore(r.toString(), b.toString(), null, fightCard, true)

            audScoring?.let {

                val scoring = it.findScoringByBout(fightCard.bout)

                val rt = scoring?.redTotal ?: 0
                val bt = scoring?.blueTotal ?: 0
                uiScore.redScore = rt.toString()
                uiScore.blueScore = bt.toString()
            }
            return uiScore
        }
    }

    private val scoringPresenter = FanScoringPresenter(passiveView)
    private val submitPresenter = FanScoringSubmitPresenter(passiveView)

    /**
     * Holds the rows built by the passive view and renders them; the row at selectedPosition is
     * the editable one.
     */
    private inner class InfoItemAdapter(context: Context) : BaseRecyclerAdapter<RecyclerView.ViewHolder>(context) {

        private val inflater = LayoutInflater.from(context)
        private val dataList = mutableListOf<UILiveScore>()
        private var selectedPosition: Int = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemViewHolder(parent, viewType)
        }

        fun setItems(dataList: List<UILiveScore>, selectedPosition: Int) {
            this.dataList.clear()
            this.dataList.addAll(dataList)
            // selectedPosition is kept as given, so a value outside the list, such as -1, leaves
            // every row read-only.
            this.selectedPosition = selectedPosition
            notifyDataSetChanged()
        }

        private fun createItemViewHolder(parent: ViewGroup?, viewType: Int): InfoItemViewHolder {
            val view = inflater.inflate(R.layout.item_player_live_scoring, parent, false)
            return InfoItemViewHolder(view)
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            bindItemViewHolder((viewHolder as InfoItemViewHolder), position)
        }

        private fun bindItemViewHolder(viewHolder: InfoItemViewHolder, position: Int) {
            viewHolder.bind(dataList[position], selectedPosition == position)
        }

        // Recomputes only the totals row after a pick. It reads cardScores rather than the rows,
        // because spinner picks write to cardScores directly. It relies on buildScores having
        // appended the totals row.
        fun updateRedTotal() {
            val totalIndex = dataList.indexOfFirst { it.total }

            val predictions = findScoreByBout(cardScores, fightCard)?.predictions
            var r = 0
            predictions?.filter {
                it.red != "--"
            }?.forEach {
                r += ParseUtil.parseInt(it.red)
            }
            dataList.get(totalIndex).redPrediction = r.toString()
            notifyItemChanged(totalIndex)
        }

        fun updateBlueTotal() {
            val totalIndex = dataList.indexOfFirst { it.total }

            val predictions = findScoreByBout(cardScores, fightCard)?.predictions
            var b = 0
            predictions?.filter {
                it.blue != "--"
            }?.forEach {
                b += ParseUtil.parseInt(it.blue)
            }
            dataList.get(totalIndex).bluePrediction = b.toString()
            notifyItemChanged(totalIndex)
        }

        // Ids equal positions, which matches setHasStableIds(true) in the outer init.
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    private inner class InfoItemViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

        private val redAudText = itemView.findViewById<TextView>(R.id.player_video_live_scoring_red_aud)
        private val redYouText = itemView.findViewById<TextView>(R.id.player_video_live_scoring_red_you)
        private val redSpinner = itemView.findViewById<Spinner>(R.id.player_video_live_scoring_red_live_spinner)
        private val roundText = itemView.findViewById<TextView>(R.id.player_video_live_scoring_round)
        private val blueSpinner = itemView.findViewById<Spinner>(R.id.player_video_live_scoring_blue_live_spinner)
        private val blueYouText = itemView.findViewById<TextView>(R.id.player_video_live_scoring_blue_you)
        private val blueAudText = itemView.findViewById<TextView>(R.id.player_video_live_scoring_blue_aud)

        /**
         * Each holder has one adapter, shared by its red and blue spinners. Positions map to
         * points as value minus 6, so "7" is position 1 and "10" is position 4.
         */
        private val spinnerAdapter = object : ArrayAdapter<String>(this@LiveScoreComposite.context, R.layout.item_player_video_live_scoring_spinner, sample_scores) {

            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View? {
                val view = super.getDropDownView(position, convertView, parent)
                if (view is TextView) {
                    if (position == 0) {
                        view.setTextColor(Color.GRAY)
                    } else {
                        view.setTextColor(Color.BLACK)
                    }
                }
                return view
            }

            // "--" is greyed out and cannot be chosen from the drop-down, but setSelection(0) can
            // still show it.
            override fun isEnabled(position: Int): Boolean {
                return position != 0
            }
        }

        init {
            spinnerAdapter.setDropDownViewResource(R.layout.item_player_video_live_scoring_spinner_drop_down)
            // Both spinners feed the outer listeners, which write to the prediction at
            // currentRound whichever row hosts the spinner.
            redSpinner.onItemSelectedListener = redSpinnerListener
            blueSpinner.onItemSelectedListener = blueSpinnerListener
            redSpinner.adapter = spinnerAdapter
            blueSpinner.adapter = spinnerAdapter

            val tabFocusedScale = 1f
            val tabFocusedElevation = this@LiveScoreComposite.context.resources.getDimensionPixelOffset(R.dimen.common_tab_focused_elevation).toFloat()
            redSpinner.setOnFocusChangeListener(HighlightFocusChangeListener(tabFocusedScale, tabFocusedElevation))
            blueSpinner.setOnFocusChangeListener(HighlightFocusChangeListener(tabFocusedScale, tabFocusedElevation))
        }

        fun bind(uiScore: UILiveScore, isSelected: Boolean) {
            // Spinners appear only on the current round's row when a card is present; the totals
            // row and all other rows show text.
            if (isSelected && uiScore.fightCardPresent && !uiScore.total) {
                showEditable(uiScore.redPrediction, uiScore.bluePrediction)
                roundText.text = if (uiScore.round != null) ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.round.aka") + "  " + uiScore.round else null
            } else {
                showReadOnly(uiScore.redPrediction, uiScore.bluePrediction, uiScore.round)
                // showReadOnly sets the round label first; for the totals row it is replaced with
                // the localized total label.
                if (uiScore.total) {
                    roundText.text = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.total.aka")
                }
            }
            // Audience scores are set on every row, whether it is editable or not.
            redAudText.text = uiScore.redScore
            blueAudText.text = uiScore.blueScore
        }

        private fun showEditable(redPre: String, bluePre: String) {
            // setSelection below makes the spinners report a selection when the position changes,
            // and that callback is not a user choice. A flag is cleared only when such a callback
            // is still to come, so each listener skips saveScores on it and arms itself for later ones.
            val redPos = if (redPre != "--") ParseUtil.parseInt(redPre) - 6 else 0
            val bluePos = if (bluePre != "--") ParseUtil.parseInt(bluePre) - 6 else 0
            // For a pick of "9", redPos is 3. If the spinner is already laid out at position 3,
            // setSelection(3) fires no callback, so the flag stays true and the next user pick
            // saves.
            redSelected = redSpinner.isLaidOut && redSpinner.selectedItemPosition == redPos
            blueSelected = blueSpinner.isLaidOut && blueSpinner.selectedItemPosition == bluePos

            redYouText.visibility = View.GONE
            blueYouText.visibility = View.GONE
            redSpinner.visibility = View.VISIBLE
            blueSpinner.visibility = View.VISIBLE
            if (redPre != "--") {
                // Restoring a saved pick also restores redSelection, so a later blue pick can
                // submit with both sides set.
                redSelection = ParseUtil.parseInt(redPre)
                redSpinner.setSelection(redSelection - 6)
            } else {
                redSpinner.setSelection(0)
            }

            if (bluePre != "--") {
                blueSelection = ParseUtil.parseInt(bluePre)
                blueSpinner.setSelection(blueSelection - 6)
            } else {
                blueSpinner.setSelection(0)
            }
        }

        private fun showReadOnly(redScore: String, blueScore: String, round: Int?) {
            redSpinner.visibility = View.GONE
            redYouText.visibility = View.VISIBLE
            redYouText.text = redScore

            blueSpinner.visibility = View.GONE
            blueYouText.visibility = View.VISIBLE
            blueYouText.text = blueScore

            roundText.text = if (round != null) ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.round.aka") + "  " + round else null
        }

    }

    companion object {
        /**
         * Spinner choices: position 0 is the "--" placeholder and the rest are the points 7 to 10.
         */
        private val sample_scores = arrayOf("--", "7", "8", "9", "10")
    }
}
