package com.garlavo.notification.bean;

import com.garlavo.notification.bean.impl.Alert;
import com.garlavo.notification.bean.impl.GameNotification;
import com.garlavo.notification.bean.impl.TeamNotification;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Everything the user has chosen, stored as one object: the global and custom alerts by type, the
 * followed teams and games by id, and the alerts of each team and game by id.
 */
public class MasterAlert implements Serializable {

    private static final long serialVersionUID = 1L;

    private AlertConfig alertConfig;
    private final LinkedHashMap<String, Alert> globalAlerts = new LinkedHashMap<>();
    private final LinkedHashMap<String, Alert> customAlerts = new LinkedHashMap<>();
    private final LinkedHashMap<String, TeamNotification> teams = new LinkedHashMap<>();
    private final LinkedHashMap<String, GameNotification> games = new LinkedHashMap<>();
    private final LinkedHashMap<String, Alert[]> teamAlerts = new LinkedHashMap<>();
    private final LinkedHashMap<String, Alert[]> gameAlerts = new LinkedHashMap<>();

    public AlertConfig getAlertConfig() {
        return alertConfig;
    }

    public void setAlertConfig(AlertConfig alertConfig) {
        this.alertConfig = alertConfig;
    }

    public Map<String, Alert> getGlobalAlerts() {
        return globalAlerts;
    }

    public Map<String, Alert> getCustomAlerts() {
        return customAlerts;
    }

    public Map<String, TeamNotification> getTeams() {
        return teams;
    }

    public Map<String, GameNotification> getGames() {
        return games;
    }

    public Map<String, Alert[]> getTeamAlerts() {
        return teamAlerts;
    }

    public Map<String, Alert[]> getGameAlerts() {
        return gameAlerts;
    }
}
