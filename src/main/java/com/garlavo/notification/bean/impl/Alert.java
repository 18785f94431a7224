package com.garlavo.notification.bean.impl;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * An alert the user can switch on or off. Its tags (templates such as "team_${id}") are the tags
 * sent to the notification service, "on" or "off" by the switch. Fields are filled by name from
 * the configuration JSON (type, name, tags, enabled, isSwitchOn, notificationId).
 */
public class Alert implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** The configuration section the alert came from. */
    protected String section;
    protected String type;
    protected String name;
    protected String[] tags;
    protected boolean enabled = true;
    protected boolean isSwitchOn = true;
    protected String notificationId;
    protected boolean fromConfig;

    public Alert(String section, boolean fromConfig) {
        this.section = section;
        this.type = section;
        this.fromConfig = fromConfig;
    }

    public Alert(String section, String type, String name, boolean isSwitchOn, String[] tags) {
        this.section = section;
        this.type = type;
        this.name = name;
        this.isSwitchOn = isSwitchOn;
        this.tags = tags;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String[] getTags() {
        return tags;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSwitchOn() {
        return isSwitchOn;
    }

    public void switchOn(boolean isOn) {
        this.isSwitchOn = isOn;
    }

    public boolean isFromConfig() {
        return fromConfig;
    }

    public String getNotificationId() {
        return notificationId;
    }

    /**
     * The value of a tag template variable: the field of that name on the given object (a team or
     * game, say), else on this alert; null when neither has it.
     */
    public String bind(String key, Object obj) {
        String value = obj == null ? null : fieldValue(obj, key);
        return value != null ? value : fieldValue(this, key);
    }

    private static String fieldValue(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(target);
                return value == null ? null : String.valueOf(value);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public Alert clone() throws CloneNotSupportedException {
        Alert copy = (Alert) super.clone();
        copy.tags = tags == null ? null : tags.clone();
        return copy;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + type + ", name=" + name + ", on=" + isSwitchOn + "}";
    }
}
