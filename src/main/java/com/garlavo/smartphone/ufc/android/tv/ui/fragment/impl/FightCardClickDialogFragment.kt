/*
 * Shows a leanback guided-step screen for the fight card passed in its arguments, titled with the
 * versus text and a localized prompt. It offers two actions, watch fight with id 1 and view
 * matchup with id 2. Clicks go to actionListener, which the host sets after creating the fragment
 * through newInstance, and the listener is cleared on destroy.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl

import android.os.Bundle
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.smartphone.ufc.android.bean.FightCard
import com.garlavo.smartphone.ufc.android.tv.util.StatsUtils
import com.garlavo.smartphone.ufc.android.tv.util.getFragmentArgument
import java.io.Serializable

class FightCardClickDialogFragment : GuidedStepSupportFragment()
{
    interface OnActionClickedListener
    {
        fun onActionClicked(action: GuidedAction)
    }

    private var fightCard: FightCard? = null

    var actionListener: OnActionClickedListener? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Uses the same key that newInstance writes under. The card is read once here and later
        // used by onCreateGuidance.
        fightCard = getFragmentArgument("com.garlavo.intent.extra.EXTRA_KEY_FIGHT_CARD_SELECTED")
                as FightCard?
    }

    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance
    {
        // With a card, the guidance has an empty breadcrumb and no icon; without one, the default
        // guidance is shown.
        fightCard?.let {
            return GuidanceStylist.Guidance(StatsUtils.getVersusTitle(it), ConfigurationManager.NLConfigurations.NLLocalization.getString("nltv.p.chooseviewfightcard"), "", null)
        }

        return super.onCreateGuidance(savedInstanceState)
    }

    @Suppress("SpellCheckingInspection")
    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?)
    {
        // Listeners tell the two actions apart by id: 1 here and ACTION_ID_VIEW_MATCHUP (2) below.
        val watchFight = GuidedAction.Builder(context).id(1L).title(ConfigurationManager.NLConfigurations.NLLocalization.getString("nltv.p.watchfight")).build()
        actions.add(watchFight)

        val matchup = GuidedAction.Builder(context).id(ACTION_ID_VIEW_MATCHUP).title(ConfigurationManager.NLConfigurations.NLLocalization.getString("nltv.p.viewmatchup")).build()
        actions.add(matchup)
    }

    override fun onGuidedActionClicked(action: GuidedAction?)
    {
        // A null action is dropped, and with no listener set a click does nothing.
        action?.let { actionListener?.onActionClicked(it) }
    }

    override fun onDestroy()
    {
        super.onDestroy()
        actionListener = null
    }

    companion object
    {
        const val ACTION_ID_VIEW_MATCHUP = 2L

        fun newInstance(fightCard: FightCard?): FightCardClickDialogFragment
        {
            val fragment = FightCardClickDialogFragment()
            val args = Bundle()
            // The cast throws at runtime if the card is not Serializable; a null card is stored as
            // null.
            args.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_FIGHT_CARD_SELECTED", fightCard as Serializable?)
            fragment.arguments = args
            return fragment
        }
    }
}
