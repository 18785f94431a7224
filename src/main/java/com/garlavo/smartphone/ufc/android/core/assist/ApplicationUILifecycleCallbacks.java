package com.garlavo.smartphone.ufc.android.core.assist;

import android.app.Activity;
import android.os.Bundle;

import com.garlavo.engine.application.compat.ApplicationCompat;

/**
 * Activity callbacks folded into the life of the application's UI: started when the first of its
 * activities is created, destroyed when the last one is.
 */
public abstract class ApplicationUILifecycleCallbacks extends ApplicationCompat.ActivityLifecycleCallbacksCompat {

    private int mCreatedActivities;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (mCreatedActivities++ == 0) {
            onApplicationUIStarted(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mCreatedActivities > 0 && --mCreatedActivities == 0) {
            onApplicationUIDestroyed(activity);
        }
    }

    public abstract void onApplicationUIStarted(Activity activity);

    public abstract void onApplicationUIDestroyed(Activity activity);
}
