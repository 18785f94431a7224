/*
 * Keeps one MasterAlert in memory and exposes its global, custom, team and game data as arrays,
 * using the inherited store for reads and writes. init must come first: it opens the store and
 * starts a read whose callback, onDataRead, finishes initialisation. apply() saves the current
 * MasterAlert, and notifyDataSetChanged calls each non-null entry in the listener set.
 */
package com.garlavo.notification.impl;

import android.content.Context;

import com.garlavo.notification.INotification;
import com.garlavo.notification.bean.AlertConfig;
import com.garlavo.notification.bean.MasterAlert;
import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.bean.impl.Alert;
import com.garlavo.notification.bean.impl.GameNotification;
import com.garlavo.notification.bean.impl.TeamNotification;
import com.garlavo.notification.dp.IDataProvider;
import com.garlavo.notification.utils.ILog;
import com.garlavo.notification.utils.NotificationLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * On init this reads the stored MasterAlert, merges in the config's alerts, writes the result
 * back, and then signals the init listener.
 */
public abstract class NotificationImplementerBase extends SerializableNotificationBase
        implements INotification, IDataProvider.OnDataReadListener, IDataProvider.OnDataWriteListener {

    /**
     * Created lazily and shared by all instances.
     */
    private static ILog logger;

    private static ILog getLogger(){
        if (logger == null) {
            logger = new NotificationLogger("NotificationImplementerBase");
        }
        return logger;
    }

    private NotificationConfig config;
    private Context context;
    private OnInitFinishedListener initListener;
    private MasterAlert masterAlert;

    /**
     * A set, so each listener is held once and the order of calls is not defined.
     */
    private final Set<OnDataSetChangedListener> listeners =
            Collections.synchronizedSet(new HashSet<OnDataSetChangedListener>());

    protected NotificationImplementerBase() {
    }

    @Override
    public void init(Context context, NotificationConfig config, OnInitFinishedListener listener) {
        // Must run first so the data provider exists before read. Without it, read only logs an
        // error and the init listener is never called.
        super.init(context);
        // Stores the application context rather than the one passed in, so an Activity given here
        // is not retained.
        this.context = context.getApplicationContext();
        this.config = config;
        this.initListener = listener;
        // This object is the read listener, so init continues in onDataRead.
        this.read(this);
    }

    /**
     * Returns the config given to init, or null before init runs.
     */
    public NotificationConfig getConfig(){
        return this.config;
    }

    protected Context getContext(){
        return this.context;
    }

    /**
     * Created on first use, so callers never get null.
     */
    protected MasterAlert getMasterAlert(){
        if(this.masterAlert == null){
            this.masterAlert = new MasterAlert();
        }
        return this.masterAlert;
    }

    @Override
    public Alert[] getGlobalAlerts(){
        // Array order follows the map's iteration order.
        Collection<Alert> collection = this.getMasterAlert().getGlobalAlerts().values();
        return collection.toArray(new Alert[collection.size()]);
    }

    public TeamNotification[] getTeams(){
        Collection<TeamNotification> collection = this.getMasterAlert().getTeams().values();
        return collection.toArray(new TeamNotification[collection.size()]);
    }

    public GameNotification[] getGames(){
        Collection<GameNotification> collection = this.getMasterAlert().getGames().values();
        return collection.toArray(new GameNotification[collection.size()]);
    }

    public Alert[] getCustomAlerts(){
        Collection<Alert> collection = this.getMasterAlert().getCustomAlerts().values();
        return collection.toArray(new Alert[collection.size()]);
    }

    /**
     * Checks team alerts first, then game alerts, so an id present in both returns the team entry.
     * A null or unknown id gives null.
     */
    public Alert[] getAlertsFor(String id){
        if(id == null){
            return null;
        }
        Alert[] alerts = this.getMasterAlert().getTeamAlerts().get(id);
        if(alerts != null){
            return alerts;
        }
        alerts = this.getMasterAlert().getGameAlerts().get(id);
        return alerts;
    }

    @Override
    public void apply() {
        // onDataWritten does nothing, so the result of the save is not acted on.
        this.write(this.getMasterAlert(), this);
    }

    public void notifyDataSetChanged(){
        getLogger().info("notifyDataSetChanged");
        // listeners is final and never null, so this branch only fires when the set is empty.
        if(this.listeners == null || this.listeners.size() <= 0){
            getLogger().info("There is no listener registered");
            return;
        }
        for(OnDataSetChangedListener item : listeners){
            if(item == null){
                getLogger().warn("There is NULL item in listener list");
                continue;
            }
            getLogger().infoWithArgs("registered listener called, item:{}", item);
            item.onDataSetChanged();
        }
    }

    @Override
    public void onDataWritten(boolean succeed) {

    }

    @Override
    public void onDataRead(Object data) {
        // Null data (nothing stored yet) keeps the current in-memory MasterAlert, or a fresh one.
        if(data != null){
            this.masterAlert = (MasterAlert) data;
        }
        // init's config must be non-null, because its alert config is read here.
        applyConfig(this.config.getAlertConfig(), this.getMasterAlert());
        // Saves the merged result without a listener and signals init at once, without waiting for
        // the write.
        this.write(this.masterAlert, null);
        this.notifyInitFinished();
    }

    /**
     * Stores the new alert config on the MasterAlert and rebuilds the global and custom maps. For
     * each team and game that already has an alert array, the array is replaced by the config's
     * template merged with the old switch states.
     */
    protected void applyConfig(AlertConfig alertConfig, MasterAlert alerts){
        // If no alert config or alert, do nothing
        if(alertConfig == null || alerts == null){
            return;
        }

        alerts.setAlertConfig(alertConfig);

        applyAlerts(alertConfig.getGlobalAlert(), alerts.getGlobalAlerts());
        applyAlerts(alertConfig.getCustomerAlert(), alerts.getCustomAlerts());

        // Team Alerts
        Map<String, Alert[]> teamsAlerts = alerts.getTeamAlerts();
        TeamNotification[] teamNotifications = this.getTeams();
        if(teamNotifications != null && teamsAlerts != null){
            Alert[] teamAlertConfig = alertConfig.getTeamAlert();
            for(TeamNotification item : teamNotifications){
                // Only teams that already have stored alerts are rewritten; a team with no entry
                // stays without one.
                Alert[] old = teamsAlerts.get(item.getNotificationId());
                if(old != null){
                    teamsAlerts.put(item.getNotificationId(), mergeAlerts(teamAlertConfig, old));
                }
            }
        }

        // Game Alerts
        Map<String, Alert[]> gamesAlerts = alerts.getGameAlerts();
        GameNotification[] gameNotifications = this.getGames();
        if(gameNotifications != null && gamesAlerts != null){
            Alert[] gameAlertConfig = alertConfig.getGameAlert();
            for(GameNotification item : gameNotifications){
                Alert[] old = gamesAlerts.get(item.getNotificationId());
                if(old != null){
                    gamesAlerts.put(item.getNotificationId(), mergeAlerts(gameAlertConfig, old));
                }
            }
        }
    }

    // Copies the config alerts, keeping the switch state of old alerts of the same type.
    protected Alert[] mergeAlerts(Alert[] configAlerts, Alert[] oldAlerts){
        // Output order follows configAlerts, and old types missing from the config are dropped.
        // For example, config [A, B] with old [B off] gives [A as configured, B off]. A null
        // template returns an empty array, which then replaces that team's or game's stored
        // alerts.
        if(configAlerts == null || oldAlerts == null){
            return new Alert[0];
        }
        List<Alert> list = new ArrayList<>();
        for(Alert item : configAlerts){
            try {
                // Cloning means every team or game gets its own copies instead of sharing the
                // config's objects. If a clone fails, that alert is left out.
                Alert newItem = item.clone();
                for(Alert old : oldAlerts){
                    String type = newItem.getType();
                    // The first old alert of the same type decides the switch state. A null type
                    // keeps the config default.
                    if(type == null || !type.equals(old.getType())){
                        continue;
                    }
                    newItem.switchOn(old.isSwitchOn());
                    break;
                }
                list.add(newItem);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return list.toArray(new Alert[list.size()]);
    }

    /**
     * Config alerts go into the map as they are, not cloned, and take the switch state of any old
     * alert of the same type. Old alerts that are not from the config and whose type is absent
     * from it are added after them. For example, old {goal: on, fromConfig; x: off, not
     * fromConfig; y: fromConfig} with config [goal, score] gives {goal on, score, x off}, and y is
     * dropped.
     */
    protected void applyAlerts(Alert[] configAlerts, Map<String, Alert> alerts){
        if(alerts == null){
            return;
        }
        // Snapshot taken before clear(), because the same map is emptied and refilled.
        Map<String, Alert> old = new LinkedHashMap<>(alerts);
        alerts.clear();

        Set<String> keySet = new HashSet<>();
        if(configAlerts != null){
            String type;
            for(Alert item : configAlerts){
                // Null items and items with no type are skipped and never reach the map.
                if(item == null || (type = item.getType()) == null){
                    continue;
                }
                keySet.add(type);
                Alert oldAlert = old.get(type);
                if(oldAlert != null){
                    item.switchOn(oldAlert.isSwitchOn());
                }
                alerts.put(type, item);
            }
        }

        for(String key : old.keySet()){
            Alert item = old.get(key);
            if(keySet.contains(key) || item.isFromConfig()){
                continue;
            }
            // If not contains and not from config, we keep it.
            alerts.put(key, item);
        }
    }

    protected void notifyInitFinished(){
        getLogger().info("onInitFinished called");
        // Without a listener nothing happens.
        if(this.initListener == null){
            return;
        }
        this.initListener.onInitFinished();
        // Cleared after the call, so the listener fires at most once per init.
        this.initListener = null;
    }
}
