/*
 * A rating trigger that adds counts under its own id in the rate preferences and fires once the
 * stored total reaches the threshold. With threshold 5, calling add(3) twice stores 6, and
 * isTriggered returns true.
 */
package com.garlavo.engine.apprate;

import android.content.Context;
import android.content.SharedPreferences;

public class BasicCounterTrigger implements AppRateTrigger {
    private Context context;
    private String id;
    private int threshold;

    public BasicCounterTrigger(Context appContext, String id, int threshold) {
        this.context = appContext.getApplicationContext();
        this.id = id;
        this.threshold = threshold;
    }

    @Override
    public String getId() {
        return id;
    }

    /** Adds to the counter kept in the rate preferences. */
    void add(int count) {
        SharedPreferences prefs = RateHelper.getPreferences(context);
        prefs.edit().putInt(id, prefs.getInt(id, 0) + count).apply();
    }

    @Override
    public boolean isTriggered() {
        return RateHelper.getPreferences(context).getInt(id, 0) >= threshold;
    }
}
