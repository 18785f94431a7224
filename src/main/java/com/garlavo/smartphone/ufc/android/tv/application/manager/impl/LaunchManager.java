/*
 * Runs the application launch as a background task: it follows the dynamic configuration feed
 * through redirects and optional testings feeds, loads an optional localization feed, and passes
 * the result to the configuration manager. It then fetches the menu while telling progress
 * listeners, and passes the menu to the menu manager. Launch modes are bit flags OR'd into one
 * field under mLaunchModeLock, and the task lives only while some bit is set. Activity lifecycle
 * callbacks and a delayed runnable start soft launches again later. Start, stop and listener
 * registration must run on the main thread, and completion listeners hear the final result code.
 */
package com.garlavo.smartphone.ufc.android.tv.application.manager.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.garlavo.common.connection.HttpDataService;
import com.garlavo.common.connection.HttpDataTask;
import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.compat.ApplicationCompat;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.data.DynamicConfigurationParser;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.engine.application.data.DynamicMenuParser;
import com.garlavo.engine.application.data.impl.DefaultDynamicConfigurationParser;
import com.garlavo.engine.application.data.impl.DefaultDynamicMenuParser;
import com.garlavo.engine.application.manager.ApplicationManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.ConfigurationManager.ConfigurationRedirect;
import com.garlavo.engine.application.manager.ConfigurationManager.LocalizationProvider;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.smartphone.ufc.android.core.application.manager.UFCBaseManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.DeviceManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.MenuManager;
import com.garlavo.smartphone.ufc.android.core.assist.ApplicationUILifecycleCallbacks;
import com.garlavo.toolkit.assist.job.Job;
import com.garlavo.toolkit.assist.job.JobExecutor;
import com.garlavo.toolkit.assist.job.JobInterruptedException;
import com.garlavo.toolkit.assist.task.TaskError;
import com.garlavo.toolkit.util.ConfigDecryptUtil;

import java.util.LinkedHashSet;
import java.util.Set;

public class LaunchManager extends UFCBaseManager {

    public static final String TAG = "LaunchManager";

    /**
     * Result codes passed to every completion listener and returned by LaunchTask.doInBackground.
     */
    public static final int LAUNCH_RESULT_SUCCESS = 0;
    public static final int LAUNCH_RESULT_FAILED = 1;
    public static final int LAUNCH_RESULT_CANCELED = 2;

    /**
     * Static initializers run in textual order, so the progress values come out sequential:
     * IDLE=-1, CONFIGURATION_LOADED=0, GEO_LOADED=1 and COUNT_LAUNCH_PROGRESSES=2. Inserting a new
     * progress between them shifts every later value.
     */
    private static int sLaunchProgressCounter = -1;

    public static final int LAUNCH_PROGRESS_IDLE = sLaunchProgressCounter;
    public static final int LAUNCH_PROGRESS_CONFIGURATION_LOADED = ++sLaunchProgressCounter;
    public static final int LAUNCH_PROGRESS_GEO_LOADED = ++sLaunchProgressCounter;

    public static final int COUNT_LAUNCH_PROGRESSES = ++sLaunchProgressCounter;

    /**
     * Bit flags that can be combined: SPLASH is 1, SOFT is 2, and both together make 3.
     */
    public static final int LAUNCH_MODE_SPLASH = 1;
    public static final int LAUNCH_MODE_SOFT = 1 << 1;

    /**
     * 60000 ms: how long after the last successful launch a returning UI triggers a soft launch on
     * its own.
     */
    private static final long SOFT_BOOT_MINIMUM_INTERVAL = Long.parseLong("60000");

    private final Object mLaunchModeLock = new Object();

