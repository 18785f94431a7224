package com.garlavo.notification.bean.impl;

/**
 * A game (event) the user follows; its alerts (the configuration's game alerts) are kept under its
 * id.
 */
public class GameNotification extends Alert {

    private static final long serialVersionUID = 1L;

    /** The game's id as used in tag templates, e.g. "game_${id}". */
    protected String id;

    public GameNotification(String id, String name) {
        super("gameAlert", "game", name, true, null);
        this.id = id;
        this.notificationId = id;
    }

    @Override
    public GameNotification clone() throws CloneNotSupportedException {
        return (GameNotification) super.clone();
    }
}
