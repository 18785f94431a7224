/*
 * Holds the inputs for a publish-point lookup. The constructor fixes the stream type, the
 * publish-point id and a network type taken from the device's current connection, and setters add
 * the optional fields. getExtraParams turns whichever fields are set into a string map, and
 * getCastPPTJSONObj copies that same map into JSON. generateToken hashes the type and id, so both
 * must be set before it is called. validate rejects a request that lacks either of them.
 */
package com.garlavo.smartphone.ufc.android.tv.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.garlavo.engine.application.manager.ContentManager;
import com.garlavo.services.NLSValidateException;
import com.garlavo.services.request.NLSAbsRequest;
import com.garlavo.services.request.NLSPublishPointRequest.NetworkType;
import com.garlavo.services.request.NLSPublishPointRequest.Type;
import com.garlavo.services.response.NLSPublishPointResponse;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for the "/service/publishpoint" endpoint. Its fields become query params in
 * getExtraParams, and the reply is parsed as NLSPublishPointResponse.
 */
public class UFCPublishPointRequest extends NLSAbsRequest<NLSPublishPointResponse> implements Serializable {

    @Override
    public boolean isUseHttps() {
        return false;
    }

    private static final long         serialVersionUID   = 7544189684392792055L;
    // mandatory fields

    public static final String        GAMETYPE_VIDEO     = "video";
    /**
     * These constants and GAMETYPE_VIDEO above are the values meant for gt, which getExtraParams
     * passes through unchanged.
     */
    public static final String        GAMETYPE_LIVE      = "live";
    public static final String        GAMETYPE_DVR       = "dvr";
    public static final String        GAMETYPE_ARCHIVE   = "archive";
    public static final String        GAMETYPE_RECAPH    = "recaph";
    public static final String        GAMETYPE_RECAPF    = "recapf";
    public static final String        GAMETYPE_HIGHLIGHT = "highlight";
    public static final String        GAMETYPE_CONDENSED = "condensed";
    public static final String        GAMETYPE_CONDENSED_AWAY = "condensedaway";
    public static final String        GAMETYPE_LIVE_AWAY = "liveaway";
    public static final String        GAMETYPE_DVR_AWAY = "dvraway";
    public static final String        GAMETYPE_ARCHIVE_AWAY = "archiveaway";

    /**
     * validate requires both type and publishPointId, and generateToken hashes both into the
     * token.
     */
    private Type                      type;

    private String                    publishPointId;

    // optional fields

    private String                    st;

    private String                    dur;

    private String                    gt;

    private String                    event;

    private String                    token;

    private String                    camera;

    private String                    cameraName;

    /**
     * hr and drm are sent as "true" when set. When false, the key is left out rather than sent as
     * "false".
     */
    private boolean                   hr;

    /**
     * Filled in by the constructor. It stays null when there is no active connection or the
     * connection is neither Wi-Fi nor mobile.
     */
    private NetworkType               nt;

    private boolean                   drm;

    /**
     * applicationContext must be non-null, because getApplicationContext is called on it before
     * getNetworkType's own null check is reached.
     */
    public UFCPublishPointRequest(Context applicationContext, Type type, String publishPointId) {
        super();
        this.type = type;
        this.publishPointId = publishPointId;
        // The network type is sampled once, here. A later change of connection is seen only if
        // setNt is called.
        nt = getNetworkType(applicationContext.getApplicationContext());
    }

    /**
     * @return the type
     */
    public Type getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(Type type) {
        this.type = type;
    }

    /**
     * @return the publishPointId
     */
    public String getPublishPointId() {
        return publishPointId;
    }

    /**
     * @param publishPointId the publishPointId to set
     */
    public void setPublishPointId(String publishPointId) {
        this.publishPointId = publishPointId;
    }

    /**
     * @return the st
     */
    public String getSt() {
        return st;
    }

    /**
     * @param st the st to set
     */
    public void setSt(String st) {
        this.st = st;
    }

    /**
     * @return the dur
     */
    public String getDur() {
        return dur;
    }

    /**
     * @param dur the dur to set
     */
    public void setDur(String dur) {
        this.dur = dur;
    }

    /**
     * @return the event
     */
    public String getEvent() {
        return event;
    }

    /**
     * @param event the event to set
     */
    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * @return the token
     */
    public String getToken() {
        return token;
    }

    /**
     * @param token the token to set
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * @return the camera
     */
    public String getCameraBit() {
        return camera;
    }

    /**
     * @param camera the camera to set
     */
    public void setCameraBit(String camera) {
        this.camera = camera;
    }

    /**
     * @return the cameraName
     */
    public String getCameraName() {
        return cameraName;
    }

    /**
     * @param cameraName the cameraName to set
     */
    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    /**
     * @return the nt
     */
    public NetworkType getNt() {
        return nt;
    }

    /**
     * @param nt the nt to set
     */
    public void setNt(NetworkType nt) {
        this.nt = nt;
    }

    /**
     * @return the gt
     */
    public String getGt() {
        return gt;
    }

    /**
     * @param gt the gt to set
     */
    public void setGt(String gt) {
        this.gt = gt;
    }

    /**
     * @return the hr
     */
    public boolean getHr() {
        return hr;
    }

