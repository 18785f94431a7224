/*
 * Kahuna-backed notification implementer. It loads alert settings from an asset when none are
 * given and sets up the Kahuna SDK. It then turns the enabled global, team, game and custom alerts
 * into a map of tag to "on" or "off", which it sends through Kahuna.m().a. Tags are sent again on
 * every apply, after data is read and when init finishes. Init completion is held back until
 * onDataRead has run, and onDataRead then posts notifyInitFinished to the main thread.
 */
package com.garlavo.notification.impl.kahuna;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.kahuna.sdk.Kahuna;
import com.garlavo.notification.INotification;
import com.garlavo.notification.bean.AlertConfig;
import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.bean.impl.Alert;
import com.garlavo.notification.bean.impl.GameNotification;
import com.garlavo.notification.bean.impl.TeamNotification;
import com.garlavo.notification.impl.NotificationImplementerBase;
import com.garlavo.notification.impl.kahuna.utils.ConfigHelper;
import com.garlavo.notification.impl.kahuna.utils.KahunaLogger;
import com.garlavo.notification.utils.ILog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * {@link INotification} kahuna implementation.
 */

public class KahunaNotification extends NotificationImplementerBase {

    /**
     * False until onDataRead runs. While false, notifyInitFinished does nothing, so no completion
     * is reported before data exists.
     */
    private boolean dataReady;
    private static ILog logger;

    /**
     * Created on first call and shared by all instances.
     */
    private static ILog getLogger() {
        if (logger == null) {
            logger = new KahunaLogger(KahunaNotification.class.getSimpleName());
        }
        return logger;
    }

    @Override
    public void init(Context context, NotificationConfig config, final INotification.OnInitFinishedListener listener) {
        // Only a missing alert config is filled from the asset, and this happens before
        // super.init, so the base class receives the loaded one.
        if (config.getAlertConfig() == null) {
            // getConfigFileName supplies the asset file name that is read here.
            AlertConfig alertConfig = ConfigHelper.loadConfig(context, getConfigFileName());
            config.setAlertConfig(alertConfig);
        }
        super.init(context, config, listener);

        // Runs after super.init. The icon calls below read getConfig(), not the config argument.
        initKahuna(context, config, listener);
    }