    /**
     * Registered in onCreate. When the UI comes back it decides whether to start a soft launch,
     * and when the UI is destroyed it stops every launch mode.
     */
    private final ApplicationUILifecycleCallbacks mApplicationUILifecycleCallbacks = new ApplicationUILifecycleCallbacks() {
        @Override
        public void onApplicationUIStarted(Activity activity) {
            mApplicationUIStarted = true;
            // No soft launch is started here until the application has been initialized by a
            // successful launch.
            if (ApplicationManager.getDefault().isApplicationInitialized()) {
                boolean bootable = mSoftBootRequested;
                if (!bootable) {
                    // Example: a launch completed at uptime 100000 and the UI starts at 170000, so
                    // the interval is 70000. That is at least 60000, so a soft launch starts. At
                    // 130000 the interval would be 30000 and nothing would start.
                    long launchInterval = SystemClock.uptimeMillis() - mLaunchCompletedTime;
                    // Setting the constant negative turns off the time rule; a pending request
                    // from mSoftBootCallback still launches.
                    bootable = SOFT_BOOT_MINIMUM_INTERVAL > -1 && launchInterval >= SOFT_BOOT_MINIMUM_INTERVAL;
                }
                if (bootable) {
                    startLaunchApplication(LAUNCH_MODE_SOFT);
                }
            }
        }

        @Override
        public void onApplicationUIDestroyed(Activity activity) {
            mApplicationUIStarted = false;
            // Clearing both bits removes any pending refresh callback and destroys a running task.
            stopLaunchApplication(LAUNCH_MODE_SPLASH | LAUNCH_MODE_SOFT);
        }
    };

    /**
     * 3600000 ms: the delay after each completed launch before mSoftBootCallback runs.
     */
    private static final long SOFT_BOOT_REFRESH_INTERVAL = Long.parseLong("3600000");

    /**
     * If the UI is up, a soft launch starts now. Otherwise the request is remembered, so the next
     * onApplicationUIStarted launches no matter how long ago the last launch completed.
     */
    private final Runnable mSoftBootCallback = new Runnable() {
        @Override
        public void run() {
            if (mApplicationUIStarted) {
                mSoftBootRequested = false;
                startLaunchApplication(LAUNCH_MODE_SOFT);
            } else {
                mSoftBootRequested = true;
            }
        }
    };

    public static LaunchManager getDefault() {
        // Looked up by registry key; the cast fails if some other manager type is registered under
        // that key.
        return (LaunchManager) BaseManager.NLManagers.getManager("lib.manager.launch");
    }

    /**
     * Non-null while a launch is running. It is cleared by stopLaunchApplication once no mode bit
     * remains, which includes completion.
     */
    private LaunchTask mLaunchTask;

    /**
     * OR of LAUNCH_MODE_* bits still requested; read and written only under mLaunchModeLock.
     */
    private int mLaunchMode;

    /**
     * Uptime in ms recorded by notifySplashShown; it stays zero until that call.
     */
    private long mSplashShownTime;
    private long mLaunchCompletedTime;

    private boolean mApplicationUIStarted;
    private boolean mSoftBootRequested;

    public LaunchManager() {
        super();
    }

    @Override
    protected void onCreate(Application application) {
        super.onCreate(application);

        ApplicationCompat.registerActivityLifecycleCallbacks(application, mApplicationUILifecycleCallbacks);
    }

    public boolean isSplashRequested() {
        // A splash is requested before the application is initialized, and afterwards only while
        // notifySplashShown has not recorded a time.
        return !ApplicationManager.getDefault().isApplicationInitialized() || mSplashShownTime == 0;
    }

    public void notifySplashShown() {
        mSplashShownTime = SystemClock.uptimeMillis();
    }

    /**
     * Returns LAUNCH_PROGRESS_IDLE when it starts a new task. If a task is already running, the
     * requested mode bits join it and the method returns that task's current progress.
     */
    public int startLaunchApplication(int launchMode) throws IllegalStateException {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("startLaunchApplication can only be called in main thread.");
        }

        // A launch is starting now, so any soft request left from mSoftBootCallback is dropped.
        mSoftBootRequested = false;

