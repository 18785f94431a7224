/*
 * Holds the Adobe tracker's settings. The constructor reads the configuration asset once as UTF-8
 * JSON and takes the analytics server, the report suites and the media heartbeat server from it.
 * Debug, publisher, player name, player id and the basic params are set afterwards through
 * setters. Any failure while reading or parsing only logs a warning, and values not yet read stay
 * null.
 */
package com.garlavo.android.tracking.oa;

import android.content.Context;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.tracker.NLTrackerLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The Adobe settings of the tracker: the analytics server, report suites and heartbeat server come
 * from the Adobe Mobile configuration asset (the one the Adobe library reads); the rest is set by
 * the builder.
 */
public class OAConfig {

    private static final String CONFIG_ASSET = "ADBMobileConfig.json";

    private String server;
    private String rsids;
    private String heartbeatServer;
    private boolean debug;
    private String publisher;
    private String playerName;
    private String playerID;
    /**
     * Starts as an empty params object, so the getter returns null only if null is set.
     */
    private NLTrackingBasicParams trackingBasicParams = new NLTrackingBasicParams();

    public OAConfig(Context context) {
        // try-with-resources closes the asset stream whether parsing succeeds or throws.
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns 0 or -1; 4096 is only the chunk size, not a limit.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            JSONObject analytics = json.optJSONObject("analytics");
            if (analytics != null) {
                // The null fallback keeps a missing key null instead of an empty string.
                server = analytics.optString("server", null);
                rsids = analytics.optString("rsids", null);
            }
            JSONObject heartbeat = json.optJSONObject("mediaHeartbeat");
            if (heartbeat != null) {
                heartbeatServer = heartbeat.optString("server", null);
            }
        } catch (Exception e) {
            // Catching Exception covers a missing asset, a read error and bad JSON alike. Fields
            // read before the failure keep their values.
            NLTrackerLog.warn("OAConfig", "no Adobe configuration: " + e);
        }
    }

    public String getServer() {
        return server;
    }

    public String getRsids() {
        return rsids;
    }

    public String getHeartbeatServer() {
        return heartbeatServer;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setPlayerID(String playerID) {
        this.playerID = playerID;
    }

    public NLTrackingBasicParams getTrackingBasicParams() {
        return trackingBasicParams;
    }

    public void setTrackingBasicParams(NLTrackingBasicParams trackingBasicParams) {
        this.trackingBasicParams = trackingBasicParams;
    }
}
