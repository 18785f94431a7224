package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

/**
 * Each getter reads a single key of the response, so a key that is absent gives that getter's
 * empty result.
 */
public class NLSDeviceLinkResponse extends NLSAbsCodeResponse {

    /**
     * @return token
     */
    public String getToken() {
        return getString("token");
    }

    /**
     * @return username
     */
    public String getUsername() {
        return getString("username");
    }

    /**
     * @return firstName
     */
    public String getFirstName() {
        return getString("firstName");
    }

    /**
     * @return true if the user has a subscription.
     */
    public boolean isHasSubscription() {
        return getBoolean("hasSubscription");
    }


    /**
     * @return true if the user has a future subscription.
     */
    public boolean isHasFutureSubscription() {
        return getBoolean("hasFutureSubscription");
    }


    /**
     * @return true if the user is a VIP.
     */
    public boolean isVIP() {
        return getBoolean("isVIP");
    }

    /**
     * @return a username for user tracking purposes.
     */
    public String getTrackUsername() {
        return getString("trackUsername");
    }

    /**
     * @return true if this is a transient user.
     */
    public boolean isTransientUser() {
        return getBoolean("transientUser");
    }

    /**
     * Success needs the code to be exactly "loginsuccess", with case counting; a null code is
     * never a success.
     */
    @Override
    public boolean isSuccess() {
        return TextUtils.equals("loginsuccess", getCode());
    }

    /**
     * The message is looked up under the "devicelinking" group using the current code, so failure
     * codes get their own text too.
     */
    @Override
    public String getResultMsg() {
        return NLSUtil.getCodeMessage("devicelinking", getCode());
    }
}
