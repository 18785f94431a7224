/*
 * Shows a leanback guided-step dialog for a chosen fight card and returns the picked action to the
 * caller as an activity result. start writes the program, the program's card list and the selected
 * card into the intent and launches with REQUEST_CODE_FIGHT_CARD. onCreate builds the dialog
 * fragment from the selected card and registers this activity as its listener. When an action is
 * clicked, the launch intent is echoed back with the action id added, and the activity finishes.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl

import android.content.Intent
import android.os.Bundle
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidedAction
import androidx.fragment.app.FragmentActivity
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.bean.FightCard
import com.garlavo.smartphone.ufc.android.tv.ui.TVConstants
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.FightCardClickDialogFragment
import com.garlavo.smartphone.ufc.android.tv.util.getActivityExtra
import java.io.Serializable

/**
 * Description: Bring up a guidedStepFragment (dialog) when user select the fight card.
 */
class FightCardClickDialogActivity : FragmentActivity(), FightCardClickDialogFragment.OnActionClickedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start; after recreation the fragment manager already holds the restored
        // fragment, so adding another would stack a second root.
        if (null == savedInstanceState) {
            // The result is force-cast to FightCard, so a null from the extra lookup makes this
            // line throw.
            val fightCard = getActivityExtra<FightCard>("com.garlavo.intent.extra.EXTRA_KEY_FIGHT_CARD_SELECTED") as FightCard
            val fragment = FightCardClickDialogFragment.newInstance(fightCard)
            fragment.actionListener = this
            GuidedStepSupportFragment.addAsRoot(this, fragment, android.R.id.content)
        }
    }

    override fun onActionClicked(action: GuidedAction) {
        // Copying the launch intent means the result also carries the program, card list and
        // selected card, so the caller can act on them together with the action id.
        val resultIntent = Intent(intent)
        resultIntent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_CHOSEN_ACTION_ID", action.id)
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    companion object {
        /**
         * Launched for a result with REQUEST_CODE_FIGHT_CARD. The caller reads the action
         * id from the returned intent.
         */
        fun start(context: FragmentActivity, program: NLSProgram, programFightCardList: ArrayList<FightCard>, fightCard: FightCard) {
            val intent = Intent(context, FightCardClickDialogActivity::class.java)
            intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_PROGRAM", program as Serializable)
            intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_FIGHT_CARD_LIST", programFightCardList as Serializable)
            intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_FIGHT_CARD_SELECTED", fightCard as Serializable)
            context.startActivityForResult(intent, TVConstants.REQUEST_CODE_FIGHT_CARD)
        }
    }
}
