/*
 * Turns navigation requests from fragments into screen starts. Category requests fall through to
 * FragmentCallback's own bodies, and program and fighter requests start the matching detail
 * activities. Play requests go to the base class's player launch with startOnTimeLine false.
 * Subclasses inherit all of these as their FragmentCallback implementation.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity

import com.garlavo.app.core.bean.SolrCategoryDoc
import com.garlavo.app.core.bean.SolrProgramDoc
import com.garlavo.services.bean.NLSCategory
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.response.NLSCategoryProgramsResponse
import com.garlavo.smartphone.ufc.android.bean.IFighter
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassCategoryItem
import com.garlavo.smartphone.ufc.android.tv.application.manager.TVPlayListManager
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.CategoryDetailActivity
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.FighterProfileActivity
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.ProgramDetailEventActivity
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.ProgramDetailVideoActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil

abstract class UFCTVBaseDetailActivity : UFCTVBaseActivity(), UFCTVBaseFragment.FragmentCallback {

    override fun openCategory(category: SolrCategoryDoc) {
        // The qualified super runs the body that FragmentCallback itself provides for this
        // overload, as do the next two overrides.
        super<UFCTVBaseFragment.FragmentCallback>.openCategory(category)
    }

    override fun openCategory(category: NLSCategory, activeSubcats: List<FightPassCategoryItem>?) {
        super<UFCTVBaseFragment.FragmentCallback>.openCategory(category, activeSubcats)
    }

    override fun openCategory(category: NLSCategoryProgramsResponse, activeSubcats: List<FightPassCategoryItem>?) {
        super<UFCTVBaseFragment.FragmentCallback>.openCategory(category, activeSubcats)
    }

    override fun openProgram(program: NLSProgram, playListType: TVPlayListManager.PlayListType?, programList: List<NLSProgram>?) {
        // Programs with an event id open the event detail screen and all others open the video
        // detail screen; the SolrProgramDoc overload below decides the same way.
        if (CoreProgramUtil.hasEventId(program)) {
            ProgramDetailEventActivity.start(this, program, playListType, programList)
        } else {
            ProgramDetailVideoActivity.start(this, program, playListType, programList)
        }
    }

    override fun openProgram(solrProgramDoc: SolrProgramDoc, playListType: TVPlayListManager.PlayListType?) {
        if (CoreProgramUtil.hasEventId(solrProgramDoc)) {
            ProgramDetailEventActivity.start(this, solrProgramDoc, playListType)
        } else {
            ProgramDetailVideoActivity.start(this, solrProgramDoc, playListType)
        }
    }

    override fun openCategoryDetail(seoName: String, name: String, activeSubcats: List<FightPassCategoryItem>?) {
        // A non-null list is copied into an ArrayList for start; a null list stays null.
        CategoryDetailActivity.start(this, seoName, name, activeSubcats?.let { ArrayList(it) })
    }

    /**
     * Bridges the callback's three-argument form to the base four-argument playProgram, which
     * never starts on the timeline.
     */
    override fun playProgram(program: NLSProgram, playListType: TVPlayListManager.PlayListType?, programs: List<NLSProgram>?) {
        playProgram(program, false, playListType, programs)
    }

    override fun openFighter(fighter: IFighter) {
        FighterProfileActivity.start(this, fighter)
    }
}
