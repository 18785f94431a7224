package com.garlavo.app.core.application.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.garlavo.app.core.request.AppconfigRequest;
import com.garlavo.app.core.request.LocalizationRequest;
import com.garlavo.app.core.request.TestingsRequest;
import com.garlavo.common.connection.HttpDataService;
import com.garlavo.common.connection.HttpDataTask;
import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.engine.application.data.DynamicMenuParser;
import com.garlavo.engine.application.data.impl.DefaultDynamicMenuParser;
import com.garlavo.engine.application.manager.ApplicationManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.ConfigurationManager.ConfigurationRedirect;
import com.garlavo.engine.application.manager.ConfigurationManager.LocalizationProvider;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.toolkit.assist.job.Job;
import com.garlavo.toolkit.assist.job.JobExecutor;
import com.garlavo.toolkit.assist.job.JobInterruptedException;
import com.garlavo.toolkit.assist.task.TaskContext;
import com.garlavo.toolkit.assist.task.TaskError;
import com.garlavo.toolkit.assist.task.impl.JobTask;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs the launch: the dynamic configuration (following its redirects and testings), the
 * localization, the menu, and the launch steps of the screens listening to the progress. The
 * result goes to the completion listeners. Back in the foreground after a minute or more, and
 * every hour, the launch runs again in the background (soft reboot).
 */
public class LaunchManager extends BaseManager {

    private static final String TAG = "LaunchManager";

    /** Launch from the splash screen: starts again from the beginning. */
    public static final int MODE_SPLASH = 1;
    /** Background refresh: joins a running launch. */
    public static final int MODE_SOFT = 1 << 1;

    public static final int PROGRESS_IDLE = -1;
    /** The configuration and localization are set. */
    public static final int PROGRESS_CONFIGURATION = 0;
    /** The menu is loaded; the screens run their launch jobs. */
    public static final int PROGRESS_CONTENTS = 1;
    public static final int PROGRESS_END = 2;

    public static final int RESULT_SUCCESS = 0;
    /** A launch step was declined (for example a forced upgrade) or broke: the screen closes. */
    public static final int RESULT_FAILED = 1;
    /** A feed could not be had (server unreachable): the screen offers a retry. */
    public static final int RESULT_OFFLINE = 2;
    /** The service refuses this location. */
    public static final int RESULT_BLOCKED = 3;

    private static final int JOB_SUCCESS = -1;
    private static final int JOB_FAILURE = -2;
    private static final int JOB_BLOCKED = -3;

    private static final int HTTP_FORBIDDEN = 403;

    static final long SOFT_BOOT_MINIMUM_INTERVAL = 60 * 1000L;
    static final long SOFT_BOOT_REFRESH_INTERVAL = 60 * 60 * 1000L;

    private final Object launchModeLock = new Object();
    private final Set<OnLaunchProgressChangedListener> progressListeners = new LinkedHashSet<>();
    private final Set<OnLaunchCompletedListener> completedListeners = new LinkedHashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TaskContext taskContext = new TaskContext();
    private final Executor executor = Executors.newCachedThreadPool();

    private LaunchTask launchTask;
    private int launchMode;
    private long launchCompletedTime;
    private boolean launchFinished;
    private int startedActivities;
    private boolean softBootRequested;

    public static LaunchManager getDefault() {
        return (LaunchManager) NLManagers.getManager("lib.manager.launch");
    }

