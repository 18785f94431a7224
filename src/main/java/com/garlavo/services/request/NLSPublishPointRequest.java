package com.garlavo.services.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSValidateException;
import com.garlavo.services.response.NLSPublishPointResponse;
import com.garlavo.services.util.NLSParseUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the stream URL of a program, game or channel: POST to "/service/publishpoint" with
 * "type", "id" and the optional "st" (start, ms), "dur" (duration, ms), "camera", "hr" and "nt"
 * (network type). The server refuses it (no path, a code) when the user may not play the item.
 */
public class NLSPublishPointRequest extends NLSAbsRequest<NLSPublishPointResponse> {

    public enum Type {
        VIDEO("video"), GAME("game"), CHANNEL("channel");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum NetworkType {
        WIFI("wifi"), CARRIER("carrier");

        private final String value;

        NetworkType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final Type type;
    private final String id;
    private String startTime;
    private String duration;
    private int camera = -1;
    private boolean hr;
    private String deviceType;
    private NetworkType networkType;

    /**
     * The network type is read from the active network once, here.
     */
    public NLSPublishPointRequest(Context context, Type type, String id) {
        this(type, id);
        networkType = readNetworkType(context);
    }

    public NLSPublishPointRequest(Type type, String id) {
        this.type = type;
        this.id = id;
    }

    /**
     * The type's wire value, for example "video".
     */
    public String getType() {
        return type == null ? null : type.getValue();
    }

    public String getId() {
        return id;
    }

    /**
     * The token of a tokenized request: always null here, the session authorizes the stream.
     */
    public String getToken() {
        return null;
    }

    /**
     * Sets the camera to play.
     */
    public void setCamera(int camera) {
        this.camera = camera;
    }

    /**
     * Sets the start time in milliseconds.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Sets the duration in milliseconds.
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Asks for the replay ("hr") stream.
     */
    public void setHr(boolean hr) {
        this.hr = hr;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public boolean isUseHttps() {
        return false;
    }

    @Override
    public String getCode() {
        return "70009";
    }

    @Override
    public String getMethodName() {
        return "/service/publishpoint";
    }

    @Override
    public void validate() throws NLSValidateException {
        if (type == null || TextUtils.isEmpty(id)) {
            throw new NLSValidateException("Publish point type and id must be set");
        }
    }

    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> params = new HashMap<>();
        if (type != null) {
            params.put("type", type.getValue());
        }
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        if (!TextUtils.isEmpty(startTime)) {
            params.put("st", startTime);
        }
        if (!TextUtils.isEmpty(duration)) {
            params.put("dur", duration);
        }
        if (camera >= 0) {
            params.put("camera", String.valueOf(camera));
        }
        if (hr) {
            params.put("hr", "true");
        }
        if (!TextUtils.isEmpty(deviceType)) {
            params.put("devicetype", deviceType);
        }
        if (networkType != null) {
            params.put("nt", networkType.getValue());
        }
        return params;
    }

    /**
     * The parameters as a JSON object, for a cast receiver to ask for the same stream.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : getExtraParams().entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public NLSPublishPointResponse parseResponse(String source) throws ParserException {
        return NLSParseUtil.parse(source, NLSPublishPointResponse.class);
    }

    private static NetworkType readNetworkType(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.CARRIER;
        }
        return null;
    }

    @Override
    public String toString() {
        return "NLSPublishPointRequest{type=" + type + ", id='" + id + "'}";
    }
}