        // Splash mode first stops everything, destroying a running task so that a fresh one starts
        // below. Soft mode alone joins a running task.
        if ((launchMode & LAUNCH_MODE_SPLASH) != 0) {
            stopLaunchApplication(0);
        }

        synchronized (mLaunchModeLock) {
            mLaunchMode |= launchMode;
        }

        if (mLaunchTask == null) {
            mLaunchTask = new LaunchTask();
            mLaunchTask.execute();

            return LAUNCH_PROGRESS_IDLE;
        } else {
            // Progress is written under this same lock by notifyLaunchProgressChanged on the
            // task's thread.
            synchronized (mOnLaunchProgressChangedListeners) {
                return mLaunchTask.getCurrentLaunchProgress();
            }
        }
    }

    /**
     * The task survives as long as some bit remains. For example, with mode 3, stop(2) leaves 1
     * and the task keeps running, while stop(1) afterwards leaves 0 and destroys it.
     */
    public void stopLaunchApplication(int launchMode) throws IllegalStateException {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("stopLaunchApplication can only be called in main thread.");
        }

        // a mode of 0 clears every mode, otherwise only the given mode bits are cleared
        synchronized (mLaunchModeLock) {
            mLaunchMode &= launchMode == 0 ? 0 : (~launchMode);
        }

        // Every stop call, even one that leaves the task running, cancels the pending hourly
        // refresh.
        getHandler().removeCallbacks(mSoftBootCallback);
        if (getCurrentLaunchMode() == 0 && mLaunchTask != null) {
            mLaunchTask.destroy();
            mLaunchTask = null;
        }
    }

    public int getCurrentLaunchMode() {
        synchronized (mLaunchModeLock) {
            return mLaunchMode;
        }
    }

    /**
     * LinkedHashSet keeps registration order and ignores duplicates. The progress set also serves
     * as the lock for progress reads and writes and for the membership check in BaseListenerJob.
     */
    private final Set<OnLaunchProgressChangedListener> mOnLaunchProgressChangedListeners = new LinkedHashSet<>();
    private final Set<OnLaunchCompletedListener> mOnLaunchCompletedListeners = new LinkedHashSet<>();

    public void registerOnLaunchProgressChangedListener(OnLaunchProgressChangedListener listener) throws IllegalStateException {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("registerOnLaunchProgressChangedListener can only be called in main thread.");
        }

        synchronized (mOnLaunchProgressChangedListeners) {
            if (listener != null) {
                mOnLaunchProgressChangedListeners.add(listener);
            }
        }
    }

    public void unregisterOnLaunchProgressChangedListener(OnLaunchProgressChangedListener listener) throws IllegalStateException {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("unregisterOnLaunchProgressChangedListener can only be called in main thread.");
        }

        if (listener != null) {
            synchronized (mOnLaunchProgressChangedListeners) {
                mOnLaunchProgressChangedListeners.remove(listener);
            }
        }
    }

    // Returns true when no listener ran, or when at least one listener job completed.
    private boolean notifyLaunchProgressChanged(LaunchTask launchTask, JobExecutor executor, int progress) throws JobInterruptedException {
        boolean respond = false;

        // A snapshot taken under the lock lets listeners unregister while they are being notified.
        Object[] listeners = null;

        synchronized (mOnLaunchProgressChangedListeners) {
            if (mOnLaunchProgressChangedListeners.size() > 0) {
                listeners = mOnLaunchProgressChangedListeners.toArray();
            }

            launchTask.setCurrentLaunchProgress(progress);
        }

        if (listeners != null) {
            boolean passed = false;

            // One job is reused for every listener; apply resets it before each execute.
            NotifyLaunchProgressChangedJob job = new NotifyLaunchProgressChangedJob(mOnLaunchProgressChangedListeners, progress);
            for (Object listener : listeners) {
                job.apply((OnLaunchProgressChangedListener) listener);
                executor.execute(job);
                // A listener unregistered after the snapshot is skipped and does not count as
                // called.
                if (!job.isCalled()) continue;

                respond = true;
                passed |= job.getJobResult() == -1;
            }
            // Example: two listeners are called and one leaves its job result at -1, so the result
            // is true. If both set another result, it is false and the launch is canceled.
            respond = !respond || passed;
        } else {
            respond = true;
        }

        return respond;
    }

    public void registerOnLaunchCompletedListener(OnLaunchCompletedListener listener) throws IllegalStateException {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("registerOnLaunchCompletedListener can only be called in main thread.");
        }

        if (listener != null) {
            // This set is not locked. onLaunchCompleted iterates over an array copy, so listeners
            // may unregister during the callback.
            mOnLaunchCompletedListeners.add(listener);
        }
    }

    public void unregisterOnLaunchCompletedListener(OnLaunchCompletedListener listener) throws IllegalStateException {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("unregisterOnLaunchCompletedListener can only be called in main thread.");
        }

        if (listener != null) {
            mOnLaunchCompletedListeners.remove(listener);
        }
    }

    /**
     * The listener receives this job, so it can change the job result that
     * notifyLaunchProgressChanged reads back.
     */
    private static class NotifyLaunchProgressChangedJob extends BaseListenerJob<OnLaunchProgressChangedListener> {

        private final int mLaunchProgress;

        public NotifyLaunchProgressChangedJob(Set<OnLaunchProgressChangedListener> listenersSet, int launchProgress) {
            super(listenersSet);
            this.mLaunchProgress = launchProgress;
        }

        @Override
        protected Status call(OnLaunchProgressChangedListener listener) {
            return listener.onLaunchProgressChanged(this, mLaunchProgress);
        }
    }

    /**
     * Runs the launch steps in order on a JobExecutor and reports the result code through
     * onLaunchCompleted.
     */
    private class LaunchTask extends BaseJobTask<Integer> {

        @Override
        protected Integer doInBackground(JobExecutor executor) throws JobInterruptedException {
            // Job results follow one convention: -1 means success and -2 means failure.
            ConfigurationRedirect configurationRedirect = new ConfigurationRedirect(NLConfigurations.getParam("dynamic_configuration_feed"));
            // The device id and version name are set on the redirect before the first feed is
            // requested.
            configurationRedirect.setDeviceId(DeviceManager.getDefault().getDeviceId());
            configurationRedirect.setApplicationVersionName(DeviceManager.getDefault().getApplicationVersionName());

            // Each pass fetches the feed the redirect currently points to until the redirect
            // reports completion. A failed configuration fetch fails the launch, while a failed
            // testings fetch is ignored and the redirect is computed from the configuration alone.
            while (!configurationRedirect.isCompleted()) {
                GetConfigurationJob getConfigurationJob = new GetConfigurationJob(configurationRedirect.getConfigurationFeed(), HttpDataTask.CacheMode.READ_CACHE_IF_NEEDED);
                getConfigurationJob = executor.execute(getConfigurationJob);
                if (getConfigurationJob.getJobResult() != -1) {
                    return LAUNCH_RESULT_FAILED;
                }

                configurationRedirect.setConfiguration(getConfigurationJob.getResult());
                configurationRedirect.computeRedirect();

                if (configurationRedirect.hasTestings()) {
                    GetTestingsJob getTestingsJob = new GetTestingsJob(configurationRedirect.getTestingsFeed(), HttpDataTask.CacheMode.READ_CACHE_IF_NEEDED);
                    getTestingsJob = executor.execute(getTestingsJob);
                    if (getTestingsJob.getJobResult() == -1) {
                        configurationRedirect.setTestings(getTestingsJob.getResult());
                        configurationRedirect.computeRedirect();
                    }
                }
            }

            LocalizationProvider localizationProvider = null;

            // A null localization feed skips this step, but once a feed is given, failing to load
            // it fails the launch.
            String localizationFeed = configurationRedirect.getLocalizationFeed();
            if (localizationFeed != null) {
                GetLocalizationJob getLocalizationJob = new GetLocalizationJob(localizationFeed, HttpDataTask.CacheMode.READ_CACHE_IF_NEEDED);
                getLocalizationJob = executor.execute(getLocalizationJob);
                if (getLocalizationJob.getJobResult() != -1) {
                    return LAUNCH_RESULT_FAILED;
                }
                localizationProvider = getLocalizationJob.getResult();
            }

            SetConfigurationJob setConfigurationJob = new SetConfigurationJob();
            // The job takes the last configuration and testings reached through the redirects;
            // testings may be null when none were loaded.
            setConfigurationJob.configuration = configurationRedirect.getLastConfiguration();
            setConfigurationJob.configurationTestings = configurationRedirect.getLastTestings();
            setConfigurationJob.localizationProvider = localizationProvider;

            setConfigurationJob = executor.execute(setConfigurationJob);
            if (setConfigurationJob.getJobResult() != -1) {
                return LAUNCH_RESULT_FAILED;
            }

            GetMenuJob getMenuJob = new GetMenuJob(NLConfigurations.getUrl("nl.feed.menu"), HttpDataTask.CacheMode.READ_CACHE_IF_NEEDED);
            // Submitting starts the menu fetch so it runs alongside the CONFIGURATION_LOADED
            // notification; await then waits for it to finish.
            getMenuJob = executor.submit(getMenuJob);
            if (!notifyLaunchProgressChanged(this, executor, LAUNCH_PROGRESS_CONFIGURATION_LOADED)) {
                return LAUNCH_RESULT_CANCELED;
            }
            getMenuJob = executor.await(getMenuJob);
            if (getMenuJob.getJobResult() != -1) {
                return LAUNCH_RESULT_FAILED;
            }
            // Sent only after the menu fetch succeeded; listeners can still cancel at this point.
            if (!notifyLaunchProgressChanged(this, executor, LAUNCH_PROGRESS_GEO_LOADED)) {
                return LAUNCH_RESULT_CANCELED;
            }

            SetContentsJob setContentsJob = new SetContentsJob();
            setContentsJob.menu = getMenuJob.getResult();
            setContentsJob = executor.execute(setContentsJob);
            return setContentsJob.getJobResult() == -1 ? LAUNCH_RESULT_SUCCESS : LAUNCH_RESULT_FAILED;
        }

        @Override
        protected void onError(TaskError error, boolean isAborted) {
            // A task error is reported to completion listeners the same way as a failed result.
            onLaunchCompleted(LAUNCH_RESULT_FAILED);
        }

        @Override
        protected void onPostExecute(Integer result, boolean isAborted) {
            //noinspection ConstantConditions
            onLaunchCompleted(result);
        }

        private int mCurrentLaunchProgress;

        int getCurrentLaunchProgress() {
            return mCurrentLaunchProgress;
        }

        void setCurrentLaunchProgress(int launchProgress) {
            mCurrentLaunchProgress = launchProgress;
        }

        /**
         * Clearing every mode and dropping the task before listeners run lets a listener start a
         * new launch. The refresh callback is scheduled after every completion, including failure
         * and cancellation.
         */
        private void onLaunchCompleted(int launchResult) {
            stopLaunchApplication(0);

            if (launchResult == LAUNCH_RESULT_SUCCESS) {
                mLaunchCompletedTime = SystemClock.uptimeMillis();
                // The completion time is recorded first, so the interval check in
                // onApplicationUIStarted measures from this success.
                ApplicationManager.getDefault().notifyApplicationInitialized();
            }

            for (OnLaunchCompletedListener listener : mOnLaunchCompletedListeners.toArray(new OnLaunchCompletedListener[0])) {
                listener.onLaunchCompleted(launchResult);
            }
            if (SOFT_BOOT_REFRESH_INTERVAL > 0) {
                getHandler().postDelayed(mSoftBootCallback, SOFT_BOOT_REFRESH_INTERVAL);
            }
        }
    }

    /**
     * Decrypts the data if needed, then parses it. A parse failure becomes a ParserException,
     * which BaseParserJob logs and turns into result -2.
     */
    static class GetConfigurationJob extends BaseParserJob<DynamicConfiguration> {

        GetConfigurationJob(String url, HttpDataTask.CacheMode cacheMode) {
            super(url, cacheMode);
        }

        @Override
        protected DynamicConfiguration parse(String data) throws ParserException {
            try {
                return new DefaultDynamicConfigurationParser(decryptConfig(data), NLConfigurations.getDataFactory()).parse();
            } catch (DynamicConfigurationParser.ConfigurationParseException e) {
                throw new ParserException(e);
            }
        }

        // Configuration data not ending with "}" is treated as encrypted.
        private String decryptConfig(String data) {
            if (!TextUtils.isEmpty(data)) {
                // Example: "{...}  " trims to text ending in "}", so it is parsed as is. Text
                // ending in any other character is decrypted.
                String trimmedData = data.trim();
                if (!TextUtils.isEmpty(trimmedData) && !trimmedData.endsWith("}")) {
                    try {
                        data = ConfigDecryptUtil.decrypt(NLConfigurations.getParam("nmcDecryptKey"), trimmedData);
                    } catch (Exception e) {
                        // If decryption throws, the original untrimmed data is returned and
                        // parsing is still attempted on it.
                        e.printStackTrace();
                    }
                }
            }
            return data;
        }
    }

    static class GetTestingsJob extends BaseParserJob<DynamicConfiguration.Testings> {

        GetTestingsJob(String url, HttpDataTask.CacheMode cacheMode) {
            super(url, cacheMode);
        }

        @Override
        protected DynamicConfiguration.Testings parse(String data) throws ParserException {
            try {
                return new DefaultDynamicConfigurationParser.DefaultDynamicTestingsParser(data, NLConfigurations.getDataFactory()).parse();
            } catch (DynamicConfigurationParser.DynamicTestingsParser.TestingsParseException e) {
                throw new ParserException(e);
            }
        }
    }

    static class GetLocalizationJob extends BaseParserJob<LocalizationProvider> {

        GetLocalizationJob(String url, HttpDataTask.CacheMode cacheMode) {
            super(url, cacheMode);
        }

        @Override
        protected LocalizationProvider parse(String data) throws ParserException {
            // This parse never throws, so any data that was fetched yields a provider.
            return new LocalizationProvider.SimpleLocalizationProvider(data);
        }
    }

    static class GetMenuJob extends BaseParserJob<DynamicMenu> {

        public GetMenuJob(String url, HttpDataTask.CacheMode cacheMode) {
            super(url, cacheMode);
        }

        @Override
        protected DynamicMenu parse(String data) throws ParserException {
            try {
                return new DefaultDynamicMenuParser(data, NLConfigurations.getDataFactory()).parse();
            } catch (DynamicMenuParser.MenuParseException e) {
                throw new ParserException(e);
            }
        }
    }

    static class SetConfigurationJob extends BaseSetterJob {

        DynamicConfiguration configuration;
        DynamicConfiguration.Testings configurationTestings;
        LocalizationProvider localizationProvider;

        @Override
        protected boolean set() {
            ConfigurationManager configurationManager = ConfigurationManager.getDefault();
            if (localizationProvider != null) {
                // A provider is set only when a localization feed was loaded; otherwise the
                // existing one is left unchanged.
                configurationManager.setLocalizationProvider(2, localizationProvider);
            }
            // Always reports success, so this job never fails the launch.
            configurationManager.notifyConfigurationLoaded(configuration, configurationTestings);
            return true;
        }
    }

    static class SetContentsJob extends BaseSetterJob {

        DynamicMenu menu;

        @Override
        protected boolean set() {
            MenuManager.getDefault().notifyMenuLoaded(menu);
            return true;
        }
    }

    /**
     * Fetches a feed over HTTP with the given cache mode and parses it. Connection, not-found and
     * parse errors are logged rather than thrown. A missing result, including a parser that
     * returns null, sets job result -2, and a result sets -1.
     */
    abstract static class BaseParserJob<Result> extends Job.BackgroundJob {

        public static final String TAG = "BackgroundLaunchJob";

        private final String mFeed;
        private final HttpDataTask.CacheMode mCache;

        private Result mResult;

        public BaseParserJob(String feed, HttpDataTask.CacheMode cache) {
            this.mFeed = feed;
            this.mCache = cache;
        }

        @Override
        protected Status onStart() throws InterruptedException {
            String data = null;
            try {
                data = HttpDataService.getRemoteData(getTask(mFeed, mCache));
            } catch (ConnectionException | NotFoundException e) {
                trackException(this, e);
            }

            Result parsedResult = null;
            if (data != null) {
                try {
                    parsedResult = parse(data);
                } catch (ParserException e) {
                    trackException(this, e);
                }
            }

            mResult = parsedResult;
            setJobResult(parsedResult == null ? -2 : -1);
            return Status.FINISHED;
        }

        @Override
        protected void onCancel() {
            // Cancellation is marked as failure, so the task's checks for -1 treat a canceled
            // fetch as failed.
            setJobResult(-2);
            finishJob();
        }

        protected abstract Result parse(String data) throws ParserException;

        Result getResult() {
            return mResult;
        }

        protected HttpDataTask getTask(String url, HttpDataTask.CacheMode cacheMode) {
            HttpDataTask task = HttpDataTask.obtain(url);
            task.cacheMode = cacheMode;
            // Responses are cached in the application's disc cache under the given cache mode.
            task.discCache = ApplicationManager.getDefault().getApplicationDiscCache();
            return task;
        }

        private static void trackException(Object job, Exception exception) {
            Log.e(TAG, "Failed to execute job. Target: " + job.getClass().getSimpleName() + ", Exception: " + exception.getClass().getSimpleName());
            exception.printStackTrace();
        }

    }

    /**
     * Maps the boolean from set() onto the job result convention: true gives -1 and false gives
     * -2.
     */
    abstract static class BaseSetterJob extends Job.ForegroundJob {

        @Override
        protected Job.Status onStart() throws InterruptedException {
            setJobResult(set() ? -1 : -2);
            return Status.FINISHED;
        }

        protected abstract boolean set();
    }

    /**
     * Calls one listener per execution. The listener is skipped when it is no longer in the shared
     * set, checked under that set's lock, so an unregistered listener is never called.
     */
    static abstract class BaseListenerJob<Listener> extends Job.ForegroundJob {

        private final Set<Listener> mListenersSet;
        private Listener mListener;
        private boolean mCalled;

        public BaseListenerJob(Set<Listener> listenersSet) {
            this.mListenersSet = listenersSet;
        }

        @Override
        protected Status onStart() throws InterruptedException {
            synchronized (mListenersSet) {
                if (!mListenersSet.contains(mListener)) {
                    return Status.FINISHED;
                }
            }

            // The result is set to -1 before the call, so a listener accepts by default and must
            // set another result to reject.
            setJobResult(-1);
            mCalled = true;
            return call(mListener);
        }

        /**
         * Must be called before each execute; it also resets the called flag from the previous
         * listener.
         */
        void apply(Listener listener) {
            mListener = listener;
            mCalled = false;
        }

        boolean isCalled() {
            return mCalled;
        }

        protected abstract Status call(Listener listener);
    }

    public interface OnLaunchProgressChangedListener {

        /**
         * The returned Status becomes the job's status; the listener may also set the job result
         * to reject the launch.
         */
        Job.Status onLaunchProgressChanged(Job.ForegroundJob job, int launchProgress);
    }

    public interface OnLaunchCompletedListener {

        void onLaunchCompleted(int launchResult);
    }
}
