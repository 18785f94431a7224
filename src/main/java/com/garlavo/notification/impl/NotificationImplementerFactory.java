package com.garlavo.notification.impl;

import com.garlavo.notification.INotification;

/**
 * Gives a notification manager its implementation (e.g. the Kahuna one).
 */
public interface NotificationImplementerFactory {

    INotification getImplementer();

    default INotification create() {
        return getImplementer();
    }
}
