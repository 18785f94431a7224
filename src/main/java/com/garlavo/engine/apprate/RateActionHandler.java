package com.garlavo.engine.apprate;

import android.app.Activity;
import android.content.ActivityNotFoundException;

class RateActionHandler implements NLAppRate.RateActionListener {

    // Status codes passed to the listener: 1 = rate, 2 = remind later, 3 = decline.
    @Override
    public void onRate() {
        // Preferences are updated before launching the store, so the choice is saved even if
        // startActivity throws.
        rate.setEnabled(false);
        RateHelper.clearRemindInterval(activity);

        try {
            activity.startActivity(RateHelper.createRateIntent(activity));
        } catch (ActivityNotFoundException e) {
            // No app can handle the store link; continue without launching it.
        }

        rate.notifyStatus(1);
    }

    @Override
    public void onRemindLater() {
        rate.setEnabled(true);
        RateHelper.saveRemindInterval(activity);

        rate.notifyStatus(2);
    }

    @Override
    public void onDecline() {
        rate.setEnabled(false);
        RateHelper.clearRemindInterval(activity);

        rate.notifyStatus(3);
    }

    /**
     * rate and activity must be set before any callback, because none of the callbacks check them
     * for null.
     */
    NLAppRate rate;
    Activity activity;
}
