/*
 * Opens a stats screen for one fight card of a program. The program, the selected card and the
 * full card list arrive as serializable extras written by start. A StatsFragment is built and
 * added only when all three are present. Key presses go to that fragment first and reach the base
 * activity only when the fragment does not consume them.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.bean.FightCard
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.activity.UFCTVBaseActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.StatsFragment

class StatsActivity : UFCTVBaseActivity() {

    private var selectedFightCard: FightCard? = null

    private var statsFragment: StatsFragment? = null

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)

        val intent = intent
        // An absent extra yields null here, which the checks below handle.
        val program = intent.getSerializableExtra("com.garlavo.intent.extra.EXTRA_KEY_PROGRAM") as NLSProgram?
        val selected = intent.getSerializableExtra("com.garlavo.intent.extra.EXTRA_KEY_FIGHT_CARD_SELECTED") as FightCard?
        val fightCardList = intent.getSerializableExtra("com.garlavo.intent.extra.EXTRA_KEY_FIGHT_CARD_LIST") as ArrayList<FightCard>?
        if (program != null) {
            // The fragment is created only when program, selected card and list are all non-null.
            // Otherwise the screen stays empty and statsFragment stays null.
            selected?.let {
                selectedFightCard = it
                fightCardList?.let {
                    statsFragment = StatsFragment.newInstance(program, selected, it)
                    // The selected card's title is passed as the fragment label, with a null title
                    // becoming an empty string.
                    addFragment(statsFragment!!, selected.title ?: "")
                }
            }
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_stats
    }

    /**
     * The elvis operator binds tighter than ||, so a missing fragment counts as false. The key is
     * then handled by super unless onNavigationKey returned true.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?) =
            statsFragment?.onNavigationKey(keyCode) ?: false || super.onKeyDown(keyCode, event)

    companion object {
        // The extra keys written here must match the ones read in onCreateContent.
        fun start(context: Context, program: NLSProgram, programFightCardList: ArrayList<FightCard>, selectedFightCard: FightCard) {
            val intent = Intent(context, StatsActivity::class.java)
            intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_PROGRAM", program)
            intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_FIGHT_CARD_LIST", programFightCardList)
            intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_FIGHT_CARD_SELECTED", selectedFightCard)
            context.startActivity(intent)
        }
    }
}
