/*
 * Binds one fight card row with two fighter columns: red on the left and blue on the right, each
 * with an image, weight class, names and champion, rank and pfp badges. It also fills a result
 * area with win and draw markers, a live label, the round and the method. The constructor looks up
 * every view once and sets the fixed localized labels from the companion object. `bind` stores the
 * program and card for the row's click handler, fills both columns and then calls
 * `bindFightResult`. That last step decides what to show from a stored preference and from whether
 * the card is active.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.garlavo.app.core.ui.widget.NLImageView
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.bean.FightCard
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.util.CoreAssistUtil
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil
import com.garlavo.smartphone.ufc.android.util.setTextOrEmpty
import com.garlavo.smartphone.ufc.android.util.setUpperText
import com.garlavo.smartphone.ufc.android.util.setViewVisibility

class DetailEventFightCardViewHolder : BaseRecyclerViewHolder {

    /**
     * Kept only so `bindFightResult` can read the show-result preference on every bind.
     */
    private val context: Context
    /**
     * Nullable, like `rightImage`, `round` and `method`. Calls on these views go through `?.`, so
     * the text fields still bind when the layout has no such view.
     */
    private val leftImage: NLImageView?
    private val leftWin: TextView
    private val leftDraw: TextView
    private val leftRank: TextView
    private val leftChampion: TextView
    private val leftWeightClass: TextView
    private val leftPfp: TextView
    private val leftName: TextView
    private val leftSubName: TextView
    private val rightImage: NLImageView?
    private val rightRank: TextView
    private val rightChampion: TextView
    private val rightWin: TextView
    private val rightDraw: TextView
    private val rightWeightClass: TextView
    private val rightPfp: TextView
    private val rightName: TextView
    private val rightSubName: TextView
    private val round: TextView?
    private val method: TextView?
    private val live: TextView

    /**
     * Set by `bind` and read by the click listener. Before the first `bind` both are null, so a
     * click reports nothing.
     */
    private var program: NLSProgram? = null
    private var fightCard: FightCard? = null

    constructor(context: Context, itemView: View, listener: OnFightCardViewClickListener)
        : super(itemView, context.resources.getDimension(R.dimen.program_detail_event_elevation)) {
        this.context = context
        leftImage = findItemView(R.id.fight_card_image_left)
        leftWin = findItemView(R.id.fight_card_win_left)
        leftDraw = findItemView(R.id.fight_card_draw_left)
        leftRank = findItemView(R.id.fight_card_info_left_rank)
        leftChampion = findItemView(R.id.fight_card_info_left_champion)
        leftWeightClass = findItemView(R.id.fight_card_info_left_weight_class)
        leftPfp = findItemView(R.id.fight_card_info_left_pfp)
        leftName = findItemView(R.id.fight_card_info_left_name)
        leftSubName = findItemView(R.id.fight_card_info_left_sub_name)

        rightImage = findItemView(R.id.fight_card_image_right)
        rightRank = findItemView(R.id.fight_card_info_right_rank)
        rightChampion = findItemView(R.id.fight_card_info_right_champion)
        rightWin = findItemView(R.id.fight_card_win_right)
        rightDraw = findItemView(R.id.fight_card_draw_right)
        rightWeightClass = findItemView(R.id.fight_card_info_right_weight_class)
        rightPfp = findItemView(R.id.fight_card_info_right_pfp)
        rightName = findItemView(R.id.fight_card_info_right_name)
        rightSubName = findItemView(R.id.fight_card_info_right_sub_name)

        round = findItemView(R.id.fight_card_round)
        method = findItemView(R.id.fight_card_method)

        live = findItemView(R.id.fight_card_live)

        // The win, champion and live labels are set once per holder. `bind` only toggles the
        // visibility of these views and never rewrites their text.
        leftWin.setTextOrEmpty(winLabel)
        rightWin.setTextOrEmpty(winLabel)

        // The listener fires only when both `program` and `fightCard` are non-null. Inside the
        // nested `apply`, `this` is the fight card.
        itemView.setOnClickListener {
            program?.apply {
                fightCard?.apply {
                    listener.onFightCardClick(program = this@DetailEventFightCardViewHolder
                            .program ?: return@setOnClickListener, fightCard = this)
                }
            }
        }

        leftChampion.setTextOrEmpty(championLabel)
        rightChampion.setTextOrEmpty(championLabel)

        live.setTextOrEmpty(liveLabel)
    }

    fun bind(program: NLSProgram, fightCard: FightCard) {
        this.program = program
        this.fightCard = fightCard

        // The boolean picks the side: `true` gives the red (left) fighter's image and `false` the
        // blue (right) one.
        val leftImageUrl = CoreAssistUtil.getFighterImageUrl(fightCard, true)
        val leftWeightClass = fightCard.red.weightClass
        val leftFullName = fightCard.red.fullName
        val leftNickName = fightCard.red.displayNickName

        val rightImageUrl = CoreAssistUtil.getFighterImageUrl(fightCard, false)
        val rightWeightClass = fightCard.blue.weightClass
        val rightFullName = fightCard.blue.fullName
        val rightNickName = fightCard.blue.displayNickName

        // The receivers are the image views. The text views are reached through the holder's
        // fields, which the local variables of the same names shadow here (hence `this.leftRank`
        // below).
        leftImage.bindLeftFighter(leftImageUrl, leftWeightClass, leftFullName, leftNickName)
        rightImage.bindRightFighter(rightImageUrl, rightWeightClass, rightFullName, rightNickName)

        val leftIsChampion = fightCard.red?.isChamp ?: false
        val leftRank = fightCard.red?.rank
        val leftPfp = fightCard.red?.pfp

        // Champion and rank are exclusive. For example, `isChamp` false with rank 3 shows the
        // rank, formatted with `pfpNumberLabel`. `isChamp` true hides the rank even when one is
        // set. A non-champion with a null rank shows neither.
        leftChampion.setViewVisibility(leftIsChampion)
        this.leftRank.setViewVisibility(!leftIsChampion && leftRank != null)
        // Rank text is written only when the view is shown. A hidden view keeps the text from an
        // earlier card that this recycled holder displayed.
        if (!leftIsChampion && leftRank != null) this.leftRank.setTextOrEmpty(
            pfpNumberLabel?.format(leftRank)
        )

        // The pfp badge depends only on `pfp` being non-null and is independent of champion
        // status.
        this.leftPfp.setViewVisibility(leftPfp != null)
        if (leftPfp != null) this.leftPfp.setTextOrEmpty(pfpLabel?.format(leftPfp))

        // The blue fighter follows the same champion, rank and pfp rules in the right column.
        val rightIsChampion = fightCard.blue?.isChamp ?: false
        val rightRank = fightCard.blue?.rank
        val rightPfp = fightCard.blue?.pfp

        rightChampion.setViewVisibility(rightIsChampion)
        this.rightRank.setViewVisibility(!rightIsChampion && rightRank != null)
        if (!rightIsChampion && rightRank != null) this.rightRank.setTextOrEmpty(
            pfpNumberLabel?.format(rightRank)
        )

        this.rightPfp.setViewVisibility(rightPfp != null)
        if (rightPfp != null) this.rightPfp.setTextOrEmpty(pfpLabel?.format(rightPfp))

        // Result views are bound last, after both fighter columns.
        bindFightResult(fightCard)
    }

    /**
     * A null URL sets a transparent background instead of loading an image. A null receiver skips
     * the image step, but the three texts are still set.
     */
    private fun NLImageView?.bindLeftFighter(imageUrl: String?, weightClass: String?, name: String,
                                             subName: String?) {
        if (imageUrl != null) this?.setUrl(imageUrl)
        else this?.setBackgroundResource(R.color.color_common_transparent)
        leftWeightClass.setUpperText(weightClass)
        leftName.setUpperText(name)
        leftSubName.setTextOrEmpty(subName)
    }

    /**
     * Mirror of `bindLeftFighter`, writing the right-column text views.
     */
    private fun NLImageView?.bindRightFighter(imageUrl: String?, weightClass: String?, name: String,
                                              subName: String?) {
        if (imageUrl != null) this?.setUrl(imageUrl)
        else this?.setBackgroundResource(R.color.color_common_transparent)
        rightWeightClass.setUpperText(weightClass)
        rightName.setUpperText(name)
        rightSubName.setTextOrEmpty(subName)
    }

    /**
     * With `showResult` false, win, draw, round and method are all hidden and only live can show.
     * With `showResult` true and the card active, win and draw follow each fighter's flags, live
     * shows, and round and method stay hidden. With `showResult` true and the card inactive, round
     * and method show and live is hidden.
     */
    private fun bindFightResult(card: FightCard) {
        val showResult = SharedPreferenceUtil.isShowResult(context)
        val isCardActive = CoreProgramUtil.isCardActive(card)
        rightWin.setViewVisibility(if (showResult) card.blue.isWin else false, false)
        leftWin.setViewVisibility(if (showResult) card.red.isWin else false, false)
        rightDraw.setViewVisibility(if (showResult) card.blue.isDraw else false, false)
        leftDraw.setViewVisibility(if (showResult) card.red.isDraw else false, false)
        live.setViewVisibility(isCardActive, false)

        val cardRound = card.round

        // Text is set before the visibility check, so a null `round` leaves this view with null
        // text.
        round?.text = cardRound?.displayRound
        round.setViewVisibility(showResult && !isCardActive, false)

        // Uppercased with `toUpperCase()`, which uses the default locale.
        method?.text = cardRound?.method?.toUpperCase()
        method.setViewVisibility(if (!showResult || isCardActive) false else true, false)
    }

    /**
     * Called only with a non-null program and fight card, both taken from the most recent `bind`.
     */
    interface OnFightCardViewClickListener {

        fun onFightCardClick(program: NLSProgram, fightCard: FightCard)
    }

    /**
     * Each label is read once, when the companion object is initialized. Later localization
     * changes do not reach these values. A null label makes the `?.format` calls yield null text.
     */
    companion object {

        private val winLabel: String? = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.win")

        private val championLabel: String? = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.champion")

        private val pfpLabel: String? = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fighters.pfp")

        private val pfpNumberLabel: String? = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fighters.pfp.number")

        private val liveLabel: String? = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.live")
    }
}
