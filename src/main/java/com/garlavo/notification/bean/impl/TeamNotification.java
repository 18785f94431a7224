package com.garlavo.notification.bean.impl;

/**
 * A team the user follows; its alerts (the configuration's team alerts) are kept under its id.
 */
public class TeamNotification extends Alert {

    private static final long serialVersionUID = 1L;

    /** The team's id as used in tag templates, e.g. "team_${id}". */
    protected String id;

    public TeamNotification(String id, String name) {
        super("teamAlert", "team", name, true, null);
        this.id = id;
        this.notificationId = id;
    }

    @Override
    public TeamNotification clone() throws CloneNotSupportedException {
        return (TeamNotification) super.clone();
    }
}
