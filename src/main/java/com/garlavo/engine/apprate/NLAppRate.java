package com.garlavo.engine.apprate;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.engine.application.manager.LogManager;
import com.garlavo.toolkit.util.DeviceUtil;

import java.util.LinkedHashMap;

public class NLAppRate {

    /**
     * Each call replaces the instance. getInstance returns null until this has run.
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

    /**
     * The field is read once into a local so that a concurrent setStatusListener(null) cannot
     * clear it between the check and the call.
     */
    void notifyStatus(int newStatus) {
        OnAppRatingStatusChangedListener listener = statusListener;
        if (listener != null) {
            listener.onStatusChanged(newStatus);
        }
    }

    public void setStatusListener(OnAppRatingStatusChangedListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Persisted in shared preferences, so the flag survives restarts.
     */
    public void setEnabled(boolean enabled) {
        RateHelper.setRateEnabled(appContext, enabled);
    }

    private boolean inactive = false;

    private OnAppRatingStatusChangedListener statusListener;

    private LinkedHashMap<String, AppRateTrigger> triggers;

    /**
     * Null triggers, empty ids and duplicate ids are logged and ignored, so the first trigger with
     * a given id wins. LinkedHashMap keeps the order of registration.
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
