package com.garlavo.engine.apprate;

import android.content.Context;

import com.garlavo.toolkit.util.ParseUtil;

class LaunchAppRateTrigger implements AppRateTrigger {
    private Context context;
    private int minAppOpens;
    private int minDaysUsed;

    LaunchAppRateTrigger(Context context) {
        this.context = context.getApplicationContext();
        // Thresholds come from the "nl.app.rating" config. 10 opens and 7 days are the fallbacks
        // given to ParseUtil.parseInt.
        this.minAppOpens = ParseUtil.parseInt(RateHelper.getRateConfig("appOpens"), 10);
        this.minDaysUsed = ParseUtil.parseInt(RateHelper.getRateConfig("daysUsed"), 7);
    }

    @Override
    public String getId() {
        // This fixed id means only one launch trigger can be registered.
        return "android_rate_trigger_launch";
    }
}
