package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl

import com.garlavo.services.bean.NLSProgram

/**
 * <pre>
 * Interface for fragments that can be refreshed with an updated program
 * </pre>
 */

interface VideoStatsRefreshableFragment {

    /**
     * Refresh with the given program.

     * @param program the program that contains the latest data.
     */
    fun updateProgram(program: NLSProgram)
}
