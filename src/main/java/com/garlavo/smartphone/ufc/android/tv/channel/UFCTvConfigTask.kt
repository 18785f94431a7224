/*
 * Loads the remote dynamic configuration in a background task and reports the outcome to a
 * TvConfigLoadCallback. fetchConfiguration follows the redirect chain until it completes: each
 * pass fetches the current configuration feed and, when present, its testings feed. It then
 * fetches the localization feed if one is given. Each fetch is a RequestJob that blocks on a
 * Volley RequestFuture, and the gathered results are applied in the foreground by
 * SetConfigurationJob. Jobs mark success with a job result of -1 and failure with -2.
 */
package com.garlavo.smartphone.ufc.android.tv.channel

import com.android.volley.Request
import com.android.volley.toolbox.RequestFuture
import com.garlavo.app.core.application.manager.DeviceManager
import com.garlavo.app.core.request.AppconfigRequest
import com.garlavo.app.core.request.LocalizationRequest
import com.garlavo.app.core.request.TestingsRequest
import com.garlavo.common.volley.NLVolley
import com.garlavo.engine.application.data.DynamicConfiguration
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.toolkit.assist.job.Job
import com.garlavo.toolkit.assist.job.JobExecutor
import com.garlavo.toolkit.assist.task.TaskContext
import com.garlavo.toolkit.assist.task.TaskError
import com.garlavo.toolkit.assist.task.impl.JobTask
import java.util.concurrent.ExecutionException

class UFCTvConfigTask(taskContext: TaskContext, mConfigTaskCallback: TvConfigLoadCallback) : JobTask<Boolean>(taskContext) {
    private val callback: TvConfigLoadCallback = mConfigTaskCallback
    private var redirect: ConfigurationManager.ConfigurationRedirect? = null


    override fun doInBackground(executor: JobExecutor): Boolean? {
        return fetchConfiguration(executor)
    }

    protected fun fetchConfiguration(executor: JobExecutor): Boolean? {
        // The redirect starts from the dynamic_configuration_feed URL and supplies each next feed
        // URL, the completion state and the last configuration and testings. The device id and app
        // version are attached before the first request.
        val redirect = ConfigurationManager.ConfigurationRedirect(ConfigurationManager.NLConfigurations.getUrl("dynamic_configuration_feed"))
        redirect.setDeviceId(DeviceManager.getDefault().getDeviceId())
        redirect.setApplicationVersionName(DeviceManager.getDefault().getApplicationVersionName())
        // A failed configuration fetch ends the whole task with false. A failed testings fetch is
        // only skipped, and the loop goes on with the state from the first computeRedirect of that
        // pass.
        while (!redirect.isCompleted()) {
            val job = RequestJob.create<DynamicConfiguration>()
            executor.executeBackground(job.withRequest(AppconfigRequest(redirect.getConfigurationFeed(), job.getFuture())))
            if (job.getJobResult()==-1) {
                redirect.setConfiguration(job.getResult())
                redirect.computeRedirect()
                if (redirect.hasTestings()) {
                    val testingsJob = RequestJob.create<DynamicConfiguration.Testings>()
                    executor.executeBackground(testingsJob.withRequest(TestingsRequest(redirect.getTestingsFeed(),
                        testingsJob.getFuture())))
                    if (testingsJob.getJobResult()==-1) {
                        redirect.setTestings(testingsJob.getResult())
                        redirect.computeRedirect()
                    }
                }
            } else {
                return false
            }
        }
        // A null localization URL skips the fetch and leaves the provider null, which is still
        // handed to SetConfigurationJob. A failed fetch returns false before anything is applied.
        var localizationProvider: ConfigurationManager.LocalizationProvider? = null
        val localizationUrl = redirect.getLocalizationFeed()
        if (null != localizationUrl) {
            val job = RequestJob.create<ConfigurationManager.LocalizationProvider>()
            executor.executeBackground(job.withRequest(LocalizationRequest(localizationUrl,
                job.getFuture())))
            if (job.getJobResult()==-1) {
                localizationProvider = job.getResult()
            } else {
                return false
            }
        }
        // Applying comes after all fetches, so ConfigurationManager is updated only once every
        // required request has succeeded. The task result is true only if this job recorded -1.
        val setJob = SetConfigurationJob.create()
        setJob.setConfiguration(redirect.getLastConfiguration())
        setJob.setTestings(redirect.getLastTestings())
        setJob.setLocalizationProvider(localizationProvider)
        executor.executeForeground(setJob)
        return setJob.getJobResult()==-1
    }



