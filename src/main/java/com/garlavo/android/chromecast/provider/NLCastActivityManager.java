/*
 * Tracks each activity's lifecycle through Application callbacks, keeping a small bit set of
 * states per activity and the menu it hands over. Code without an activity reference can then find
 * the one in the foreground and its media route menu item. Entries are added on create and removed
 * on destroy, so an activity created before this manager was registered is never tracked. Lookups
 * chain getResumedActivity, getActivityMenu and getMediaRouteMenuItem, and each returns null when
 * the step before it found nothing.
 */
package com.garlavo.android.chromecast.provider;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garlavo.android.chromecast.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NLCastActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Keyed by activity instance; the synchronized wrapper guards single get, put and remove
     * calls.
     */
    private final Map<Activity, Param> activityParams;

    public NLCastActivityManager() {
        activityParams = Collections.synchronizedMap(new HashMap<Activity, Param>());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityParams.put(activity, new Param(1));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Param p = activityParams.get(activity);
        if (p != null) {
            p.lifecycleFlags = 3;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Param p = activityParams.get(activity);
        if (p != null) {
            p.lifecycleFlags = 7;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Param p = activityParams.get(activity);
        if (p != null) {
            // Clears only the resumed bit, so 7 becomes 3.
            p.lifecycleFlags &= ~4;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Param p = activityParams.get(activity);
        if (p != null) {
            // Clears the started and resumed bits, so 3 or 7 becomes 1.
            p.lifecycleFlags = p.lifecycleFlags & ~2 & ~4;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityParams.remove(activity);
    }

    public boolean setActivityMenu(Activity activity, Menu menu) {
        Param p = activityParams.get(activity);
        // Returns false for an activity never seen created or already destroyed, and the menu is
        // not kept.
        if (p == null) {
            return false;
        }

        p.menu = menu;
        return true;
    }

    public Activity getResumedActivity() {
        Set<Map.Entry<Activity, Param>> entries = activityParams.entrySet();
        if (entries == null) {
            return null;
        }

        // Returns the first entry with the resumed bit set, in the HashMap's iteration order, or
        // null when no entry has that bit.
        for (Map.Entry<Activity, Param> e : entries) {
            if ((e.getValue().lifecycleFlags & 4) > 0) {
                return e.getKey();
            }
        }

        return null;
    }

    public Menu getActivityMenu() {
        Activity activity = getResumedActivity();
        if (activity == null) {
            return null;
        }

        return activityParams.get(activity).menu;
    }

    public MenuItem getMediaRouteMenuItem() {
        Menu menu = getActivityMenu();
        if (menu == null) {
            return null;
        }

        return menu.findItem(R.id.media_route_menu_item);
    }

    private class Param {
        /**
         * Bits are 1 created, 2 started and 4 resumed: onActivityStarted sets 1|2 = 3 and
         * onActivityResumed sets 1|2|4 = 7, whatever the earlier value was.
         */
        int lifecycleFlags;
        Menu menu;

        public Param(int lifecycleFlags) {
            this.lifecycleFlags = lifecycleFlags;
        }
    }
}
