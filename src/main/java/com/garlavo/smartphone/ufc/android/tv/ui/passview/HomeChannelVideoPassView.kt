/*
 * View contract for a paged home channel list: show or hide a page index and receive category
 * programs.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.passview

import com.garlavo.services.response.NLSCategoryProgramsResponse

interface HomeChannelVideoPassView {

    fun showPageIndex(pageIndex: Int)

    fun showCategoryPrograms(response: NLSCategoryProgramsResponse)

    fun hidePageIndex(pageIndex: Int)
}
