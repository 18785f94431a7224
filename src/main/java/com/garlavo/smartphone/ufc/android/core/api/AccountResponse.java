/*
 * Keeps only the fields of the sign-in answer that callers read. Fields missing from the answer
 * stay null or false.
 */
package com.garlavo.smartphone.ufc.android.core.api;

import android.text.TextUtils;

/**
 * Answer of the old sign-in (device linking): the account and the token that signs in again.
 */
public class AccountResponse extends BaseAPIResponse {

    private static final long serialVersionUID = 1L;

    private String token;
    private String username;
    private String firstName;
    private boolean isVIP;
    private boolean hasSubscription;

    @Override
    public boolean isSuccess() {
        // TextUtils.equals accepts null, so an answer with no code reads as a failure instead of
        // throwing.
        return TextUtils.equals("loginsuccess", getCode());
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return username;
    }

    public String getFirstName() {
        return firstName;
    }

    public boolean isVIP() {
        return isVIP;
    }

    public boolean isHasSubscription() {
        return hasSubscription;
    }
}
