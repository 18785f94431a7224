/*
 * Tracks the lifecycle state of each activity of the application by registering itself for
 * lifecycle callbacks, so other code can ask which activity is in the foreground. Each callback
 * overwrites the activity's entry with 0, 1 or 2, and destruction removes the entry, so the map
 * only holds activities not yet destroyed. Only events after construction are seen.
 */
package com.garlavo.iap.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"WeakerAccess", "JavadocReference"})
class ActivityManager implements Application.ActivityLifecycleCallbacks {

    // activity -> state: 0 created/stopped, 1 started/paused, 2 resumed
    private final Map<Activity, Integer> activities;

    @SuppressWarnings("CollectionWithoutInitialCapacity")
    ActivityManager(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
        // A synchronized map makes each single put, remove and entrySet call atomic.
        activities = Collections.synchronizedMap(new HashMap<Activity, Integer>());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.put(activity, 0);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activities.put(activity, 1);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activities.put(activity, 2);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pausing drops the activity back to state 1, so it stops being reported as resumed.
        activities.put(activity, 1);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Stopped shares state 0 with created.
        activities.put(activity, 0);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    // Returns the first entry found with state 2, or null when none is resumed; HashMap order is
    // unspecified, so if two activities are marked resumed at once, which one comes back is not
    // defined.
    public Activity getResumedActivity() {
        Set<Map.Entry<Activity, Integer>> entries = activities.entrySet();
        if (entries == null) return null;

        for (Map.Entry<Activity, Integer> entry : entries) {
            // Values are never null, since every put stores 0, 1 or 2, so unboxing here cannot
            // throw.
            if (2 == entry.getValue()) {
                return entry.getKey();
            }
        }
        return null;
    }
}
