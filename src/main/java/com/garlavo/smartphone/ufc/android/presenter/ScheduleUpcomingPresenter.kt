/*
 * Polls the live-events feed on a repeating schedule and pushes upcoming programs to the view. On
 * each run, the runnable puts the current time into the feed URL, tags the request with this
 * presenter and queues it on the shared Volley queue. The listener then reports the result. The
 * constructor only builds the scheduler config, so polling starts with restart; restart cancels
 * and re-schedules that same config, and destroy cancels it.
 */
package com.garlavo.smartphone.ufc.android.presenter

import com.android.volley.VolleyError
import com.garlavo.android.nlwidgetkit.scheduler.NLScheduler
import com.garlavo.android.nlwidgetkit.scheduler.NLSchedulerConfig
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.request.BaseNLServiceRequest
import com.garlavo.common.volley.NLVolley
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.response.NLSLiveEventsResponse
import com.garlavo.smartphone.ufc.android.request.NLSLiveServiceEventsRequest
import com.garlavo.smartphone.ufc.android.ui.passiveview.ScheduleUpcomingView
import com.garlavo.toolkit.util.ParseUtil

class ScheduleUpcomingPresenter(mScheduleUpComingView: ScheduleUpcomingView) :
    BasePresenter() {

    private val view: ScheduleUpcomingView = mScheduleUpComingView

    /**
     * A response without a programs list is reported as an error with no exception.
     */
    private val requestListener = object : BaseRequestListener<NLSLiveEventsResponse>() {
        override fun onSuccess(response: NLSLiveEventsResponse?) {
            if (response?.programs != null) {
                view.showUpcomingPrograms(response.programs)
            } else {
                view.showError(null)
            }
        }

        override fun onError(e: VolleyError?) {
            view.showError(e)
        }

        override fun onNoConnection(s: String?) {
            view.showContent()
        }
    }

    private val refreshRunnable = object : Runnable {
        override fun run() {
            val liveEventsUrl =
                ConfigurationManager.NLConfigurations.getUrl("nl.feed.events")
            // The current time in milliseconds replaces each literal ${timestamp} in the URL; if
            // the feed URL is not configured, url is null.
            val url = liveEventsUrl?.replace(
                "\${timestamp}",
                System.currentTimeMillis().toString()
            )
            val liveRequest = BaseNLServiceRequest(
                NLSLiveServiceEventsRequest(
                    url
                ), requestListener, requestListener
            )
            liveRequest.setRequestTag(this@ScheduleUpcomingPresenter)
            NLVolley.getInstance().add(liveRequest)
        }
    }

    /**
     * The configured interval is multiplied by 1000, so the default of 1800 passed to parseInt
     * becomes 1800000. The tag is this presenter's toString.
     */
    private val schedulerConfig: NLSchedulerConfig =
        NLSchedulerConfig.Builder(refreshRunnable).setTag(toString()).setInterval(
            ParseUtil.parseInt(
                ConfigurationManager.NLConfigurations.getParam(
                    "nl.service.interval",
                    "schedule"
                ), 1800
            ) * 1000
        ).build()

    /**
     * Nothing is scheduled until this is first called.
     */
    fun restart() {
        NLScheduler.getInstance().cancel(schedulerConfig)
        NLScheduler.getInstance().schedule(schedulerConfig)
    }

    override fun destroy() {
        super.destroy()
        NLScheduler.getInstance().cancel(schedulerConfig)
    }
}
