/*
 * Carries the app's notification settings as plain fields: the two service keys fixed by the
 * constructor, switches and icon ids with setters, the push receiver class and the alert
 * configuration. It is serializable, so every field type, including the receiver Class, must stay
 * serializable.
 */
package com.garlavo.notification.bean;

import android.content.BroadcastReceiver;

import java.io.Serializable;

/**
 * How the app sets up its notification service: the service's keys, switches, icons, the receiver
 * that gets the pushes, and the alert configuration (read from an asset when not given).
 */
public class NotificationConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No setters exist for these two keys, so a config keeps the values it was built with.
     */
    private String secretKey;
    private String senderId;
    private boolean debugMode;
    /**
     * Notifications are on unless setEnabled(false) is called; the other switches start off.
     */
    private boolean enabled = true;
    private boolean locationUpdatesEnabled;
    /**
     * Resource ids; both stay 0 until setNotificationIcons sets them together.
     */
    private int notificationSmallIcon;
    private int notificationLargeIcon;
    /**
     * Stored as a class, not an instance, so the config stays serializable.
     */
    private Class<? extends BroadcastReceiver> pushReceiver;
    /**
     * Null unless setAlertConfig was called.
     */
    private AlertConfig alertConfig;

    public NotificationConfig(String secretKey, String senderId) {
        this.secretKey = secretKey;
        this.senderId = senderId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getSenderId() {
        return senderId;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLocationUpdatesEnabled() {
        return locationUpdatesEnabled;
    }

    public void setLocationUpdatesEnabled(boolean locationUpdatesEnabled) {
        this.locationUpdatesEnabled = locationUpdatesEnabled;
    }

    public int getNotificationSmallIcon() {
        return notificationSmallIcon;
    }

    public int getNotificationLargeIcon() {
        return notificationLargeIcon;
    }

    public void setNotificationIcons(int smallIcon, int largeIcon) {
        this.notificationSmallIcon = smallIcon;
        this.notificationLargeIcon = largeIcon;
    }

    public Class<? extends BroadcastReceiver> getPushReceiver() {
        return pushReceiver;
    }

    public void setPushReceiver(Class<? extends BroadcastReceiver> pushReceiver) {
        this.pushReceiver = pushReceiver;
    }

    public AlertConfig getAlertConfig() {
        return alertConfig;
    }

    public void setAlertConfig(AlertConfig alertConfig) {
        this.alertConfig = alertConfig;
    }
}
