package com.garlavo.engine.apprate;

import android.content.Context;

public class BasicCounterTrigger implements AppRateTrigger {
    private Context context;
    private String id;
    private int threshold;

    public BasicCounterTrigger(Context appContext, String id, int threshold) {
        // The application context is kept so that the trigger does not hold on to an Activity.
        this.context = appContext.getApplicationContext();
        this.id = id;
        this.threshold = threshold;
    }

    @Override
    public String getId() {
        return id;
    }
}
