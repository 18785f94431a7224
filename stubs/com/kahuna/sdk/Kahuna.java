// Stand-in for the Kahuna push/engagement SDK (com.kahuna.sdk.Kahuna), which no registry serves.
// The code calls it through the minified letters of the shipped SDK, so this class declares those
// letters. No engagement server can be had: the stand-in keeps the state the app hands it (keys,
// flags, icons, receiver, user attributes, the in-app listener, the session) and sends nothing, so
// no in-app message ever arrives.
package com.kahuna.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Kahuna {
    private static final Kahuna INSTANCE = new Kahuna();

    private Context context;
    private String secretKey;
    private String senderId;
    private boolean debug;
    private boolean pushEnabled = true;
    private int locationMode;
    private int smallIcon;
    private int largeIcon;
    private Class<? extends BroadcastReceiver> pushReceiver;
    private final Map<String, String> userAttributes = new HashMap<>();
    private KahunaInAppMessageListener inAppListener;
    private boolean sessionStarted;

    public static Kahuna m() {
        return INSTANCE;
    }

    public static Kahuna getInstance() {
        return INSTANCE;
    }

    /** Starts the SDK with the app's secret key and push sender id. */
    public void a(Context context, String secretKey, String senderId) {
        this.context = context == null ? null : context.getApplicationContext();
        this.secretKey = secretKey;
        this.senderId = senderId;
    }

    /** Debug logging on or off. */
    public void a(boolean debug) {
        this.debug = debug;
    }

    /** Turns push notifications off. */
    public void h() {
        pushEnabled = false;
    }

    /** Location updates mode. */
    public void c(int mode) {
        locationMode = mode;
    }

    /** Small notification icon (drawable id). */
    public void b(int icon) {
        smallIcon = icon;
    }

    /** Large notification icon (drawable id). */
    public void a(int icon) {
        largeIcon = icon;
    }

    /** The receiver push notifications are handed to. */
    public void a(Class<? extends BroadcastReceiver> receiver) {
        pushReceiver = receiver;
    }

    /** Sets user attributes (the notification tags, "on"/"off"). */
    public void a(Map<String, String> attributes) {
        if (attributes != null) userAttributes.putAll(attributes);
    }

    public Map<String, String> getUserAttributes() {
        return new HashMap<>(userAttributes);
    }

    /** Registers the in-app message listener. */
    public void a(KahunaInAppMessageListener listener) {
        inAppListener = listener;
    }

    /** Removes the in-app message listener. */
    public void j() {
        inAppListener = null;
    }

    /** Activity start: a session begins. */
    public void b() {
        sessionStarted = true;
    }

    /** Activity stop: the session ends. */
    public void c() {
        sessionStarted = false;
    }

    /** This install's device id, made once and kept in the app's preferences. */
    public String l() {
        if (context == null) return null;
        SharedPreferences prefs = context.getSharedPreferences("kahuna_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
