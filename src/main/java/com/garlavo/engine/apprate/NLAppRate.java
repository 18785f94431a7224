/*
 * Decides when to show the in-app rating prompt and shows it. init builds the single instance and
 * registers the launch, video-start and video-watched triggers in that order. The static onLaunch,
 * updateVideoStarts and updateWatchedTime feed counts to those triggers. When any trigger is met,
 * onStart checks the enabled flag and the remind interval in the rate preferences and shows a
 * three-button dialog. Each button goes through its click listener to a RateActionHandler, which
 * updates the preferences and reports a status to the status listener.
 */
package com.garlavo.engine.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.Context;
import android.text.TextUtils;

import com.garlavo.engine.application.manager.LogManager;
import com.garlavo.toolkit.util.DeviceUtil;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.LinkedHashMap;

public class NLAppRate {

    /**
     * Calling init again replaces the instance, which drops the registered triggers and resets the
     * once-per-run flag; the static methods do nothing before init.
     */
    public static void init(Context appContext) {
        instance = new NLAppRate(appContext);
        instance.addTrigger(new LaunchAppRateTrigger(appContext));
        instance.addTrigger(new VideoStartsTrigger(appContext));
        instance.addTrigger(new VideoWatchedTrigger(appContext));
    }

    public static NLAppRate getInstance() {
        return instance;
    }

    private static NLAppRate instance;

    private Context appContext;
    private int deviceCategory;

    private NLAppRate(Context appContext) {
        this.appContext = appContext.getApplicationContext();
        deviceCategory = DeviceUtil.getDeviceCategory(this.appContext);
    }

    void notifyStatus(int newStatus) {
        // Reads the field once so the null check and the call use the same listener.
        OnAppRatingStatusChangedListener listener = statusListener;
        if (listener != null) {
            listener.onStatusChanged(newStatus);
        }
    }

    public void setStatusListener(OnAppRatingStatusChangedListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Stored in the rate preferences, so it outlives the process; onStart returns early while it
     * is false.
     */
    public void setEnabled(boolean enabled) {
        RateHelper.setRateEnabled(appContext, enabled);
    }

    /**
     * Set once a prompt is shown and not cleared in this class, so each instance prompts at most
     * once.
     */
    private boolean inactive = false;

    private OnAppRatingStatusChangedListener statusListener;

    /**
     * Insertion order is kept, so onStart checks the triggers in registration order and the first
     * one met wins.
     */
    private LinkedHashMap<String, AppRateTrigger> triggers;

    /**
     * Null triggers, empty ids and ids already present are logged and dropped; the first trigger
     * under an id stays.
     */
    public void addTrigger(AppRateTrigger trigger) {
        if (trigger == null) {
            LogManager.NLLog.logError("NLAppRate", "AppRateTrigger MUST NOT be null.");
            return;
        }

        String triggerId = trigger.getId();
        if (TextUtils.isEmpty(triggerId)) {
            LogManager.NLLog.logError("NLAppRate", trigger.getClass().getSimpleName() + " getId() method returns empty.");
            return;
        }

        if (triggers == null) {
            triggers = new LinkedHashMap<String, AppRateTrigger>();
        }

        if (triggers.containsKey(triggerId)) {
            LogManager.NLLog.logError("NLAppRate", triggerId + " is duplicate.");
            return;
        }

        triggers.put(triggerId, trigger);
    }

    /** Counts an app launch (the launch trigger). */
    public static void onLaunch() {
        NLAppRate rate = instance;
        if (rate != null && rate.triggers != null
                && rate.triggers.get("android_rate_trigger_launch") instanceof LaunchAppRateTrigger) {
            ((LaunchAppRateTrigger) rate.triggers.get("android_rate_trigger_launch")).onLaunch();
        }
    }

    /** Counts video starts. */
    public static void updateVideoStarts(int count) {
        add("android_rate_trigger_video_starts", count);
    }

    /** Counts minutes of video watched. */
    public static void updateWatchedTime(int minutes) {
        add("android_rate_trigger_video_watched", minutes);
    }

    private static void add(String triggerId, int count) {
        NLAppRate rate = instance;
        // Counts only if the trigger registered under that id is a BasicCounterTrigger; otherwise,
        // or before init, the call does nothing.
        if (rate != null && rate.triggers != null && rate.triggers.get(triggerId) instanceof BasicCounterTrigger) {
            ((BasicCounterTrigger) rate.triggers.get(triggerId)).add(count);
        }
    }

    /**
     * On a screen start: asks for a rating (once per run) when rating is enabled, the remind
     * interval ("remindInterval" days of the rating config, 1 by default) has passed since the
     * user chose "later", and a trigger is met.
     */
    public static void onStart(Activity activity) {
        NLAppRate rate = instance;
        if (rate == null || rate.inactive || rate.triggers == null || activity == null || activity.isFinishing()) {
            return;
        }
        SharedPreferences prefs = RateHelper.getPreferences(rate.appContext);
        if (!prefs.getBoolean("android_rate_enabled", true)) {
            return;
        }
        long remindAt = prefs.getLong("android_rate_remind_interval", 0L);
        // Turns the configured days into milliseconds: remindInterval "3" gives 3 × 86,400,000 =
        // 259,200,000 ms, so a "Later" chosen two days ago still blocks the prompt. A stored 0
        // means no reminder is pending.
        long interval = ParseUtil.parseLong(RateHelper.getRateConfig("remindInterval"), 1L) * 24L * 60 * 60 * 1000;
        if (remindAt > 0 && System.currentTimeMillis() - remindAt < interval) {
            return;
        }
        for (AppRateTrigger trigger : rate.triggers.values()) {
            if (trigger.isTriggered()) {
                // Marked inactive before showing so a later onStart in the same run cannot stack a
                // second dialog.
                rate.inactive = true;
                rate.show(activity);
                return;
            }
        }
    }

    private void show(Activity activity) {
        RateActionHandler handler = new RateActionHandler();
        handler.rate = this;
        handler.activity = activity;
        RateClickListener rateListener = new RateClickListener();
        rateListener.actionListener = handler;
        RemindLaterClickListener remindListener = new RemindLaterClickListener();
        remindListener.actionListener = handler;
        DeclineClickListener declineListener = new DeclineClickListener();
        declineListener.actionListener = handler;
        // Not cancelable, so the user can leave only through one of the three buttons, each routed
        // to the same handler.
        new AlertDialog.Builder(activity)
                .setTitle(text("title", "Rate this app"))
                .setMessage(text("message", "If you enjoy this app, please take a moment to rate it."))
                .setPositiveButton(text("rateButton", "Rate now"), rateListener)
                .setNeutralButton(text("remindButton", "Later"), remindListener)
                .setNegativeButton(text("declineButton", "No, thanks"), declineListener)
                .setCancelable(false)
                .show();
    }

    /**
     * Uses the rating config text for key when it is non-empty, else the built-in English text.
     */
    private static String text(String key, String defaultText) {
        String value = RateHelper.getRateConfig(key);
        return TextUtils.isEmpty(value) ? defaultText : value;
    }

    /**
     * Marker interface for listeners that show the app rate prompt.
     */
    public interface OnShowAppRateListener {
    }

    public interface OnAppRatingStatusChangedListener {
        void onStatusChanged(int newStatus) ;
    }

    public interface RateActionListener {
        void onRate();

        void onRemindLater();

        void onDecline();
    }

    private static class ShowAppRateDialog implements OnShowAppRateListener {

    }
}
