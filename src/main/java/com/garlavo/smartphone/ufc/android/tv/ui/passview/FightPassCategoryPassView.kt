/*
 * Declares the view contract for a fight-pass category screen: it receives a category programs
 * response with cache and pager flags, and inherits the error and no-connection callbacks.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.passview

import com.garlavo.services.response.NLSCategoryProgramsResponse
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorNoConnectionPassiveView
import com.garlavo.smartphone.ufc.android.ui.passiveview.ErrorPassiveView

interface FightPassCategoryPassView : ErrorNoConnectionPassiveView, ErrorPassiveView {
    /**
     * isCache and isPagerEnabled travel with the response, so one call carries both the data and
     * how it should be presented.
     */
    fun showCategoryPrograms(response: NLSCategoryProgramsResponse, isCache: Boolean, isPagerEnabled: Boolean)
}
