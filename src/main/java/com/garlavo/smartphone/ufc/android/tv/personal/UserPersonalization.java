package com.garlavo.smartphone.ufc.android.tv.personal;

import java.io.Serializable;

/**
 * Serializable without a serialVersionUID. subscribed, token and synced have setters only, and
 * this class never reads them.
 */
public class UserPersonalization implements Serializable {

    private String userId;

    private boolean subscribed;

    private String token;

    private boolean synced;

    @PersonalDataType
    private String dataType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
