/*
 * Decorates the INotification the factory creates, logging each call and its arguments before
 * forwarding it unchanged. getGlobalAlerts also logs the array that comes back. The logger is
 * created lazily and shared by all wrappers.
 */
package com.garlavo.notification.impl;

import android.app.Activity;
import android.content.Context;

import com.garlavo.notification.INotification;
import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.bean.impl.Alert;
import com.garlavo.notification.utils.ILog;
import com.garlavo.notification.utils.NotificationLogger;

public class NotificationWrapper implements INotification {

    private static ILog logger;

    private static ILog getLogger(){
        if (logger == null) {
            logger = new NotificationLogger("NotificationWrapper");
        }
        return logger;
    }

    private final INotification wrapped;

    public NotificationWrapper(NotificationImplementerFactory factory){
        // create() is called once here; every later call goes to this one instance.
        this.wrapped = factory.create();
        logWithArgs("--> NotificationWrapper() created: [factory:{}]", factory);
    }

    @Override
    public void init(Context context, NotificationConfig config, OnInitFinishedListener listener) {
        logWithArgs("-> init(context:{}, config:{}, listener:{})", context, config, listener);
        wrapped.init(context, config, listener);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        logWithArgs("-> onActivityCreate(activity:{})", activity);
        wrapped.onActivityCreate(activity);
    }

    @Override
    public void onActivityStart(Activity activity) {
        logWithArgs("-> onActivityStart(activity:{})", activity);
        wrapped.onActivityStart(activity);
    }

    @Override
    public void onActivityStop(Activity activity) {
        logWithArgs("-> onActivityStop(activity:{})", activity);
        wrapped.onActivityStop(activity);
    }

    @Override
    public Alert[] getGlobalAlerts() {
        log("-> getGlobalAlerts()");
        Alert[] alerts = wrapped.getGlobalAlerts();
        // The array itself is passed as the varargs, so the single {} is filled by the first alert
        // only and the other alerts are not shown in the message.
        logArray("-> getGlobalAlerts() returned[{}]", alerts);
        return alerts;
    }

    @Override
    public void apply() {
        log("-> apply()");
        wrapped.apply();
    }

    /**
     * Logs a message that has no arguments.
     */
    private void log(String format){
        getLogger().info(format);
    }

    private void logWithArgs(String format, Object... args){
        getLogger().infoWithArgs(format, args);
    }

    private void logArray(String format, Object[] args){
        getLogger().infoWithArgs(format, args);
    }
}