    /**
     * Only these three errors reach the callback, each with a fixed message; any other TaskError
     * produces no callback.
     */
    override fun onError(error: TaskError, flag: Boolean) {
        when (error){
            TaskError.DATA_NOT_FOUND -> callback.onResult(false, "data not found")
            TaskError.CONNECTION_ERROR-> callback.onResult(false, "connection error")
            TaskError.DATA_PARSE_ERROR-> callback.onResult(false, "data parse error")
            else -> {}
        }
    }


    /**
     * Wraps one Volley request so it can run as a blocking background job. withRequest must be
     * called before the job starts, because onStart queues whatever request is set.
     */
    class RequestJob<Result> private constructor() : Job.BackgroundJob() {
        private val future: RequestFuture<Result>
        private var request: Request<*>? = null
        private var result: Result? = null

        init {
            this.future = RequestFuture.newFuture()
        }

        fun getFuture(): RequestFuture<Result> {
            return future
        }

        /**
         * Links the future to the request so that cancelling the future also cancels the request.
         * Returns this for chaining into executeBackground.
         */
        fun withRequest(request: Request<*>): RequestJob<Result> {
            this.request = request
            this.future.setRequest(request)
            return this
        }

        /**
         * Queues the request and blocks this thread on future.get() until Volley delivers a
         * response or an error. An interrupt or an error leaves result null, which is recorded as
         * -2, and the job finishes either way.
         */
        override fun onStart(): Job.Status {
            NLVolley.getDefault().addRequest(request)
            try {
                result = future.get()
            } catch (e: InterruptedException) {
                logFailure(this, e)
            } catch (e: ExecutionException) {
                logFailure(this, e)
            }

            setJobResult(if (null == result) -2 else -1)
            return Job.Status.FINISHED
        }

        /**
         * Cancels the future, which also cancels the linked request, then marks the job failed
         * with -2 and finishes it directly.
         */
        override fun onCancel() {
            future.cancel(true)
            setJobResult(-2)
            finishJob()
        }

        fun getResult(): Result? {
            return result
        }


        companion object {
            @JvmStatic
            fun <Result> create(): RequestJob<Result> {
                return RequestJob()
            }

            private fun logFailure(target: Any, exception: Exception) {
                val builder = StringBuilder()
                    .append("Failed to execute job. Target: ")
                    .append(target.javaClass.simpleName)
                    .append(", Exception: ")
                    .append(exception.javaClass.simpleName)
                exception.printStackTrace()
            }
        }
    }

    /**
     * Foreground job that turns applySettings into a job result: true becomes -1 and false becomes
     * -2.
     */
    abstract class BaseSetterJob : Job.ForegroundJob() {
        override fun onStart(): Job.Status {
            setJobResult(if (applySettings()) -1 else -2)
            return Job.Status.FINISHED
        }



        protected abstract fun applySettings(): Boolean
    }

    class SetConfigurationJob : BaseSetterJob() {
        private var configuration: DynamicConfiguration? = null
        private var testings: DynamicConfiguration.Testings? = null
        private var localizationProvider: ConfigurationManager.LocalizationProvider? = null

        fun setConfiguration(configuration: DynamicConfiguration?) {
            this.configuration = configuration
        }

        fun setTestings(testings: DynamicConfiguration.Testings?) {
            this.testings = testings
        }

        fun setLocalizationProvider(localizationProvider: ConfigurationManager.LocalizationProvider?) {
            this.localizationProvider = localizationProvider
        }

        /**
         * Localization is set before the configuration and testings. The method always returns
         * true, so this job's result is always -1.
         */
        override fun applySettings(): Boolean {
            ConfigurationManager.getDefault().setLocalization(2, localizationProvider)
            ConfigurationManager.getDefault().setConfiguration(configuration, testings)
            return true
        }

        companion object {
            @JvmStatic
            fun create(): SetConfigurationJob {
                return SetConfigurationJob()
            }
        }
    }

    override fun onPreExecute(flag: Boolean): Boolean {
        return true
    }
    /**
     * A null or false result reports failure. Only a true result, which needs every fetch and the
     * apply job to succeed, reports success.
     */
    override fun onPostExecute(result: Boolean?, flag: Boolean) {
        if(null != result && result){
            if (null!=redirect && null!=redirect!!.getLastConfiguration()) {
                ConfigurationManager.getDefault().setConfiguration(redirect!!.getLastConfiguration(), redirect!!.getLastTestings())
            }
            callback.onResult(true, "scuccess")
        }else{
            callback.onResult(false, "false")
        }
    }

    /**
     * Receives the final outcome as a success flag and a short message.
     */
    interface TvConfigLoadCallback  {
        fun onResult(isSuccess: Boolean, errorInfo: String)
    }

}