    @Override
    protected void onCreate(Application application) {
        super.onCreate(application);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * True while the launch screen is still needed: the application is not initialized, or no
     * launch screen has finished yet.
     */
    public boolean needLaunch() {
        return !ApplicationManager.getDefault().isApplicationInitialized() || !launchFinished;
    }

    /**
     * The launch screen is done: later starts go straight to the main screen.
     */
    public void onLaunchFinished() {
        launchFinished = true;
    }

    public void markLaunchCompleted() {
        onLaunchFinished();
    }

    /**
     * Starts a launch in the given mode, or joins the running one. Main thread only.
     *
     * @return {@link #PROGRESS_IDLE} when a new launch starts, else the progress of the running one
     */
    public int launch(int mode) {
        checkMainThread("launch");
        softBootRequested = false;
        if ((mode & MODE_SPLASH) != 0) {
            stop(0);
        }
        synchronized (launchModeLock) {
            launchMode |= mode;
        }
        if (launchTask == null) {
            launchTask = new LaunchTask();
            launchTask.execute();
            return PROGRESS_IDLE;
        }
        synchronized (progressListeners) {
            return launchTask.progress;
        }
    }

    /**
     * Clears the given mode bits (0 clears all); the running launch stops once no mode is left.
     */
    public void stop(int mode) {
        checkMainThread("stop");
        synchronized (launchModeLock) {
            launchMode &= mode == 0 ? 0 : ~mode;
        }
        handler.removeCallbacks(softBootCallback);
        if (getLaunchMode() == 0 && launchTask != null) {
            launchTask.destroy();
            launchTask = null;
        }
    }

    public int getLaunchMode() {
        synchronized (launchModeLock) {
            return launchMode;
        }
    }

    public void addOnLaunchProgressChangedListener(OnLaunchProgressChangedListener listener) {
        checkMainThread("addOnLaunchProgressChangedListener");
        if (listener != null) {
            synchronized (progressListeners) {
                progressListeners.add(listener);
            }
        }
    }

    public void removeOnLaunchProgressChangedListener(OnLaunchProgressChangedListener listener) {
        if (listener != null) {
            synchronized (progressListeners) {
                progressListeners.remove(listener);
            }
        }
    }

    public void addOnLaunchCompletedListener(OnLaunchCompletedListener listener) {
        checkMainThread("addOnLaunchCompletedListener");
        if (listener != null) {
            completedListeners.add(listener);
        }
    }

    public void removeOnLaunchCompletedListener(OnLaunchCompletedListener listener) {
        if (listener != null) {
            completedListeners.remove(listener);
        }
    }

    private static void checkMainThread(String method) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(method + " can only be called in main thread.");
        }
    }

    private final Runnable softBootCallback = new Runnable() {
        @Override
        public void run() {
            // With no screen started, the refresh waits for the next one.
            if (startedActivities > 0) {
                launch(MODE_SOFT);
            } else {
                softBootRequested = true;
            }
        }
    };

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            if (startedActivities++ == 0 && ApplicationManager.getDefault().isApplicationInitialized()) {
                boolean boot = softBootRequested
                        || SystemClock.uptimeMillis() - launchCompletedTime >= SOFT_BOOT_MINIMUM_INTERVAL;
                if (boot) {
                    launch(MODE_SOFT);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedActivities > 0) {
                startedActivities--;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Tells the progress listeners, one job each on the main thread. False when any of them
     * stopped the launch.
     */
    private boolean notifyProgress(LaunchTask task, JobExecutor executor, int progress) throws JobInterruptedException {
        Object[] listeners;
        synchronized (progressListeners) {
            listeners = progressListeners.toArray();
            task.progress = progress;
        }
        if (listeners.length == 0) {
            return true;
        }
        boolean passed = true;
        for (Object listener : listeners) {
            ProgressJob job = executor.execute(new ProgressJob((OnLaunchProgressChangedListener) listener, progress));
            passed &= job.getJobResult() == JOB_SUCCESS;
        }
        return passed;
    }

    private void onLaunchCompleted(int result) {
        stop(0);
        if (result == RESULT_SUCCESS) {
            launchCompletedTime = SystemClock.uptimeMillis();
            ApplicationManager.getDefault().notifyApplicationInitialized();
        }
        for (Object listener : completedListeners.toArray()) {
            ((OnLaunchCompletedListener) listener).onLaunchCompleted(result);
        }
        handler.postDelayed(softBootCallback, SOFT_BOOT_REFRESH_INTERVAL);
    }

    private class LaunchTask extends JobTask<Integer> {

        int progress = PROGRESS_IDLE;

        LaunchTask() {
            super(taskContext);
            setExecutor(executor);
        }

        @Override
        protected Integer doInBackground(JobExecutor executor) throws JobInterruptedException {
            DeviceManager deviceManager = DeviceManager.getDefault();
            ConfigurationRedirect redirect = new ConfigurationRedirect(NLConfigurations.getParam("dynamic_configuration_feed"));
            redirect.setDeviceId(deviceManager.getDeviceId());
            redirect.setApplicationVersionName(deviceManager.getApplicationVersionName());

            while (!redirect.isCompleted()) {
                FeedJob<DynamicConfiguration> configurationJob = executor.execute(new FeedJob<DynamicConfiguration>(redirect.getConfigurationFeed()) {
                    @Override
                    DynamicConfiguration parse(String data) {
                        return AppconfigRequest.parse(data);
                    }
                });
                if (configurationJob.getJobResult() != JOB_SUCCESS) {
                    return configurationJob.getJobResult() == JOB_BLOCKED ? RESULT_BLOCKED : RESULT_OFFLINE;
                }
                redirect.setConfiguration(configurationJob.result);
                redirect.computeRedirect();

                if (redirect.hasTestings()) {
                    FeedJob<DynamicConfiguration.Testings> testingsJob = executor.execute(new FeedJob<DynamicConfiguration.Testings>(redirect.getTestingsFeed()) {
                        @Override
                        DynamicConfiguration.Testings parse(String data) {
                            return TestingsRequest.parse(data);
                        }
                    });
                    // Without testings the configuration stands as it is.
                    if (testingsJob.getJobResult() == JOB_SUCCESS) {
                        redirect.setTestings(testingsJob.result);
                        redirect.computeRedirect();
                    }
                }
            }

            LocalizationProvider localizationProvider = null;
            String localizationUrl = redirect.getLocalizationFeed();
            // The texts come in the language the user picked (the language settings re-run the
            // launch): it fills the feed's "lang" parameter.
            String language = ConfigurationManager.getDefault().getLanguage();
            if (localizationUrl != null && language != null) {
                localizationUrl = localizationUrl.replaceAll("([?&]lang=)[^&]*", "$1" + language);
            }
            if (localizationUrl != null) {
                FeedJob<LocalizationProvider> localizationJob = executor.execute(new FeedJob<LocalizationProvider>(localizationUrl) {
                    @Override
                    LocalizationProvider parse(String data) {
                        return LocalizationRequest.parse(data);
                    }
                });
                if (localizationJob.getJobResult() != JOB_SUCCESS) {
                    return localizationJob.getJobResult() == JOB_BLOCKED ? RESULT_BLOCKED : RESULT_OFFLINE;
                }
                localizationProvider = localizationJob.result;
            }

            SetConfigurationJob setConfigurationJob = new SetConfigurationJob();
            setConfigurationJob.configuration = redirect.getLastConfiguration();
            setConfigurationJob.testings = redirect.getLastTestings();
            setConfigurationJob.localizationProvider = localizationProvider;
            executor.execute(setConfigurationJob);

            // The menu loads while the screens run the configuration step.
            FeedJob<DynamicMenu> menuJob = executor.submit(new FeedJob<DynamicMenu>(NLConfigurations.getUrl("nl.feed.menu")) {
                @Override
                DynamicMenu parse(String data) {
                    try {
                        return new DefaultDynamicMenuParser(data, NLConfigurations.getDataFactory()).parse();
                    } catch (DynamicMenuParser.MenuParseException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            });
            if (!notifyProgress(this, executor, PROGRESS_CONFIGURATION)) {
                return RESULT_FAILED;
            }
            menuJob = executor.await(menuJob);
            if (menuJob.getJobResult() != JOB_SUCCESS) {
                return menuJob.getJobResult() == JOB_BLOCKED ? RESULT_BLOCKED : RESULT_OFFLINE;
            }

            SetMenuJob setMenuJob = new SetMenuJob();
            setMenuJob.menu = menuJob.result;
            executor.execute(setMenuJob);

            if (!notifyProgress(this, executor, PROGRESS_CONTENTS)) {
                return RESULT_FAILED;
            }
            return RESULT_SUCCESS;
        }

        @Override
        protected void onError(TaskError error, boolean isAborted) {
            onLaunchCompleted(RESULT_FAILED);
        }

        @Override
        protected void onPostExecute(Integer result, boolean isAborted) {
            onLaunchCompleted(result == null ? RESULT_FAILED : result);
        }
    }

    /**
     * Fetches a feed (from the disc cache when the network fails) and parses it in the
     * background. The result is -1 with a parsed value, -3 when the service refuses the location
     * (HTTP 403), else -2.
     */
    abstract static class FeedJob<T> extends Job.BackgroundJob {

        private final String url;
        T result;

        FeedJob(String url) {
            this.url = url;
        }

        abstract T parse(String data);

        @Override
        protected Job.Status onStart() throws InterruptedException {
            HttpDataTask task = HttpDataTask.obtain(url);
            task.cacheMode = HttpDataTask.CacheMode.READ_CACHE_IF_NEEDED;
            task.discCache = ApplicationManager.getDefault().getApplicationDiscCache();
            String data = null;
            try {
                data = url == null ? null : HttpDataService.getRemoteData(task);
            } catch (ConnectionException | NotFoundException e) {
                Log.w(TAG, "Failed to load " + url + ": " + e);
            }
            result = data == null ? null : parse(data);
            if (result != null) {
                setJobResult(JOB_SUCCESS);
            } else {
                setJobResult(task.getStatusCode() == HTTP_FORBIDDEN ? JOB_BLOCKED : JOB_FAILURE);
            }
            return Job.Status.FINISHED;
        }

        @Override
        protected void onCancel() {
            setJobResult(JOB_FAILURE);
            finishJob();
        }
    }

    static class SetConfigurationJob extends Job.ForegroundJob {

        DynamicConfiguration configuration;
        DynamicConfiguration.Testings testings;
        LocalizationProvider localizationProvider;

        @Override
        protected Job.Status onStart() {
            ConfigurationManager configurationManager = ConfigurationManager.getDefault();
            // The strings are in place before the listeners of the configuration run.
            if (localizationProvider != null) {
                configurationManager.setLocalizationProvider(2, localizationProvider);
            }
            configurationManager.setConfiguration(configuration, testings);
            setJobResult(JOB_SUCCESS);
            return Job.Status.FINISHED;
        }
    }

    static class SetMenuJob extends Job.ForegroundJob {

        DynamicMenu menu;

        @Override
        protected Job.Status onStart() {
            MenuManager.getInstance().setCurrentMenu(menu);
            setJobResult(JOB_SUCCESS);
            return Job.Status.FINISHED;
        }
    }

    /**
     * Runs one progress listener on the main thread. The listener returns FINISHED, or WAITING and
     * finishes the job later; the job's result -1 lets the launch go on.
     */
    static class ProgressJob extends Job.ForegroundJob {

        private final OnLaunchProgressChangedListener listener;
        private final int progress;

        ProgressJob(OnLaunchProgressChangedListener listener, int progress) {
            this.listener = listener;
            this.progress = progress;
        }

        @Override
        protected Job.Status onStart() {
            setJobResult(JOB_SUCCESS);
            return listener.onLaunchProgressChanged(this, progress);
        }
    }

    public interface OnLaunchProgressChangedListener {

        /**
         * @return FINISHED when the step is done, or WAITING when the listener finishes the job
         * later (a result other than -1 stops the launch)
         */
        Job.Status onLaunchProgressChanged(Job.ForegroundJob job, int progress);
    }

    public interface OnLaunchCompletedListener {

        /**
         * @param result {@link #RESULT_SUCCESS}, {@link #RESULT_FAILED}, {@link #RESULT_OFFLINE}
         *               or {@link #RESULT_BLOCKED}
         */
        void onLaunchCompleted(int result);
    }
}
