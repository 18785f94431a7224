/*
 * Polls the configured events feed on a repeating schedule and passes each result to the passive
 * view. loadUpcomingEvents builds a listener that maps start, error and success onto the view. It
 * then creates a private Volley holder on first use and asks it to schedule refreshes, and the
 * holder builds each request from configuration. destroy stops that holder, which is the state
 * shared between calls.
 */
package com.garlavo.smartphone.ufc.android.presenter

import com.android.volley.Request
import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.assist.VolleyListener
import com.garlavo.app.core.request.BaseNLServiceRequest
import com.garlavo.common.volley.toolbox.NLVolleyHolder
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.response.NLSLiveEventsResponse
import com.garlavo.smartphone.ufc.android.request.NLSLiveServiceEventsRequest
import com.garlavo.smartphone.ufc.android.ui.passiveview.ScheduleUpcomingEventsView
import com.garlavo.toolkit.util.ParseUtil

class ScheduleUpcomingEventsPresenter(upComingEventsView: ScheduleUpcomingEventsView) : BasePresenter() {

    private val view: ScheduleUpcomingEventsView = upComingEventsView

    private var holder: UpcomingEventVolleyHolder? = null

    fun loadUpcomingEvents() {
        val listener = object : BaseRequestListener<NLSLiveEventsResponse?>() {
            override fun onStart(startUrl: String?) {
                view.onRequestStart()
            }

            override fun onError(error: VolleyError?) {
                view.onRequestError(error)
            }

            override fun onSuccess(response: NLSLiveEventsResponse?) {
                // A null response goes through onRequestError with a null error, so the view
                // handles both failure cases on one path.
                if (response != null) {
                    view.onProgramsLoaded(response.getPrograms())
                } else {
                    view.onRequestError(null)
                }
            }
        }

        // The holder is created on the first call only. Later calls keep the listener captured
        // then and drop the newly built one, but still reschedule.
        if (holder == null) {
            holder = UpcomingEventVolleyHolder(listener)
        }
        holder!!.scheduleRefresh()
    }

    override fun destroy() {
        super.destroy()
        // The holder is stopped but kept, so a later loadUpcomingEvents call reschedules the same
        // holder.
        holder?.stop()
    }

    private class UpcomingEventVolleyHolder(private val listener: VolleyListener<NLSLiveEventsResponse?>) : NLVolleyHolder() {

        fun scheduleRefresh() {
            // Interval is configured in seconds, defaulting to 1800
            val duration = ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getString("nl.service.interval", "schedule"), 1800) * 1000
            // The configured number is multiplied by 1000 before start, so the default 1800 gives
            // 1800000.
            start(duration.toLong())
        }

        override fun createRequest(): Request<*> {
            val feed = ConfigurationManager.NLConfigurations.getString("nl.feed.events")

            // The ${timestamp} placeholder is filled with the current epoch milliseconds each time
            // a request is built. A missing feed leaves the URL null.
            val formattedUrl = feed?.replace("\${timestamp}", System.currentTimeMillis().toString(), false)

            return BaseNLServiceRequest(NLSLiveServiceEventsRequest(formattedUrl), listener, listener)
        }
    }
}
