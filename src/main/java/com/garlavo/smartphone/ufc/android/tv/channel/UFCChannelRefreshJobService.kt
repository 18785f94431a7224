/*
 * Runs as a JobScheduler job that refreshes the programs of the home TV channel and then schedules
 * its own next run. onStartJob calls HomeChannelVideoPresenter.loadChannelVideos directly when
 * ConfigurationManager is loaded; otherwise it first runs UFCTvConfigTask and loads videos only if
 * that task succeeds. The presenter reports back through passView. On Oreo or later, each passView
 * callback schedules the next refresh, and a non-empty program list first replaces all programs of
 * the channel stored under "nba.tv.channel.home". A failed config load also schedules the next
 * refresh.
 */
package com.garlavo.smartphone.ufc.android.tv.channel

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.PersistableBundle
import androidx.annotation.RequiresApi
import android.text.TextUtils
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.response.NLSCategoryProgramsResponse
import com.garlavo.smartphone.ufc.android.tv.presenter.HomeChannelVideoPresenter
import com.garlavo.smartphone.ufc.android.tv.ui.passview.HomeChannelVideoPassView
import com.garlavo.toolkit.assist.task.TaskContext

@RequiresApi(21)
class UFCChannelRefreshJobService : JobService() {

    private val presenter: HomeChannelVideoPresenter

    private val passView = object : HomeChannelVideoPassView {

        override fun showCategoryPrograms(response: NLSCategoryProgramsResponse) {
            if (!UFCTVChannelUtil.isOreoOrLater()) {
                return
            }
            val programs = response.programs
            if (programs == null || programs
                            .size == 0) {
                UFCChannelRefreshJobService.scheduleRefresh(applicationContext, false)
                return
            }
            // A missing or non-numeric stored channel id becomes -1, which is still passed to the
            // delete and insert calls.
            val channelId = TvBaseChannel.getChannelId(applicationContext, "nba.tv.channel.home").toLongOrNull() ?: -1L
            // Deleting before inserting leaves the channel holding only the latest program list.
            TvChannelProgramHelper.deleteProgramsForChannel(applicationContext, channelId)
            for (program in programs) {
                TvChannelProgramHelper.insertProgram(applicationContext, channelId,
                        ProgramTVChannelVideo(program))
            }
            UFCChannelRefreshJobService.scheduleRefresh(applicationContext, false)
        }

        override fun showPageIndex(index: Int) {
            UFCChannelRefreshJobService.scheduleRefresh(applicationContext, false)
        }

        override fun hidePageIndex(index: Int) {
            UFCChannelRefreshJobService.scheduleRefresh(applicationContext, false)
        }
    }

    private var taskContext: TaskContext? = null
    private var configTask: UFCTvConfigTask? = null

    init {
        // passView's initializer runs before this init block because of declaration order, so the
        // presenter receives a constructed view.
        presenter = HomeChannelVideoPresenter(passView)
    }

    override fun onStartJob(params: JobParameters): Boolean {
        val isConfigLoaded = ConfigurationManager.getDefault().isLoaded()
        if (isConfigLoaded) {
            presenter.loadChannelVideos()
        } else {
            // The TaskContext is created once per service instance and reused by later starts.
            if (taskContext == null) {
                createTaskContext()
            }
            val callback = object : UFCTvConfigTask.TvConfigLoadCallback {

                override fun onResult(success: Boolean, msg: String) {
                    if (success) {
                        presenter.loadChannelVideos()
                    } else {
                        UFCChannelRefreshJobService.scheduleRefresh(applicationContext, false)
                    }
                }
            }
            configTask = taskContext?.let { UFCTvConfigTask(it, callback) }
            configTask?.execute()
        }
        // Returning true tells JobScheduler that the work continues asynchronously after this
        // method returns.
        return true
    }

    /**
     * Returning false asks the system not to reschedule a stopped job, so later runs depend on
     * scheduleRefresh.
     */
    override fun onStopJob(params: JobParameters): Boolean {
        return false
    }

    private fun createTaskContext() {
        taskContext = TaskContext()
        taskContext?.resume()
    }

    companion object {
        /**
         * 10800000 ms is three hours.
         */
        private var refreshIntervalMillis = 10800000L

        fun scheduleRefresh(context: Context, immediate: Boolean) {
            if (!UFCTVChannelUtil.isOreoOrLater()) {
                return
            }
            val js = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            val extras = PersistableBundle()
            // An immediate run gives a 200 ms minimum latency and a 1200 ms deadline; the
            // three-hour default gives 10,799,000 ms and 10,800,000 ms.
            val latency = if (immediate)
                1200L
            else
                getIntervalMillis("homeChannel", refreshIntervalMillis)
            // Every call uses job id 2, so a new schedule replaces any pending one.
            js.schedule(
                    JobInfo.Builder(
                            2,
                            ComponentName(context,
                                    UFCChannelRefreshJobService::class.java))
                            .setExtras(extras)
                            .setMinimumLatency(latency - 1000)
                            .setOverrideDeadline(latency)
                            .build())
        }

        /**
         * Reads the configured interval in seconds and converts it to milliseconds, so "600" gives
         * 600,000. If the key is empty, a positive default is returned as is. A default of zero or
         * less falls back to the "default" key instead, and then to 300,000 ms. A non-numeric
         * value makes toLong throw NumberFormatException.
         */
        fun getIntervalMillis(key: String, defaultMillis: Long): Long {
            var intervalStr = ConfigurationManager.NLConfigurations.getParam("nl.service.interval", key)
            if (TextUtils.isEmpty(intervalStr)) {
                if (defaultMillis <= 0) {
                    intervalStr = ConfigurationManager.NLConfigurations.getParam("nl.service.interval", "default")
                } else {
                    return defaultMillis
                }
            }
            return if (!TextUtils.isEmpty(intervalStr)) intervalStr!!.toLong() * 1000 else 5 * 60 * 1000L
        }
    }
}
