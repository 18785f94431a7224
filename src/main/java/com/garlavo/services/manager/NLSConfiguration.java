/*
 * Reads typed values from a map of named settings and falls back to fixed defaults when a setting
 * is missing. The interval getters convert seconds to milliseconds.
 */
package com.garlavo.services.manager;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

public class NLSConfiguration implements Serializable {

    LinkedHashMap<String, NLSSetting> settings;
    List<NLSSettingEntry> extraSettings;

    public NLSConfiguration(LinkedHashMap<String, NLSSetting> settings) {
        this.settings = settings;
    }

    public String getAppUrl() {
        NLSSetting setting = getSetting("nl.service.app");
        return setting != null ? setting.getValue() : null;
    }

    @Deprecated
    public String getAppUrlLegacy() {
        return getAppUrl();
    }

    public String getPersonalizationUrl() {
        NLSSetting setting = getSetting("nl.service.personalization");
        return setting != null ? setting.getValue() : null;
    }

    public long getSessionPollInterval() {
        NLSSetting setting = getSetting("nl.service.interval");
        // A missing setting gives 300000 ms; otherwise seconds are multiplied by 1000L, so
        // sessionPoll 60 gives 60000 ms, with 300 passed as the getInt fallback. The long
        // multiplier avoids int overflow.
        return setting == null ? 300000L : (
                setting.getInt("sessionPoll", 300)
                        * 1000L);
    }

    public long getAccessTokenInterval() {
        NLSSetting setting = getSetting("nl.service.interval");
        // Same conversion: accessToken 5400 gives 5,400,000 ms, and a missing interval setting
        // gives the same value.
        return setting == null ? 5400000L : (
                setting.getInt("accessToken", 5400)
                        * 1000L);
    }

    public boolean isAdobeSessionPoll() {
        NLSSetting setting = getSetting("nl.app.settings");
        return setting == null ? false : setting.getBoolean("adobeSessionPoll");
    }

    public boolean isDebugLog() {
        NLSSetting setting = getSetting("nl.app.settings");
        // Debug logging is on by default when there is no nl.app.settings entry, while
        // adobeSessionPoll is off by default.
        return setting == null ? true : setting.getBoolean("debugLog");
    }

    public NLSSetting getSetting(String key) {
        // A null or empty map returns null for every key.
        if (settings != null && !settings.isEmpty()) {
            return settings.get(key);
        }

        return null;
    }
}
