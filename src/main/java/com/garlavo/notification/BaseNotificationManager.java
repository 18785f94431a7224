package com.garlavo.notification;

import android.app.Activity;
import android.content.Context;

import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.bean.impl.Alert;
import com.garlavo.notification.impl.NotificationImplementerFactory;
import com.garlavo.notification.impl.NotificationWrapper;

/**
 * Front of a notification service: it creates the implementation through the subclass's factory
 * (wrapped so each call is logged), starts it, hands it the activity lifecycle, and gives the app
 * the alerts the user can switch and a way to apply them.
 */
public abstract class BaseNotificationManager {

    private INotification implementer;

    protected abstract NotificationImplementerFactory createImplementerFactory();

    public synchronized INotification getImplementer() {
        if (implementer == null) {
            implementer = new NotificationWrapper(createImplementerFactory());
        }
        return implementer;
    }

    public void init(Context context, NotificationConfig config, INotification.OnInitFinishedListener listener) {
        getImplementer().init(context, config, listener);
    }

    public void onActivityCreated(Activity activity) {
        getImplementer().onActivityCreate(activity);
    }

    public void onActivityStarted(Activity activity) {
        getImplementer().onActivityStart(activity);
    }

    public void onActivityStopped(Activity activity) {
        getImplementer().onActivityStop(activity);
    }

    /** The alerts the user can switch on and off. */
    public Alert[] getAlerts() {
        return getImplementer().getGlobalAlerts();
    }

    /** Stores the switch states and sends them to the service. */
    public void syncAlerts() {
        getImplementer().apply();
    }
}
