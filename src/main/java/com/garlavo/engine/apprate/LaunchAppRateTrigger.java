/*
 * A rating trigger that fires once the app has been launched at least "appOpens" times (10 given
 * as default) and at least "daysUsed" whole days (7 given as default) have passed since the first
 * counted launch. onLaunch records both values in the rate preferences.
 */
package com.garlavo.engine.apprate;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlavo.toolkit.util.ParseUtil;

class LaunchAppRateTrigger implements AppRateTrigger {
    private Context context;
    private int minAppOpens;
    private int minDaysUsed;

    LaunchAppRateTrigger(Context context) {
        this.context = context.getApplicationContext();
        this.minAppOpens = ParseUtil.parseInt(RateHelper.getRateConfig("appOpens"), 10);
        this.minDaysUsed = ParseUtil.parseInt(RateHelper.getRateConfig("daysUsed"), 7);
    }

    @Override
    public String getId() {
        return "android_rate_trigger_launch";
    }

    /** Counts a launch; the first one records the install day. */
    void onLaunch() {
        SharedPreferences prefs = RateHelper.getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // One editor writes the install time, only on the first launch, together with the
        // incremented count, and a single apply saves both.
        if (!prefs.contains("android_rate_install_date")) {
            editor.putLong("android_rate_install_date", System.currentTimeMillis());
        }
        editor.putInt("android_rate_launch_times", prefs.getInt("android_rate_launch_times", 0) + 1).apply();
    }

    @Override
    public boolean isTriggered() {
        SharedPreferences prefs = RateHelper.getPreferences(context);
        // Before any launch is recorded, the install time defaults to now, which gives 0 days.
        // Integer division drops partial days, so 7.9 days counts as 7.
        long installed = prefs.getLong("android_rate_install_date", System.currentTimeMillis());
        long days = (System.currentTimeMillis() - installed) / (24L * 60 * 60 * 1000);
        return prefs.getInt("android_rate_launch_times", 0) >= minAppOpens && days >= minDaysUsed;
    }
}
