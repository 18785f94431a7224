package com.garlavo.smartphone.ufc.android.core.application.manager.impl;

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
import com.garlavo.smartphone.ufc.android.core.application.manager.UFCBaseManager;
import com.garlavo.smartphone.ufc.android.core.assist.ApplicationUILifecycleCallbacks;
import com.garlavo.toolkit.assist.job.Job;
import com.garlavo.toolkit.assist.job.JobExecutor;
import com.garlavo.toolkit.assist.job.JobInterruptedException;
import com.garlavo.toolkit.assist.task.TaskError;
import com.garlavo.toolkit.util.ConfigDecryptUtil;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * It is used for managing the whole launch, for example, loading configuration and menu.
 */
public class LaunchManager extends UFCBaseManager {
    public static final String TAG = LaunchManager.class.getSimpleName();

    // launch modes (to set multiple launch modes for one manager, we need the below flags)
    public static final int LAUNCH_MODE_SPLASH = 0x0001; // bit #0 - Splash
    public static final int LAUNCH_MODE_SOFT = 0x0002; // bit #1 - Soft launch

    // launch manager public interfaces stuffs
    public static final int LAUNCH_RESULT_SUCCESS = 0;
    public static final int LAUNCH_RESULT_FAILED = 1;
    public static final int LAUNCH_RESULT_CANCELED = 2;

    /**
     * The counter yields IDLE = -1, CONFIGURATION_LOADED = 0, GEO_LOADED = 1 and
     * COUNT_LAUNCH_PROGRESSES = 2. New milestones must be declared before the count, in this same
     * order.
     */
    private static int sLaunchProgressCounter = -1;

    // launch progressing process
    public static final int LAUNCH_PROGRESS_IDLE = sLaunchProgressCounter;  // the very beginning (static config loaded)
    public static final int LAUNCH_PROGRESS_CONFIGURATION_LOADED = ++sLaunchProgressCounter;    // the dynamic configuration is loaded
    public static final int LAUNCH_PROGRESS_GEO_LOADED = ++sLaunchProgressCounter;  // the geo is loaded

    // all launch progress number should be smaller than this number
    public static final int COUNT_LAUNCH_PROGRESSES = ++sLaunchProgressCounter;  // total launch progresses count

    /**
     * 60000 ms, one minute of uptime, must pass after a completed launch before returning to the
     * UI starts a soft launch.
     */
    private static final long SOFT_BOOT_MINIMUM_INTERVAL =
            Long.parseLong("60000");

    /**
     * 3600000 ms, one hour, after each completed launch, the soft-boot callback is posted again.
     */
    private static final long SOFT_BOOT_REFRESH_INTERVAL =
            Long.parseLong("3600000");

    private final Object mLaunchModeLock = new Object();
    private boolean mApplicationUIStarted;
    private boolean mSoftBootRequested;
    private int mLaunchMode;
    private long mSplashShownTime;
    private long mLaunchCompletedTime;
    private LaunchTask mLaunchTask;

    private final ApplicationUILifecycleCallbacks mApplicationUILifecycleCallbacks =
            new ApplicationUILifecycleCallbacks() {
        @Override
        public void onApplicationUIStarted(Activity activity) {
            mApplicationUIStarted = true;

            if (ApplicationManager.getDefault().isApplicationInitialized()) {
                boolean shouldStartBoot = mSoftBootRequested;
                if (!shouldStartBoot) {
                    // This is the time since the last successful launch, measured in uptime. A
                    // return to the UI at least SOFT_BOOT_MINIMUM_INTERVAL later triggers a soft
                    // launch.
                    final long interval = SystemClock.uptimeMillis() - mLaunchCompletedTime;
                    // The constant is 60000, so this test always holds.
                    if (SOFT_BOOT_MINIMUM_INTERVAL > -1) {
                        shouldStartBoot = interval >= SOFT_BOOT_MINIMUM_INTERVAL;
                    }
                }

                if (shouldStartBoot) {
                    startLaunchApplication(LAUNCH_MODE_SOFT);
                }
            }
        }

        @Override
        public void onApplicationUIDestroyed(Activity activity) {
            mApplicationUIStarted = false;
            // The UI going away drops both modes. Those are the only defined bits, so a running
            // launch task is normally cancelled as well.
            stopLaunchApplication(LAUNCH_MODE_SPLASH | LAUNCH_MODE_SOFT);
        }
    };