    protected void initKahuna(Context context, NotificationConfig config, final INotification.OnInitFinishedListener listener) {
        getLogger().log("init:[context:{}, config:{}, listener:{}]", context, config, listener);
        if (config == null) {
            return;
        }

        Kahuna.m().a(context, config.getSecretKey(), config.getSenderId());
        Kahuna.m().a(config.isDebugMode());

        // h() is called only for a disabled config; an enabled config makes no matching call.
        if (!config.isEnabled()) {
            Kahuna.m().h();
        }

        if (config.isLocationUpdatesEnabled()) {
            Kahuna.m().c(1);
        }

        Kahuna.m().b(getConfig().getNotificationSmallIcon());
        Kahuna.m().a(getConfig().getNotificationLargeIcon());

        if (config.getPushReceiver() != null)
            Kahuna.m().a(config.getPushReceiver());
    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    /**
     * apply also uploads tags, so the current on/off state is sent before the SDK call that
     * follows.
     */
    @Override
    public void onActivityStart(Activity activity) {
        apply();

        Kahuna.m().b();
    }

    @Override
    public void onActivityStop(Activity activity) {
        apply();

        Kahuna.m().c();
    }

    @Override
    public void apply() {
        // uploadTags follows super.apply, so every apply, including those on activity start and
        // stop, also sends tags.
        super.apply();

        uploadTags();
    }

    @Override
    protected void notifyInitFinished() {
        // Calls made before onDataRead are dropped. The call posted from onDataRead is the one
        // that reaches super.notifyInitFinished, followed by a tag upload.
        if (dataReady) {
            super.notifyInitFinished();

            uploadTags();
        }
    }

    @Override
    public void onDataRead(Object obj) {
        super.onDataRead(obj);

        getLogger().log("onDataRead called, obj:{}", obj);

        // Set before the post below so that the posted notifyInitFinished passes its dataReady
        // check.
        dataReady = true;

        notifyDataSetChanged();
        uploadTags();

        // With no context nothing is posted, so init completion is not signalled from here.
        if (getContext() == null) {
            return;
        }

        // Queued on the main looper, so notifyInitFinished runs on the main thread whatever thread
        // delivered the data.
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getLogger().log("create Handler in main thread, call onInitFinished, onDataSetChanged");
                notifyInitFinished();
            }
        });
    }

    public void uploadTags() {
        getLogger().log("uploadTags called");

        // Both sets are non-null, so setTags always reaches the SDK; with no enabled alerts it
        // sends an empty map.
        HashSet<String> on = new HashSet<String>();
        HashSet<String> off = new HashSet<String>();

        addAlertTags(getGlobalAlerts(), on, off);

        addTeamTags(getTeams(), on, off);

        addGameTags(getGames(), on, off);

        addCustomerTags(getCustomAlerts(), on, off);

        setTags(on, off);
    }

    protected void setTags(Set<String> on, Set<String> off) {
        getLogger().log("setTags called");

        // Returns only when both sets are null; a single null set is just skipped.
        if (on == null && off == null) {
            getLogger().log("tags is null, return");
            return;
        }

        getLogger().log("Kahuna interface setTags called");

        Map<String, String> tags = new HashMap<String, String>();

        if (on != null) {
            for (String str : on)
                tags.put(str, "on");

            getLogger().log("All ON Tags:{}", on);
        }

        // Off tags are written after on tags, so a tag in both sets ends as "off": on={"news"} and
        // off={"news"} give {news=off}.
        if (off != null) {
            for (String str : off)
                tags.put(str, "off");

            getLogger().log("All OFF Tags:{}", off);
        }

        Kahuna.m().a(tags);
    }

    protected void addAlertTags(Alert[] alerts, Set<String> on, Set<String> off) {
        collectTags(alerts, false, null, on, off);
    }

    protected void addTeamTags(TeamNotification[] teams, Set<String> on, Set<String> off) {
        // Only non-null, enabled teams that have at least one alert from getAlertsFor are used.
        // The team itself is passed on for template binding.
        if (teams == null || teams.length <= 0)
            return;

        for (TeamNotification team : teams) {
            if (team == null) {
                continue;
            }

            if (!team.isEnabled()) {
                continue;
            }

            Alert[] alerts = getAlertsFor(team.getNotificationId());
            if (alerts == null || alerts.length <= 0) {
                continue;
            }

            collectTags(alerts, false, team, on, off);
        }
    }

    protected void addGameTags(GameNotification[] games, Set<String> on, Set<String> off) {
        if (games == null || games.length <= 0)
            return;

        for (GameNotification game : games) {
            if (game == null) {
                continue;
            }

            if (!game.isEnabled()) {
                continue;
            }

            Alert[] alerts = getAlertsFor(game.getNotificationId());
            if (alerts == null || alerts.length <= 0) {
                continue;
            }

            // The game is passed as the binding object, so its placeholders resolve against that
            // game.
            collectTags(alerts, true, game, on, off);
        }
    }

    protected void addCustomerTags(Alert[] alerts, Set<String> on, Set<String> off) {
        collectTags(alerts, false, null, on, off);
    }

    /**
     * Null or disabled alerts and null tags are skipped. Each remaining tag is resolved and then
     * filed by the alert's switch state. resolveTemplate returns null only for a null template or
     * alert, and neither can reach it here.
     */
    protected void collectTags(Alert[] alerts, boolean game, Object obj, Set<String> on, Set<String> off) {
        if (alerts == null || alerts.length <= 0)
            return;

        for (Alert alert : alerts) {
            if (alert == null) {
                continue;
            }

            if (!alert.isEnabled()) {
                continue;
            }

            String[] tags = alert.getTags();
            if (tags == null || tags.length <= 0)
                continue;

            for (String tag : tags) {
                if (tag == null) {
                    continue;
                }

                String tmpTag = resolveTemplate(tag, alert, obj);

                if (alert.isSwitchOn()) {
                    on.add(tmpTag);
                } else {
                    off.add(tmpTag);
                }
            }
        }
    }

    /**
     * Placeholders have the form ${key}, and a template without "${" comes back unchanged. For
     * example, "team_${id}" splits into "team_" and "id}". The first piece has no "}" and is
     * skipped. The second gives the key "id", and if alert.bind("id", obj) returns "42" the result
     * is "team_42".
     */
    protected String resolveTemplate(String template, Alert alert, Object obj) {
        if (template == null || alert == null)
            return null;

        String str = template;
        String[] values = str.split("\\$\\{");
        int length = 0;

        if (values == null || values.length <= 1)
            return str;

        String value = null;

        for (String value2 : values) {
            length = value2 == null ? 0 : value2.indexOf("}");

            // Skips pieces with no "}" (index -1) and empty keys such as "${}" (index 0).
            if (length <= 0)
                continue;

            value = value2.substring(0, length);
            value2 = alert.bind(value, obj);

            // A key that bind leaves unresolved keeps its ${key} text in the result.
            if (value2 == null) {
                continue;
            }

            // replace swaps every occurrence, so a repeated placeholder needs only one bind.
            str = str.replace("${" + value + "}", value2);
        }

        return str;
    }

    @Override
    protected String getPreferencesName() {
        return "nl_notification_kahuna";
    }

    @Override
    protected String getPreferencesKey() {
        return "1";
    }

    /**
     * A subclass can override this to read a different asset.
     */
    protected String getConfigFileName() {
        return "notification_kahuna.json";
    }
}
