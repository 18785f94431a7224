package com.garlavo.services;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Base of every service answer. NLSParseUtil fills the fields of a subclass from the JSON keys of
 * the same name and keeps the whole JSON object, so that getString/getBoolean/getData can read
 * keys no field names. Most answers carry a result "code".
 */
public class NLSResponse implements Serializable {

    private static final long serialVersionUID = -2400913577227233114L;

    /**
     * Turns a message key into the text shown to the user.
     */
    public interface NLSMsgGenerator {
        String generateMessage(String key);
    }

    private static NLSMsgGenerator msgGenerator;

    protected String code;

    private transient JSONObject json;

    public static void setMsgGenerator(NLSMsgGenerator generator) {
        msgGenerator = generator;
    }

    public static NLSMsgGenerator getMsgGenerator() {
        return msgGenerator;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * An answer without a code, or with the code "success", is a success.
     */
    public boolean isSuccess() {
        return TextUtils.isEmpty(code) || "success".equals(code);
    }

    /**
     * The localized text for the result code, or null when there is none.
     */
    public String getResultMsg() {
        return NLSUtil.getCodeMessage("service", getCode());
    }

    /**
     * Called by NLSParseUtil with the parsed JSON object.
     */
    public void setJSONObject(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    /**
     * The value of a top-level key as text, or null when the key is absent.
     */
    public String getData(String key) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        return json.opt(key).toString();
    }

    public String getString(String key) {
        return getData(key);
    }

    /**
     * True for a JSON true or the text "true" (any case).
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getData(key));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code='" + code + "'}";
    }
}