    /**
     * The periodic refresh only launches while the UI is started. Otherwise it leaves a request
     * that the next onApplicationUIStarted honours without checking the interval.
     */
    private final Runnable mSoftBootCallback =
            new Runnable() {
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

    /**
     * Get singleton instance of this class.
     *
     * @return New or recent created instance.
     */
    public static LaunchManager getDefault() {
        return (LaunchManager) BaseManager.NLManagers.getManager("lib.manager.launch");
    }

    @Override
    protected void onCreate(Application app) {
        super.onCreate(app);
        // The UI callbacks are registered once, when the manager is created, and drive the soft
        // launch and cancel behaviour.
        ApplicationCompat.registerActivityLifecycleCallbacks(app,
                mApplicationUILifecycleCallbacks);
    }

    public boolean isSplashRequested() {
        // A splash is needed until the application is initialized, and also whenever
        // notifySplashShown has never been called.
        return !ApplicationManager.getDefault().isApplicationInitialized() ||
                mSplashShownTime == 0;
    }

    public void notifySplashShown() {
        mSplashShownTime = SystemClock.uptimeMillis();
    }

    /**
     * Trigger this entire system full application start launch workflow.
     * It will then do a lot of background work finish the whole launch logic.
     * <b>This method can only called in main thread, otherwise it will throw
     * an exception.</b>
     * Note: Do NOT create again if it is doing an progress. It will return
     * current available result directly.
     *
     * @param mode Specify the initialize mode.
     * @return the mini(NOT final) current progress result.
     * @throws IllegalStateException If current thread is not main thread.
     */
    public int startLaunchApplication(int mode) throws IllegalStateException {
        // Launch state fields are not locked apart from the mode lock, so every public entry point
        // is confined to the main thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("startLaunchApplication can only be called in " +
                    "main thread.");
        }

        // Reset the soft boot request flag each time we launch application.
        mSoftBootRequested = false;

        // Ensure only one splash mode in the mLaunchMode.
        if ((mode & LAUNCH_MODE_SPLASH) != 0) {
            // If splash mode request, then we stop all previous launch process.
            stopLaunchApplication(0);
        }

        synchronized (mLaunchModeLock) {
            // Modes are OR-ed in, so a soft request that arrives during a splash launch joins the
            // running task instead of starting a second one.
            mLaunchMode |= mode;
        }

        // Process the request. Try the mini index progress(NOT final) first.
        int progress;

        // If we are running launch task, return it directly.
        if (mLaunchTask != null) {
            // The progress is set under this same lock in notifyLaunchProgressChanged, so reading
            // it here returns a value consistent with the listener snapshot taken there.
            synchronized (mOnLaunchProgressChangedListeners) {
                progress = mLaunchTask.getCurrentLaunchProgress();
            }
        } else {
            // Otherwise, do all those stuffs.
            progress = LAUNCH_PROGRESS_IDLE;
            // A new task is created only when none is running. Its progress starts at IDLE.
            mLaunchTask = new LaunchTask();
            mLaunchTask.execute();
        }

