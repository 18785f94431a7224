package com.garlavo.smartphone.ufc.android.tv.assist;

import java.util.HashMap;

/**
 * An XML answer of the account service read by ServerResponseParser: its result code, the other
 * child values by name, and the session cookie it set.
 */
public class ServerResponse {

    private String code;
    private String session;
    private HashMap<String, String> map;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public HashMap<String, String> getMap() {
        return map;
    }

    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }
}
