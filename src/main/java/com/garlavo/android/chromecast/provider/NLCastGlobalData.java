/*
 * Mutable holder for session and user values that NLCastBase.toProvider copies into every provider
 * it builds, read through the manager's global data provider. The values are read at each
 * toProvider call, so later updates apply only to providers built afterwards.
 */
package com.garlavo.android.chromecast.provider;

import java.util.HashMap;

@SuppressWarnings("unused")
public class NLCastGlobalData {

    /**
     * toProvider sends username as the provider's uid and trackUsername as its tuid.
     */
    private String username;

    private String trackUsername;

    private String userType;

    private String jsessionid;

    private String accessToken;

    private String nldc;

    /**
     * No setter in this class; starts empty and is filled through the map returned by
     * getCustomParams.
     */
    private HashMap<String, Object> customParams = new HashMap<>();

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTrackUsername() {
        return trackUsername;
    }

    public void setTrackUsername(String trackUsername) {
        this.trackUsername = trackUsername;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getJsessionId() {
        return jsessionid;
    }

    public void setJsessionId(String jsessionid) {
        this.jsessionid = jsessionid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getNldc() {
        return nldc;
    }

    public void setNldc(String nldc) {
        this.nldc = nldc;
    }

    /**
     * Returns the live map, not a copy, so entries callers put into it are what toProvider hands
     * to addCustomData.
     */
    public HashMap<String, Object> getCustomParams() {
        return customParams;
    }

    @Override
    public String toString() {
        return "NLCastGlobalData{" +
                "username='" + username + '\'' +
                ", trackUsername='" + trackUsername + '\'' +
                ", userType='" + userType + '\'' +
                ", jsessionid='" + jsessionid + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", nldc='" + nldc + '\'' +
                ", customParams=" + customParams +
                '}';
    }
}