    /**
     * @param hd the hr to set
     */
    public void setHr(boolean hd) {
        this.hr = hd;
    }

    public boolean getDrm() {
        return drm;
    }

    public void setDrm(boolean dm) {
        this.drm = dm;
    }

    @Override
    public String getMethodName() {
        return "/service/publishpoint";
    }

    /*
     * token = timestamp(millisecond) + "." + md5(prefix + "." + timestamp + "." + type + "." + id)
     */
    public void generateToken(String prefix) {
        try {
            // The same timestamp string goes into the hashed text and into the visible prefix of
            // the token, so the prefix matches what was hashed.
            String timeStamp = String.valueOf(System.currentTimeMillis());
            StringBuffer buffer = new StringBuffer();
            buffer.append(prefix);
            buffer.append(".");
            buffer.append(timeStamp);
            buffer.append(".");
            // type must be non-null here. Only the two checked exceptions are caught, so a
            // NullPointerException would escape to the caller.
            buffer.append(type.getValue());
            buffer.append(".");
            // A null publishPointId is appended as the four letters "null".
            buffer.append(publishPointId);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(buffer.toString().getBytes("UTF-8"));
            byte arr[] = messageDigest.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < arr.length; i++) {
                // Pads single-digit bytes. Byte 0x0A gives "a", so "0" is added first to form
                // "0a". This keeps the hex for the 16-byte digest at 32 characters, and the token
                // becomes timestamp + "." + 32 hex digits.
                if (Integer.toHexString(0xFF & arr[i]).length() == 1) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(0xFF & arr[i]));
            }
            // If either caught exception occurs, this line is skipped and the token keeps its
            // previous value.
            setToken(timeStamp + "." + sb.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a key only for a value that is set. Strings are tested with TextUtils.isEmpty, so "" is
     * omitted. gt is tested only against null, so gt = "" still goes out as an empty gt param. For
     * example, type set, id "abc", hr true and everything else unset gives type, id="abc" and
     * hr="true", plus nt when a connection type was detected.
     */
    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> params = new HashMap<String, String>();
        if (type != null) {
            params.put("type", type.getValue());
        }
        if (!TextUtils.isEmpty(publishPointId)) {
            params.put("id", publishPointId);
        }

        if (!TextUtils.isEmpty(st)) {
            params.put("st", st);
        }
        if (!TextUtils.isEmpty(dur)) {
            params.put("dur", dur);
        }
        if (gt != null) {
            params.put("gt", gt);
        }
        if (!TextUtils.isEmpty(event)) {
            params.put("event", event);
        }
        if (!TextUtils.isEmpty(camera)) {
            params.put("camera", camera);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        if (nt != null) {
            params.put("nt", nt.getValue());
        }
        getPpidMainContent();
        if (hr) {
            params.put("hr", "true");
        }
        if (drm) {
            params.put("drm", "true");
        }
        return params;
    }

    /**
     * Reads the device id from the content store and casts it to String. A non-String value there
     * would throw ClassCastException.
     */
    private String getPpidMainContent() {
        String ppid = (String) ContentManager.NLContents.getContent("app.content.CONTENT_DEVICE_ID");
        return ppid;
    }

    /**
     * Produces 32 lowercase hex characters for any input. It returns null if MD5 or UTF-8 is
     * unavailable, and a null s throws NullPointerException.
     */
    public String md5(String s) {
        /* Hex-encoded MD5 digest of the text */
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] messageDigest = digest.digest(s.getBytes("UTF-8"));
            StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
            for (byte aMessageDigest : messageDigest) {
                if ((aMessageDigest & 0xFF) < 0x10) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(aMessageDigest & 0xFF));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The JSON object is created only when the first entry arrives. If getExtraParams yields no
     * entries, the result is null rather than an empty object.
     */
    public JSONObject getCastPPTJSONObj() {
        JSONObject jsonObj = null;

        Map<String, String> params = getExtraParams();

        for (Map.Entry<String, String> param : params.entrySet()) {
            if (jsonObj == null) {
                jsonObj = new JSONObject();
            }
            try {
                jsonObj.put(param.getKey(), param.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return jsonObj;
    }


    @Override
    public Class<NLSPublishPointResponse> getResponseClass() {
        return NLSPublishPointResponse.class;
    }

    /**
     * The id is checked first, so a request missing both the id and the type reports only the id.
     */
    @Override
    public void validate() throws NLSValidateException {
        // publish point id must not be empty
        if (TextUtils.isEmpty(publishPointId)) {
            throw new NLSValidateException("Publish Point Id must not be empty");
        }
        if (type == null) {
            throw new NLSValidateException("Publish Point type must not be null");
        }
    }

    /**
     * Maps TYPE_WIFI to WIFI and TYPE_MOBILE to CARRIER. A null context, no active network, or any
     * other connection type such as ethernet gives null.
     */
    private NetworkType getNetworkType(Context mContext) {
        NetworkType networkType = null;
        if (mContext != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null)
            {
                int type = networkInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    return NetworkType.WIFI;
                }
                else if (type == ConnectivityManager.TYPE_MOBILE) {
                    return NetworkType.CARRIER;
                }
            }
        }
        return networkType;
    }
}
