package com.garlavo.services.manager;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One configured setting: its nlid, whether it is enabled and its named parameters. Its value is
 * the "url" parameter, or the "value" parameter when it has no url.
 */
public class NLSSetting implements Serializable {

    private static final long serialVersionUID = 2731598816441522373L;

    private final String nlid;
    private boolean enable = true;
    private Map<String, String> params = new HashMap<>();

    public NLSSetting(String nlid) {
        this.nlid = nlid;
    }

    public String getNlid() {
        return nlid;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setParams(Map<String, String> params) {
        this.params = params != null ? params : new HashMap<String, String>();
    }

    public String getParam(String key) {
        return params.get(key);
    }

    public String getValue() {
        String url = params.get("url");
        return !TextUtils.isEmpty(url) ? url : params.get("value");
    }

    /**
     * The parameter as a number, or defaultValue when it is absent or not a number.
     */
    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(params.get(key).trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(params.get(key));
    }

    @Override
    public String toString() {
        return "NLSSetting{nlid='" + nlid + "', enable=" + enable + ", params=" + params + '}';
    }
}
