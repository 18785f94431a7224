package com.garlavo.smartphone.ufc.android.ui.passiveview

import com.android.volley.VolleyError
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.response.NLSArchiveEventsResponse

interface SchedulePastEventsView : BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {

    /**
     * Called when program loaded
     *
     * @param programs Program list
     */
    fun onProgramsLoaded(programs: List<NLSProgram>, hasMore: Boolean)

    /**
     * Called when more program loaded
     *
     * @param programs Program list
     */
    fun onMoreProgramsLoaded(programs: List<NLSProgram>, hasMore: Boolean)

    /**
     * Delivers the whole archive response as received, unlike the program callbacks, which take a
     * list and a hasMore flag.
     */
    fun onArchiveEventsLoaded(response: NLSArchiveEventsResponse)

    fun onLoadingFinished()

    /**
     * The error may be null, so implementations must cope with no Volley error object.
     */
    fun onVolleyError(error: VolleyError?)

}
