package com.garlavo.notification;

import android.app.Activity;
import android.content.Context;

import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.bean.impl.Alert;

/**
 * OnInitFinishedListener signals that init2 has completed. OnDataSetChangedListener signals that
 * alert data has changed.
 */
public interface INotification {

    void init2(Context context, NotificationConfig config, OnInitFinishedListener listener);

    void onActivityCreate2(Activity activity);

    void onActivityStart2(Activity activity);

    void onActivityStop2(Activity activity);

    Alert[] getGlobalAlerts2();

    void apply2();

    public interface OnInitFinishedListener{
        void onInitFinished();
    }

    public interface OnDataSetChangedListener{
        void onDataSetChanged();
    }

}
