/*
 * Sets up app-wide state at process start: it writes the device id into the shared configuration,
 * gives Adobe Mobile its context, and reports each activity start and stop to NLTracking. It
 * registers the app's managers under string keys so that they can be looked up by key later. It
 * also owns one thread pool and one TaskContext, which managers reach through UFCBaseManager to
 * run their background tasks.
 */
package com.garlavo.smartphone.ufc.android.core.application;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.NonNull;

import com.adobe.mobile.Config;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.engine.application.BaseApplication;
import com.garlavo.engine.application.compat.ApplicationCompat;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.UFCTrackingManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.APIManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.DeviceManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.IabManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.LocaleManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.MediaManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.PermissionManager;
import com.garlavo.toolkit.assist.task.TaskContext;
import com.garlavo.toolkit.util.DeviceUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class UFCBaseApplication extends BaseApplication {

    /**
     * A cached pool creates threads on demand and reuses idle ones. It is shared by every task
     * that a manager builds through UFCBaseManager's default task constructors.
     */
    private final Executor mApplicationTaskExecutor = Executors.newCachedThreadPool(new ApplicationBackgroundTasksThreadFactory());
    private final TaskContext mApplicationTaskContext = new TaskContext();

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored as the custom parameter "deviceId", so code that reads configurations after
        // onCreate can find the id.
        ConfigurationManager.NLConfigurations.putCustomParam("deviceId", DeviceUtil.getDeviceId(this));

        //initialize adobe mobile tracking
        Config.setContext(getApplicationContext());

        // Only started and stopped are handled; the other callbacks are left empty on purpose.
        // Each onActivityStart is later paired with an onActivityStop for the same activity.
        ApplicationCompat.registerActivityLifecycleCallbacks(this, new ApplicationCompat.ActivityLifecycleCallbacksCompat() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                NLTracking.getInstance().onActivityStart();
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                NLTracking.getInstance().onActivityStop();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }
        });
    }

    @Override
    protected void onBindManagers() {
        super.onBindManagers();
        // The keys are lookup names used later, so each must stay bound to the type that its
        // readers cast to. For example, UFCTrackingManager.getDefault fetches
        // "app.manager.tracking" and casts the result, so rebinding that key to another type would
        // make the cast fail.
        bindManager("lib.manager.locale", new LocaleManager());
        bindManager("lib.manager.media", new MediaManager());
        bindManager("app.manager.application", new DeviceManager());
        bindManager("app.manager.nlservice", new APIManager());
        bindManager("app.manager.tracking", new UFCTrackingManager());
        bindManager("app.manager.permission", new PermissionManager());
        bindManager("app.manager.iab", new IabManager());
    }

    public Executor getApplicationTaskExecutor() {
        return mApplicationTaskExecutor;
    }

    public TaskContext getApplicationTaskContext() {
        return mApplicationTaskContext;
    }

    /**
     * Gives pool threads readable names. The counter starts at 1, so the threads are named "#1",
     * "#2" and so on. AtomicInteger keeps the numbers unique even when the pool creates threads
     * from several callers at once.
     */
    private static class ApplicationBackgroundTasksThreadFactory implements ThreadFactory {

        private final AtomicInteger mCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "Application Background Task #" + mCounter.getAndIncrement());
        }
    }
}
