package com.garlavo.services.bean;

import android.text.TextUtils;

import com.garlavo.services.NLSRequest;
import com.garlavo.services.manager.NLSSetting;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Where the service requests go and how the client polls: the plain and the secure service URL,
 * the signature-validation URL, the session poll interval and the named settings (for example
 * "nl.service.personalization" for the personalization URL, "nl.app.settings" for flags).
 */
public class NLSConfiguration implements Serializable {

    private static final long serialVersionUID = -3565318512227001566L;

    private static final long DEFAULT_SESSION_POLL_INTERVAL = 300000L;

    private String locServer;
    private String locServerSecure;
    private String locServerSignatureValidation;
    private long sessionPollInterval = DEFAULT_SESSION_POLL_INTERVAL;
    private boolean useAdobePassSessionPolling;
    private Map<String, NLSSetting> settings = new HashMap<>();

    /**
     * @param appUrl    the plain service URL
     * @param secureUrl the secure service URL; the plain one is used when it is empty
     */
    public NLSConfiguration(String appUrl, String secureUrl) {
        this.locServer = appUrl;
        this.locServerSecure = secureUrl;
    }

    public void setLocServer(String locServer) {
        this.locServer = locServer;
    }

    public void setLocServerSecure(String locServerSecure) {
        this.locServerSecure = locServerSecure;
    }

    public void setLocServerSignatureValidation(String locServerSignatureValidation) {
        this.locServerSignatureValidation = locServerSignatureValidation;
    }

    public String getAppUrl() {
        return locServer;
    }

    public String getSecureAppUrl() {
        return TextUtils.isEmpty(locServerSecure) ? locServer : locServerSecure;
    }

    /**
     * The personalization URL: the value of the "nl.service.personalization" setting.
     */
    public String getPersonalizationUrl() {
        NLSSetting setting = getSetting(NLSRequest.SERVICE_PERSONALIZATION);
        return setting != null ? setting.getValue() : null;
    }

    /**
     * The URL for a service key of NLSRequest, or null for an unknown key.
     */
    public String getUrl(String serviceKey) {
        if (NLSRequest.SERVICE_APP.equals(serviceKey)) {
            return getAppUrl();
        } else if (NLSRequest.SERVICE_APP_SECURE.equals(serviceKey)) {
            return getSecureAppUrl();
        } else if (NLSRequest.SERVICE_PERSONALIZATION.equals(serviceKey)) {
            return getPersonalizationUrl();
        }
        NLSSetting setting = getSetting(serviceKey);
        return setting != null ? setting.getValue() : null;
    }

    public void setSessionPollInterval(long sessionPollInterval) {
        this.sessionPollInterval = sessionPollInterval;
    }

    /**
     * In milliseconds; 300000 unless set.
     */
    public long getSessionPollInterval() {
        return sessionPollInterval > 0 ? sessionPollInterval : DEFAULT_SESSION_POLL_INTERVAL;
    }

    public void setUseAdobePassSessionPolling(boolean useAdobePassSessionPolling) {
        this.useAdobePassSessionPolling = useAdobePassSessionPolling;
    }

    public void setSettings(Map<String, NLSSetting> settings) {
        this.settings = settings != null ? settings : new HashMap<String, NLSSetting>();
    }

    public NLSSetting getSetting(String key) {
        return settings.get(key);
    }

    /**
     * True when the "nl.app.settings" setting has enableCheckGames=true: the client then polls the
     * game states instead of the session.
     */
    public boolean isEnableCheckGames() {
        NLSSetting setting = getSetting("nl.app.settings");
        return setting != null && setting.getBoolean("enableCheckGames");
    }

    /**
     * The zone in which game days are counted ("nl.app.settings" timeZone); null when not set.
     */
    public TimeZone getTimeZoneFormat() {
        NLSSetting setting = getSetting("nl.app.settings");
        String id = setting != null ? setting.getParam("timeZone") : null;
        return TextUtils.isEmpty(id) ? null : TimeZone.getTimeZone(id);
    }

    /**
     * The zone of the dates the server sends ("nl.app.settings" serverTimeZone), GMT by default.
     */
    public TimeZone getServerTimeZone() {
        NLSSetting setting = getSetting("nl.app.settings");
        String id = setting != null ? setting.getParam("serverTimeZone") : null;
        return TimeZone.getTimeZone(TextUtils.isEmpty(id) ? "GMT" : id);
    }
}
