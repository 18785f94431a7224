/*
 * Wraps a served program as a playable Video, optionally tied to a playlist type and items, and
 * turns it into a publish-point stream request and tracking parameters. getTrackingMediaParams
 * builds a fresh request through createPublishPointRequest on each call, so the trailer flag and
 * the camera chosen on the Video base shape both the stream request and the tracking data.
 */
package com.garlavo.smartphone.ufc.android.tv.assist

import android.content.Context
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams
import com.garlavo.app.core.dao.PublishPointDAO
import com.garlavo.app.core.util.NLServiceDateUtil
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.request.NLSPublishPointRequest
import com.garlavo.smartphone.ufc.android.bean.FightCard
import com.garlavo.smartphone.ufc.android.tv.application.manager.TVPlayListManager
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil
import com.garlavo.smartphone.ufc.android.util.NLVideoUtil
import java.io.Serializable

class ProgramVideo(val program: NLSProgram, isTrailer: Boolean, val playListType: TVPlayListManager.PlayListType?, val playListItems: List<Any>?) : Video(isTrailer), Serializable {

    var fightCard: FightCard? = null

    val programName: String?
        get() = program.name
    val programId: String?
        get() = program.id

    fun getTrackingMediaParams(context: Context): NLTrackingMediaParams<*>? {
        return NLVideoUtil.buildTrackingParams(program, createPublishPointRequest(context))
    }

    /**
     * Returns null when PublishPointDAO gives no request. Trailers only get setHr(true). Other
     * programs get a camera number when event-backed, with 0 if no camera was chosen. Replayed or
     * finished programs also get a start time and duration as strings of the dates' time values: a
     * begin of 1000 and an end of 61000 give start "1000" and duration "60000". A missing begin
     * date skips both, and a missing end date skips only the duration.
     */
    fun createPublishPointRequest(context: Context): NLSPublishPointRequest? {
        val request = PublishPointDAO.createRequest(context, this.program)
        if (request != null) {
            if (isTrailer) {
                request.setHr(true)
            } else {
                if (CoreProgramUtil.isEventBacked(program)) {
                    request.setCamera(if (camera != null) camera!!.camInt else 0)
                }
                if (CoreProgramUtil.isReplay(program) || CoreProgramUtil.isFinished(program)) {
                    val startTime = NLServiceDateUtil.getBeginDate(program)
                    val endTime = NLServiceDateUtil.getEndDate(program)
                    if (startTime != null) {
                        request.setStartTime(startTime.time.toString())
                        if (endTime != null) {
                            request.setDuration((endTime.time - startTime.time).toString())
                        }
                    }
                }
            }
        }

        return request
    }
}
