package com.garlavo.notification.utils;

/**
 * The logger of the notification core classes (tag "NLNotification").
 */
public class NotificationLogger extends LoggerManager {

    public NotificationLogger(String name) {
        super("NLNotification", name);
    }
}
