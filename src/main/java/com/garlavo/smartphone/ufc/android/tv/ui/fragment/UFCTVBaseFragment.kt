package com.garlavo.smartphone.ufc.android.tv.ui.fragment

import android.content.Context
import com.garlavo.app.core.bean.SolrCategoryDoc
import com.garlavo.app.core.bean.SolrProgramDoc
import com.garlavo.services.bean.NLSCategory
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.response.NLSCategoryProgramsResponse
import com.garlavo.smartphone.ufc.android.bean.IFighter
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassCategoryItem
import com.garlavo.smartphone.ufc.android.tv.application.manager.TVPlayListManager
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseFragment

abstract class UFCTVBaseFragment : UFCBaseFragment() {

    private var callback: FragmentCallback? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Resolved on every attach from the parent chain; stays null when no parent implements
        // FragmentCallback.
        callback = getCallback(FragmentCallback::class.java)
    }

    override fun onDetach() {
        // Cleared before super.onDetach so the fragment keeps no reference to its host once
        // detached.
        callback = null
        super.onDetach()
    }

    /**
     * True when this page consumed the back key; the TV pages that handle back override it.
     */
    override fun onBackPressed(): Boolean = false

    /** Runs [action] on the main thread after [delayMillis], while the fragment still has its view. */
    protected fun runDelayed(delayMillis: Long, action: Runnable) {
        view?.postDelayed(action, delayMillis)
    }

    /**
     * Null before attach, after detach, or with no implementing parent; callers must check.
     */
    protected fun getFragmentCallback(): FragmentCallback? {
        return callback
    }

    /**
     * The category, program-response and Solr category requests all default to
     * openCategoryDetail with seoName and name, so an implementer need only handle that
     * one.
     */
    interface FragmentCallback {
        fun openProgram(program: NLSProgram, playListType: TVPlayListManager.PlayListType? = null, programList : List<NLSProgram>? = null)
        fun openCategory(category: NLSCategory, activeSubcats: List<FightPassCategoryItem>? = null) {
            openCategoryDetail(category.seoName, category.name, activeSubcats)
        }
        fun openCategory(category: NLSCategoryProgramsResponse, activeSubcats: List<FightPassCategoryItem>?) {
            openCategoryDetail(category.seoName, category.name, activeSubcats)
        }

        /**
         * The display name falls back to the category name when none is given.
         */
        fun openCategoryDetail(seoName: String, name: String = seoName, activeSubcats: List<FightPassCategoryItem>? = null)
        fun openProgram(solrProgramDoc: SolrProgramDoc, playListType: TVPlayListManager.PlayListType? = null)

        fun openFighter(fighter: IFighter)
        fun playProgram(program: NLSProgram, playListType: TVPlayListManager.PlayListType? = null, programs: List<NLSProgram>? = null)
        fun openCategory(category: SolrCategoryDoc) {
            openCategoryDetail(category.seoName, category.name)
        }
    }
}
