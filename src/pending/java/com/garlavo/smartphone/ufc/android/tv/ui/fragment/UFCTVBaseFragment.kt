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
        callback = findParent(FragmentCallback::class.java)
    }

    override fun onDetach() {
        // Cleared before super.onDetach so the fragment keeps no reference to its host once
        // detached.
        callback = null
        super.onDetach()
    }

    /**
     * Null before attach, after detach, or with no implementing parent; callers must check.
     */
    protected fun getFragmentCallback(): FragmentCallback? {
        return callback
    }

    /**
     * The category, program-response and Solr category requests all default to
     * onDetailCategoryByNameRequest with seoName and name, so an implementer need only handle that
     * one.
     */
    interface FragmentCallback {
        fun onDetailProgramRequest(program: NLSProgram, playListType: TVPlayListManager.PlayListType? = null, programs : List<NLSProgram>? = null)
        fun onDetailCategoryRequest(category: NLSCategory, freeIds: List<FightPassCategoryItem>? = null) {
            onDetailCategoryByNameRequest(category.seoName, category.name, freeIds)
        }
        fun onDetailCategoryProgramsRequest(category: NLSCategoryProgramsResponse, freeIds: List<FightPassCategoryItem>?) {
            onDetailCategoryByNameRequest(category.seoName, category.name, freeIds)
        }

        /**
         * The display name falls back to the category name when none is given.
         */
        fun onDetailCategoryByNameRequest(categoryName: String, name: String = categoryName, freeIds: List<FightPassCategoryItem>? = null)
        fun onDetailSolrProgramRequest(doc: SolrProgramDoc, type: TVPlayListManager.PlayListType? = null)

        fun onDetailFighterRequest(fighter: IFighter)
        fun onDetailSolrCategoryRequest(category: SolrCategoryDoc) {
            onDetailCategoryByNameRequest(category.seoName, category.name)
        }
    }
}