        // Return current available progress.
        return progress;
    }

    /**
     * Stop corresponding launch process if {@code launchMode} is not 0. Otherwise
     * cancel the launch application task.
     * Note: This method can only called in main thread, otherwise it will throw
     * an exception.
     *
     * @param launchMode The targeted launch mode to stop.
     * @throws IllegalStateException If current thread is not main thread.
     */
    public void stopLaunchApplication(int launchMode) throws IllegalStateException {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("stopLaunchApplication can only be called in " +
                    "main thread.");
        }

        // Remove requested launch mode from current launch mode.
        synchronized (mLaunchModeLock) {
            // A mode of 0 clears every flag. Any other value clears only its own bits, for example
            // 0x0003 & ~0x0002 leaves 0x0001.
            mLaunchMode &= launchMode == 0 ? 0 : ~launchMode;
        }

        getHandler().removeCallbacks(mSoftBootCallback);

        // Cancel launch task if everything is stopped.
        if (getCurrentLaunchMode() == 0 && mLaunchTask != null) {
            mLaunchTask.destroy();
            mLaunchTask = null;
        }
    }

    /**
     * Get the current launch mode flags.
     *
     * @return Just view the static launch mode defines for more detail.
     */
    public int getCurrentLaunchMode() {
        synchronized (mLaunchModeLock) {
            return mLaunchMode;
        }
    }

    /**
     * Launch progress changed interface. Mainly used to inform the launch process.
     */
    public interface OnLaunchProgressChangedListener {
        /**
         * The callback method is used to notify the LAUNCH_PROGRESS_CONFIGURATION_LOADED and
         * LAUNCH_PROGRESS_GEO_LOADED.
         *
         * @param job      The foreground job that delivers this callback.
         * @param progress One of the value of LAUNCH_PROGRESS_* flags. Those are the miles-stones
         *                 during the whole launch application process.
         * @return the status of the delivering job.
         */
        public Job.Status onLaunchProgressChanged(Job.ForegroundJob job, int progress);
    }

    private final Set<OnLaunchProgressChangedListener> mOnLaunchProgressChangedListeners =
            new LinkedHashSet<>();

    private boolean notifyLaunchProgressChanged(LaunchTask task, JobExecutor executor,
            int progress) throws JobInterruptedException {
        boolean notified = false;
        boolean succeeded = false;
        Object[] listeners = null;

        // Snapshot the listeners and record the new progress under one lock. A caller of
        // startLaunchApplication then never sees a progress whose notification has not yet picked
        // its listeners.
        synchronized (mOnLaunchProgressChangedListeners) {
            if (mOnLaunchProgressChangedListeners.size() > 0) {
                listeners = mOnLaunchProgressChangedListeners.toArray();
            }
            task.setCurrentLaunchProgress(progress);
        }

        // The single job object is reused for every listener, with apply() switching its target
        // before each execute. The result is true when nobody was notified, or when at least one
        // listener job ended with -1. With no listeners, the launch always continues.
        if (listeners != null) {
            NotifyLaunchProgressChangedJob job =
                    new NotifyLaunchProgressChangedJob(mOnLaunchProgressChangedListeners, progress);
            for (Object l : listeners) {
                final OnLaunchProgressChangedListener listener =
                        (OnLaunchProgressChangedListener) l;
                job.apply(listener);
                executor.execute(job);

                if (!job.isCalled()) {
                    continue;
                }
                notified = true;
                // -1 is the succeeded job result
                if (succeeded || job.getJobResult() == -1) {
                    succeeded = true;
                }
            }
        }

        return !notified || succeeded;
    }

    /**
     * Launch completed listener interface. Mainly used to inform the launch work completion.
     */
    public interface OnLaunchCompletedListener {
        /**
         * This callback method is used notify you that the launch logic is completed.
         *
         * @param result One of the value of LAUNCH_RESULT_* flags.
         */
        public void onLaunchCompleted(int result);
    }

    private final Set<OnLaunchCompletedListener> mOnLaunchCompletedListeners = new LinkedHashSet<>();

    /**
     * Register an OnLaunchProgressChangedListener to receive updates about launch state.
     * Note: This method can only called in main thread, otherwise it will throw
     * an exception.
     *
     * @param listener Listener that monitor the progress of launching.
     * @throws IllegalStateException If current thread is not main thread.
     */
    public void registerOnLaunchProgressChangedListener(
            OnLaunchProgressChangedListener listener) throws IllegalStateException {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException(
                    "registerOnLaunchProgressChangedListener can only be called in main thread.");
        }

        synchronized (mOnLaunchProgressChangedListeners) {
            if (listener != null) {
                mOnLaunchProgressChangedListeners.add(listener);
            }
        }
    }

    /**
     * Unregister a previously registered OnLaunchProgressChangedListener interface.
     * Note: This method can only called in main thread, otherwise it will throw
     * an exception.
     *
     * @param listener Listener that was previously passed to registerOnLaunchProgressChangedListener.
     * @throws IllegalStateException If current thread is not main thread.
     */
    public void unregisterOnLaunchProgressChangedListener(
            OnLaunchProgressChangedListener listener) throws IllegalStateException {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException(
                    "unregisterOnLaunchProgressChangedListener can only be called in main thread.");
        }

        if (listener != null) {
            synchronized (mOnLaunchProgressChangedListeners) {
                mOnLaunchProgressChangedListeners.remove(listener);
            }
        }
    }

    /**
     * Register an OnLaunchCompletedListener callback to receive updates about launch state.
     * Note: This method can only called in main thread, otherwise it will throw
     * an exception.
     *
     * @param listener Listener that monitor the result of launching progress.
     * @throws IllegalStateException If current thread is not main thread.
     */
    public void registerOnLaunchCompletedListener(OnLaunchCompletedListener listener)
            throws IllegalStateException {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException(
                    "registerOnLaunchCompletedListener can only be called in main thread.");
        }

        if (listener != null) {
            mOnLaunchCompletedListeners.add(listener);
        }
    }

    /**
     * Unregister a previously registered OnLaunchCompletedListener interface.
     * Note: This method can only called in main thread, otherwise it will throw
     * an exception.
     *
     * @param listener Listener that was previously passed to registerOnLaunchCompletedListener.
     * @throws IllegalStateException If current thread is not main thread.
     */
    public void unregisterOnLaunchCompletedListener(OnLaunchCompletedListener listener)
            throws IllegalStateException {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException(
                    "unregisterOnLaunchCompletedListener can only be called in main thread.");
        }

        if (listener != null) {
            mOnLaunchCompletedListeners.remove(listener);
        }
    }

    /**
     * A default set based foreground job implementation which calls one listener of the set
     * in foreground, as long as it is still registered.
     */
    abstract static class BaseListenerJob<Listener> extends Job.ForegroundJob {
        private final Set<Listener> mListenersSet;

        private Listener mListener;
        private boolean mCalled;

        public BaseListenerJob(Set<Listener> listenersSet) {
            mListenersSet = listenersSet;
        }

        @Override
        protected Job.Status onStart() throws InterruptedException {
            synchronized (mListenersSet) {
                // The listener may have been unregistered between the snapshot and this foreground
                // run. In that case it is skipped and no result is set by this call.
                if (!mListenersSet.contains(mListener)) {
                    return Job.Status.FINISHED;
                }
            }

            // Mark the job as succeeded (-1) before calling the listener.
            setJobResult(-1);
            mCalled = true;
            return call(mListener);
        }

        void apply(Listener l) {
            mListener = l;
            mCalled = false;
        }

        boolean isCalled() {
            return mCalled;
        }

        protected abstract Job.Status call(Listener listener);
    }

    private static class NotifyLaunchProgressChangedJob
            extends BaseListenerJob<OnLaunchProgressChangedListener> {
        private final int mLaunchProgress;

        public NotifyLaunchProgressChangedJob(
                Set<OnLaunchProgressChangedListener> listenersSet,
                int progress) {
            super(listenersSet);
            mLaunchProgress = progress;
        }

        @Override
        protected Job.Status call(OnLaunchProgressChangedListener listener) {
            return listener.onLaunchProgressChanged(this, mLaunchProgress);
        }
    }

    /**
     * A default background job implementation which loads a feed and parses it.
     */
    abstract static class BaseParserJob<Result> extends Job.BackgroundJob {
        public static final String TAG = "BackgroundLaunchJob";

        private final String mFeed;
        private final HttpDataTask.CacheMode mCache;

        private Result mResult;

        public BaseParserJob(String feed, HttpDataTask.CacheMode cache) {
            mFeed = feed;
            mCache = cache;
        }

        @Override
        protected Job.Status onStart() throws InterruptedException {
            String source = null;
            try {
                source = HttpDataService.getRemoteData(getTask(mFeed, mCache));
            } catch (ConnectionException e) {
                trackException(this, e);
            } catch (NotFoundException e) {
                trackException(this, e);
            }

            // If the connection get error, then set mResult null.
            Result result = null;
            if (source != null) {
                try {
                    result = parse(source);
                } catch (ParserException e) {
                    trackException(this, e);
                }
            }
            mResult = result;
            // -1 succeeded, -2 failed
            setJobResult(mResult != null ? -1 : -2);
            return Job.Status.FINISHED;
        }

        @Override
        protected void onCancel() {
            // A cancelled fetch always reports failure, so LaunchTask returns LAUNCH_RESULT_FAILED
            // rather than using a partial result.
            setJobResult(-2);
            finishJob();
        }

        Result getResult() {
            return mResult;
        }

        protected abstract Result parse(String source) throws ParserException;

        protected HttpDataTask getTask(String feed, HttpDataTask.CacheMode cache) {
            HttpDataTask task = HttpDataTask.obtain(feed);
            task.cacheMode = cache;
            // Feeds read through the application disc cache, with READ_CACHE_IF_NEEDED passed by
            // every caller here.
            task.discCache = ApplicationManager.getDefault().getApplicationDiscCache();
            return task;
        }

        private static void trackException(Object target, Exception ex) {
            Log.e(TAG, "Failed to execute job. Target: " +
                    target.getClass().getSimpleName() + ", Exception: " +
                    ex.getClass().getSimpleName());
            ex.printStackTrace();
        }
    }

    static class GetConfigurationJob extends BaseParserJob<DynamicConfiguration> {
        GetConfigurationJob(String feed, HttpDataTask.CacheMode cache) {
            super(feed, cache);
        }

        @Override
        protected DynamicConfiguration parse(String source) throws ParserException {
            try {
                final DynamicConfigurationParser parser = new DefaultDynamicConfigurationParser(
                        decryptConfig(source), ConfigurationManager.NLConfigurations.getDataFactory());

                return parser.parse();
            } catch (DynamicConfigurationParser.ConfigurationParseException e) {
                throw new ParserException(e);
            }
        }

        /**
         * Decrypt the configuration content if it is encrypted.
         *
         * @param content the configuration content need to decrypt.
         * @return the decrypted content or the origin content.
         */
        private String decryptConfig(final String content) {
            if (!TextUtils.isEmpty(content)) {
                final String trimmedContent = content.trim();
                // Content that does not end with "}" after trimming is treated as encrypted. If
                // decryption throws, the original untrimmed content is passed to the parser
                // unchanged.
                if (!TextUtils.isEmpty(trimmedContent) && !trimmedContent.endsWith("}")) {
                    try {
                        String decryptKey = ConfigurationManager.NLConfigurations.getParam("nmcDecryptKey");
                        return ConfigDecryptUtil.decrypt(decryptKey, trimmedContent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return content;
        }
    }

    static class GetTestingsJob extends BaseParserJob<DynamicConfiguration.Testings> {
        GetTestingsJob(String feed, HttpDataTask.CacheMode cache) {
            super(feed, cache);
        }

        @Override
        protected DynamicConfiguration.Testings parse(String source) throws ParserException {
            try {
                final DynamicConfigurationParser.DynamicTestingsParser parser =
                        new DefaultDynamicConfigurationParser.DefaultDynamicTestingsParser(
                                source, ConfigurationManager.NLConfigurations.getDataFactory());

                return parser.parse();
            } catch (DynamicConfigurationParser.DynamicTestingsParser.TestingsParseException e) {
                throw new ParserException(e);
            }
        }
    }

    static class GetLocalizationJob extends BaseParserJob<ConfigurationManager.LocalizationProvider> {
        GetLocalizationJob(String feed, HttpDataTask.CacheMode cache) {
            super(feed, cache);
        }

        @Override
        protected ConfigurationManager.LocalizationProvider parse(String source) throws ParserException {
            return new ConfigurationManager.LocalizationProvider.SimpleLocalizationProvider(
                    source);
        }
    }

    static class SetConfigurationJob extends BaseSetterJob {
        DynamicConfiguration configuration;
        DynamicConfiguration.Testings configurationTestings;
        ConfigurationManager.LocalizationProvider localizationProvider;

        @Override
        protected boolean set() {
            final ConfigurationManager cm = ConfigurationManager.getDefault();
            if (localizationProvider != null) {
                // The provider is replaced only when a localization feed was loaded successfully.
                cm.setLocalizationProvider(2,
                        localizationProvider);
            }

            cm.notifyConfigurationLoaded(configuration, configurationTestings);

            return true;
        }
    }

    static class GetMenuJob extends BaseParserJob<DynamicMenu> {
        public GetMenuJob(String feed, HttpDataTask.CacheMode cache) {
            super(feed, cache);
        }

        @Override
        protected DynamicMenu parse(String source) throws ParserException {
            try {
                final DynamicMenuParser parser = new DefaultDynamicMenuParser(
                        source, ConfigurationManager.NLConfigurations.getDataFactory());

                return parser.parse();
            } catch (DynamicMenuParser.MenuParseException e) {
                throw new ParserException(e);
            }
        }
    }

    static class SetContentsJob extends BaseSetterJob {
        DynamicMenu menu;

        @Override
        protected boolean set() {
            MenuManager.getDefault().notifyMenuLoaded(menu);
            // Setting the menu always reports success, so the launch result depends on the manager
            // call not throwing.
            return true;
        }
    }

    abstract static class BaseSetterJob extends Job.ForegroundJob {
        @Override
        protected Job.Status onStart() throws InterruptedException {
            final boolean success = set();
            // -1 succeeded, -2 failed
            setJobResult(success ? -1 : -2);
            return Job.Status.FINISHED;
        }

        protected abstract boolean set();
    }

    /**
     * The task used to do the real launch work.
     */
    private class LaunchTask extends UFCBaseManager.BaseJobTask<Integer> {
        private int mCurrentLaunchProgress;

        @Override
        protected Integer doInBackground(JobExecutor executor) throws JobInterruptedException {
            // Step 1: Construct redirect
            final ConfigurationManager.ConfigurationRedirect redirect =
                    new ConfigurationManager.ConfigurationRedirect(
                            ConfigurationManager.NLConfigurations.getParam("dynamic_configuration_feed"));
            redirect.setDeviceId(DeviceManager.getDefault().getDeviceId());
            redirect.setApplicationVersionName(DeviceManager.getDefault().getApplicationVersionName());
            // Configuration, and optional testings, are fetched until the redirect says it is
            // complete. Any configuration failure aborts the launch. A testings failure is
            // ignored, and the redirect is then not recomputed with testings.
            while (!redirect.isCompleted()) {
                // Step 2: Load configuration and testings if any.
                GetConfigurationJob configJob = executor.execute(
                        new GetConfigurationJob(
                                redirect.getConfigurationFeed(),
                                HttpDataTask.CacheMode.READ_CACHE_IF_NEEDED));
                if (configJob.getJobResult() != -1) {
                    return LAUNCH_RESULT_FAILED;
                }
                redirect.setConfiguration(configJob.getResult());
                redirect.computeRedirect();

                if (redirect.hasTestings()) {
                    GetTestingsJob testingsJob = executor.execute(
                            new GetTestingsJob(
                                    redirect.getTestingsFeed(),
                                    HttpDataTask.CacheMode.READ_CACHE_IF_NEEDED));
                    if (testingsJob.getJobResult() == -1) {
                        redirect.setTestings(testingsJob.getResult());
                        redirect.computeRedirect();
                    }
                }
            }

            // Step 3: Load localization if any.
            ConfigurationManager.LocalizationProvider localizationProvider = null;
            String localizationFeed = redirect.getLocalizationFeed();
            // Without a localization feed the provider stays null, and SetConfigurationJob then
            // leaves the localization provider unchanged.
            if (localizationFeed != null) {
                GetLocalizationJob loc = executor.execute(
                        new GetLocalizationJob(
                                localizationFeed,
                                HttpDataTask.CacheMode.READ_CACHE_IF_NEEDED));
                if (loc.getJobResult() != -1) {
                    return LAUNCH_RESULT_FAILED;
                }
                localizationProvider = loc.getResult();
            }


            // Step 4: Setup configuration by callback
            SetConfigurationJob scj = new SetConfigurationJob();
            // The last configuration and testings the redirect accepted are used, not necessarily
            // those from the first feed.
            scj.configuration = redirect.getLastConfiguration();
            scj.configurationTestings = redirect.getLastTestings();
            scj.localizationProvider = localizationProvider;
            executor.execute(scj);
            if (scj.getJobResult() != -1) {
                return LAUNCH_RESULT_FAILED;
            }

            // Step 5: load Menu in background while notifying the progress
            GetMenuJob menuJob = executor.submit(new GetMenuJob(
                    ConfigurationManager.NLConfigurations.getUrl("nl.feed.menu"),
                    HttpDataTask.CacheMode.READ_CACHE_IF_NEEDED));
            // Listeners are notified only after the menu job is submitted, so the menu download
            // runs while they handle the configuration-loaded progress. A false return cancels the
            // launch before waiting on the menu.
            if (!notifyLaunchProgressChanged(this, executor, LAUNCH_PROGRESS_CONFIGURATION_LOADED)) {
                return LAUNCH_RESULT_CANCELED;
            }

            // Step 6: Wait menu fetching
            if (executor.await(menuJob).getJobResult() != -1) {
                return LAUNCH_RESULT_FAILED;
            }

            if (!notifyLaunchProgressChanged(this, executor, LAUNCH_PROGRESS_GEO_LOADED)) {
                return LAUNCH_RESULT_CANCELED;
            }

            // Step 7: call back for initialing menu
            SetContentsJob setContentsJob = new SetContentsJob();
            setContentsJob.menu = menuJob.getResult();
            executor.execute(setContentsJob);

            // Only a -1 result from the menu setter gives success. Any other value reports
            // failure.
            return setContentsJob.getJobResult() != -1
                    ? LAUNCH_RESULT_FAILED
                    : LAUNCH_RESULT_SUCCESS;
        }

        @Override
        protected void onError(TaskError error, boolean running) {
            // An error in the task is reported to completion listeners as a failed launch.
            onLaunchCompleted(LAUNCH_RESULT_FAILED);
        }

        @Override
        protected void onPostExecute(Integer launchResult, boolean running) {
            onLaunchCompleted(launchResult);
        }

        int getCurrentLaunchProgress() {
            return mCurrentLaunchProgress;
        }

        void setCurrentLaunchProgress(int progress) {
            mCurrentLaunchProgress = progress;
        }

        private void onLaunchCompleted(int result) {
            // Initialization is completed. Remove all initialize modes.
            stopLaunchApplication(0);

            if(result == LAUNCH_RESULT_SUCCESS){
                // The completion time is recorded only on success, so a failed launch does not
                // delay the next soft launch.
                mLaunchCompletedTime = SystemClock.uptimeMillis();

                // Notify application initialized.
                ApplicationManager.getDefault().notifyApplicationInitialized();
            }

            // Listeners are called in registration order with the final result, whether it is
            // success, failure or cancel.
            for (OnLaunchCompletedListener l : mOnLaunchCompletedListeners.toArray(
                    new OnLaunchCompletedListener[0])) {
                l.onLaunchCompleted(result);
            }

            if (SOFT_BOOT_REFRESH_INTERVAL > 0) {
                getHandler().postDelayed(mSoftBootCallback, SOFT_BOOT_REFRESH_INTERVAL);
            }
        }
    }
}
