/*
 * Collects up to four preference flags and sends only those that were set. Each flag is a nullable
 * Boolean, so null means untouched and getExtraParams can tell an unset flag from false. A setter
 * call with either value makes its flag go out as the text from Boolean.toString.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSProfileUpdateResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the user's notification and mail preferences: POST over HTTPS to
 * "/secure/profileupdate". Only the preferences set are sent ("true"/"false").
 */
public class NLSProfileUpdateRequest extends NLSAbsRequest<NLSProfileUpdateResponse> {

    /**
     * Stays null until its setter runs; the wrapper type is used instead of boolean so that an
     * unset flag differs from false.
     */
    private Boolean optinNotification;
    private Boolean optinNews;
    private Boolean notificationsEnabled;
    private Boolean marketingEnabled;

    public void setOptinNotification(boolean optinNotification) {
        this.optinNotification = optinNotification;
    }

    public void setOptinNews(boolean optinNews) {
        this.optinNews = optinNews;
    }

    /**
     * Unlike the other three setters, this one takes a Boolean, so passing null clears the flag
     * and drops notificationsenabled from the parameters again.
     */
    public void setNotificationsEnabled(Boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    public void setMarketingEnabled(boolean marketingEnabled) {
        this.marketingEnabled = marketingEnabled;
    }

    @Override
    public String getCode() {
        return "70030";
    }

    @Override
    public String getMethodName() {
        return "/secure/profileupdate";
    }

    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> params = new HashMap<>();
        // For example, setOptinNews(false) alone yields just optinnews=false, and the other three
        // keys stay absent.
        if (optinNotification != null) {
            params.put("optinnotification", optinNotification.toString());
        }
        if (optinNews != null) {
            params.put("optinnews", optinNews.toString());
        }
        if (notificationsEnabled != null) {
            params.put("notificationsenabled", notificationsEnabled.toString());
        }
        if (marketingEnabled != null) {
            params.put("marketingenabled", marketingEnabled.toString());
        }
        return params;
    }

    @Override
    public NLSProfileUpdateResponse parseResponse(String source) throws ParserException {
        return NLSParseUtil.parse(source, NLSProfileUpdateResponse.class);
    }
}
