/*
 * Static wrappers that pass lifecycle-callback registration straight to the Application, plus a
 * callbacks base class whose seven methods all do nothing, so a subclass overrides only the events
 * it needs.
 */
package com.garlavo.engine.application.compat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registers activity lifecycle callbacks on the application.
 */
public final class ApplicationCompat {

    /**
     * Private, since the class only holds static helpers.
     */
    private ApplicationCompat() {
    }

    public static void registerActivityLifecycleCallbacks(Application application, Application.ActivityLifecycleCallbacks callbacks) {
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * Unregistering takes the same callbacks object that was registered.
     */
    public static void unregisterActivityLifecycleCallbacks(Application application, Application.ActivityLifecycleCallbacks callbacks) {
        application.unregisterActivityLifecycleCallbacks(callbacks);
    }

    /** Callbacks with empty defaults: override the ones needed. */
    public static class ActivityLifecycleCallbacksCompat implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
