/*
 * Opens the event detail screen for a program, packing the program and its playlist context into
 * intent extras that BaseProgramDetailActivity reads. There are two entry points: one takes an
 * NLSProgram with an optional playlist, the other a SolrProgramDoc.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl

import android.content.Context
import android.content.Intent
import com.garlavo.app.core.bean.SolrProgramDoc
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.application.manager.TVPlayListManager
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.detail.DetailMasterEventFragment
import java.util.ArrayList

class ProgramDetailEventActivity : BaseProgramDetailActivity(), DetailMasterEventFragment.FragmentCallback {

    companion object {

        fun start(context: Context, program: NLSProgram, type: TVPlayListManager.PlayListType? = null, list: List<NLSProgram>? = null) {
            val intent = Intent(context, ProgramDetailEventActivity::class.java)
            intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_SIMPLE_PROGRAM", program)
            // The type extra is written even when it is null, so the base class must handle a
            // missing type.
            intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PLAY_LIST_TYPE", type)
            // The list extra is added only when a list is given, wrapped in an ArrayList so it
            // matches the Serializable putExtra overload.
            if (list != null) {
                intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PLAY_LIST_PROGRAMS", ArrayList(list))
            }
            context.startActivity(intent)
        }

        fun start(context: Context, program: SolrProgramDoc, type: TVPlayListManager.PlayListType?) {
            val intent = Intent(context, ProgramDetailEventActivity::class.java)
            // The Solr path carries no playlist, and its type argument has no default, though it
            // may be null.
            intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PROGRAM_SOLR", program)
            intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PLAY_LIST_TYPE", type)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_program_detail_event

    override fun getPlayListType(): TVPlayListManager.PlayListType {
        // Falls back to EVENTS when the intent supplied no type, so the result is never null.
        return super.getPlayListType() ?: TVPlayListManager.PlayListType.EVENTS
    }

}
