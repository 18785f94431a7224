/*
 * Defines the notification service contract: init with a config and a completion listener,
 * activity create, start and stop hooks, access to the global alerts, and apply().
 */
package com.garlavo.notification;

import android.app.Activity;
import android.content.Context;

import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.bean.impl.Alert;

/**
 * OnInitFinishedListener signals that init has completed. OnDataSetChangedListener signals that
 * alert data has changed.
 */
public interface INotification {

    /**
     * Completion is reported through the listener, not by returning, so callers cannot assume
     * alerts are loaded when this returns.
     */
    void init(Context context, NotificationConfig config, OnInitFinishedListener listener);

    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityStop(Activity activity);

    Alert[] getGlobalAlerts();

    void apply();

    public interface OnInitFinishedListener{
        void onInitFinished();
    }

    public interface OnDataSetChangedListener{
        void onDataSetChanged();
    }

}
