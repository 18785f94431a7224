/*
 * Holds one cast media item as Cast SDK MediaMetadata plus a set of JSON objects, and converts it
 * to and from a MediaInfo and a Parcel. Most properties are keys in customData, team fields sit in
 * the nested data object, id and device fields sit in appdata, and ppt, pptAd and tracking have
 * their own objects. Those nested objects are kept in separate fields and are written back into
 * customData only by buildCustomData, which getMediaInfo calls. Title, subtitle and images are
 * mirrored into the metadata. The to* methods read appdata paramsType to turn the item into a
 * program, game or channel object.
 */
package com.garlavo.android.chromecast.provider;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.garlavo.android.chromecast.utils.CastUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NLCastProvider implements Parcelable {

    public static final String KEY = "com.garlavo.android.chromecast.provider.NLCastProvider";

    /**
     * Rebuilds instances from a Parcel through the protected Parcel constructor.
     */
    public static final Creator<NLCastProvider> CREATOR =
            new Creator<NLCastProvider>() {
                @Override
                public NLCastProvider createFromParcel(Parcel in) {
                    return new NLCastProvider(in);
                }

                @Override
                public NLCastProvider[] newArray(int size) {
                    return new NLCastProvider[size];
                }
            };

    /**
     * Receives title, subtitle and images; every constructor except the Parcel one builds it with
     * MEDIA_TYPE_GENERIC, and the Parcel one takes whatever was written.
     */
    private final MediaMetadata metadata;
    /**
     * Flat store for most properties; after buildCustomData it also holds the nested objects under
     * the keys ppt, data, appdata, pptad and tracking.
     */
    private final JSONObject customData;
    private final JSONObject data;
    private final JSONObject appdata;
    /**
     * ppt, pptAd and tracking start null in the default constructor, so until a setter runs their
     * getters return null and buildCustomData removes their keys.
     */
    private JSONObject ppt;
    private JSONObject pptAd;
    private JSONObject tracking;
    /**
     * Becomes STREAM_TYPE_LIVE when true and STREAM_TYPE_BUFFERED otherwise in getMediaInfo.
     */
    private boolean live;
    private String contentType = "video/mp4";

    public NLCastProvider() {
        metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
        customData = new JSONObject();
        data = new JSONObject();
        appdata = new JSONObject();
        // Every new provider starts with appdata {"deviceType":"Android"}, which getDeviceType
        // reads back.
        putToJson(appdata, "deviceType", "Android");
    }

    protected NLCastProvider(Parcel in) {
        // Read order must match writeToParcel exactly: metadata, then six JSON strings, then the
        // live byte, then contentType. Swapping two reads would load one object's JSON into
        // another field.
        metadata = in.readParcelable(MediaMetadata.class.getClassLoader());
        customData = readJson(in);
        data = readJson(in);
        appdata = readJson(in);
        ppt = readJson(in);
        pptAd = readJson(in);
        tracking = readJson(in);
        // The flag is stored as one byte, 1 for true and 0 for false.
        live = in.readByte() != 0;
        contentType = in.readString();
    }

    public NLCastProvider(MediaInfo mediaInfo) {
        // Metadata and JSON are rebuilt as new objects, so later edits here do not change the
        // passed MediaInfo's own metadata or custom data.
        metadata = createDefault(mediaInfo.getMetadata());
        customData = createDefault(mediaInfo.getCustomData());

        // Each nested object is copied out of customData separately; a missing key or a non-object
        // value gives an empty object, so these fields are never null on this path.
        ppt = createDefault(customData, "ppt");
        data = createDefault(customData, "data");
        appdata = createDefault(customData, "appdata");
        pptAd = createDefault(customData, "pptad");
        tracking = createDefault(customData, "tracking");

        // Any stream type other than live is treated as buffered when the MediaInfo is rebuilt.
        setLive(MediaInfo.STREAM_TYPE_LIVE == mediaInfo.getStreamType());
        setContentType(mediaInfo.getContentType());
    }

    public MediaInfo getMediaInfo() {
        // The content id comes from appdata key "id" and is null when none was set.
        final MediaInfo.Builder builder = new MediaInfo.Builder(getContentId());
        builder.setMetadata(metadata);
        // Writes the nested objects back into customData before it is attached.
        builder.setCustomData(buildCustomData());
        builder.setStreamType(live ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED);
        builder.setContentType(contentType);
        return builder.build();
    }

    /**
     * Mutates customData in place and returns that same object; a null nested field removes its
     * key instead of writing a JSON null.
     */
    protected JSONObject buildCustomData() {
        putToJson(customData, "ppt", ppt);
        putToJson(customData, "data", data);
        putToJson(customData, "appdata", appdata);
        putToJson(customData, "pptad", pptAd);
        putToJson(customData, "tracking", tracking);
        return customData;
    }

    public String getContentId() {
        // A missing id gives null.
        return (String)getFromJson(appdata, "id");
    }

    public void setContentId(String contentId) {
        putToJson(appdata, "id", contentId);
    }

    public void setDeviceId(String deviceId) {
        putToJson(appdata, "deviceId", deviceId);
    }

    public String getDeviceId() {
        // getStringFromJson passes null as the fallback, so a missing key gives null, unlike
        // getCustomString, which gives an empty string.
        return getStringFromJson(appdata, "deviceId");
    }

    public String getName() {
        return getCustomString("name");
    }

    public void setName(String name) {
        // A null name removes the key from customData but leaves any earlier title in metadata.
        putCustomData("name", name);
        if (null != name) {
            metadata.putString(MediaMetadata.KEY_TITLE, name);
        }
    }

    public String getDescription() {
        return getCustomString("description");
    }

    public void setDescription(String description) {
        // Mirrors into KEY_SUBTITLE the same way setName mirrors into KEY_TITLE; a null value
        // likewise leaves the old subtitle.
        putCustomData("description", description);
        if (null != description) {
            metadata.putString(MediaMetadata.KEY_SUBTITLE, description);
        }
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public String getUserType() {
        return getCustomString("userType");
    }

    public void setUserType(String userType) {
        putCustomData("userType", userType);
    }

    public String getEpgShowName() {
        return getCustomString("epgShowName");
    }

    public void setEpgShowName(String epgShowName) {
        putCustomData("epgShowName", epgShowName);
    }

    public String getEpgShowTime() {
        return getCustomString("epgShowTime");
    }

    public void setEpgShowTime(String epgShowTime) {
        putCustomData("epgShowTime", epgShowTime);
    }

    public String getJsessionId() {
        return getCustomString("jsessionid");
    }

    public void setJsessionId(String jsessionId) {
        putCustomData("jsessionid", jsessionId);
    }

    public boolean isSessionpoll() {
        return getCustomBoolean("sessionpoll");
    }

    public void setSessionpoll(boolean sessionpoll) {
        putCustomData("sessionpoll", sessionpoll);
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        // Replaces the video/mp4 default, including with null when a MediaInfo had no content
        // type.
        this.contentType = contentType;
    }

    public boolean isCc608() {
        return getCustomBoolean("cc608");
    }

    public void setCc608(boolean cc608) {
        putCustomData("cc608", cc608);
    }

    public boolean isHighRes() {
        return getCustomBoolean("highRes");
    }

    public void setHighRes(boolean highRes) {
        putCustomData("highRes", highRes);
    }

    public String getAccessToken() {
        return getCustomString("accessToken");
    }

    public void setAccessToken(String accessToken) {
        putCustomData("accessToken", accessToken);
    }

    public String getPublishPoint() {
        return getCustomString("publishPoint");
    }

    @Deprecated
    public void setPublishPoint(String publishPoint) {
        putCustomData("publishPoint", publishPoint);
    }

    public String getUid() {
        return getCustomString("uid");
    }

    public void setUid(String uid) {
        putCustomData("uid", uid);
    }

    public String getTuid() {
        return getCustomString("tuid");
    }

    public void setTuid(String tuid) {
        putCustomData("tuid", tuid);
    }

    public String getNldc() {
        return getCustomString("nldc");
    }

    public void setNldc(String nldc) {
        putCustomData("nldc", nldc);
    }

    public boolean isGame() {
        return getCustomBoolean("isGame");
    }

    public void setGame(boolean game) {
        putCustomData("isGame", game);
    }

    /**
     * A missing freetrial key reads as 0.
     * setDataTo calls this for every to* conversion.
     */
    public int getFreetrial() {
        return customData == null ? 0 : customData.optInt("freetrial");
    }

    public void setFreetrial(int freetrial) {
        putCustomData("freetrial", freetrial);
    }

    public String getDeviceType() {
        return getStringFromJson(appdata, "deviceType");
    }
    
    public void setDateTimeGMT(String dateTimeGMT) {
        putCustomData("dateTimeGMT", dateTimeGMT);
    }
    
    public String getDateTimeGMT() {
        return getCustomString("dateTimeGMT");
    }

    /**
     * Rebuilds the image list so index 0 is the small image and index 1 the big one, the order
     * getBigImage depends on. With no small image, an empty Uri holds slot 0 so that a big image
     * still lands at index 1.
     */
    private void resetImages(final String bigImage) {
        metadata.clearImages();
        final String image = getImage();
        metadata.addImage(new WebImage(Uri.parse(null == image ? "" : image)));
        if (null != bigImage) {
            metadata.addImage(new WebImage(Uri.parse(bigImage)));
        }
    }

    public void setImage(String image) {
        putCustomData("image", image);
        // Passes the current big image back in, since clearImages in resetImages would otherwise
        // drop it.
        resetImages(getBigImage());
    }

    public String getImage() {
        return getCustomString("image");
    }
    
    public void setDrm(boolean isDrm) {
        putCustomData("drm", isDrm);
    }
    
    public boolean isDrm() {
        return getCustomBoolean("drm");
    }

    public void setBigImage(String bigImage) {
        // The big image is kept only in the metadata image list, never in customData.
        resetImages(bigImage);
    }

    public String getBigImage() {
        final List<WebImage> images = metadata.getImages();
        // Fewer than two images, for example only a small image, means there is no big image.
        if (2 <= images.size()) {
            final WebImage webImage = images.get(1);
            final Uri uri = null == webImage ? null : webImage.getUrl();
            return null == uri ? null : uri.toString();
        }
        return null;
    }

    public void setSportHomeFirst(boolean isHomeFirst) {
        putCustomData("sportHomeFirst", isHomeFirst);
    }

    public boolean isSportHomeFirst() {
        return getCustomBoolean("sportHomeFirst");
    }

    public Map<String, String> getPptParams() {
        return convertToStringMap(ppt);
    }

    public void setPptParams(Map<String, String> ppt) {
        // A null map yields an empty object, not null, so after any call buildCustomData writes
        // the ppt key.
        this.ppt = null == ppt ? new JSONObject() : new JSONObject(ppt);
    }

    public Map<String, String> getPptAdParams() {
        return convertToStringMap(pptAd);
    }

    public void setPptAdParams(Map<String, String> pptAd) {
        this.pptAd = null == pptAd ? new JSONObject() : new JSONObject(pptAd);
    }

    public Map<String, String> getTrackingParams() {
        return convertToStringMap(tracking);
    }

    public void setTrackingParams(Map<String, String> tracking) {
        this.tracking = null == tracking ? new JSONObject() : new JSONObject(tracking);
    }

    public Map<String, String> getAppDataParams() {
        return convertToStringMap(appdata);
    }

    public void addAppDataParams(Map<String, String> params) {
        // Each entry goes through putToJson, so existing keys are overwritten and a null value
        // removes its key.
        addToJson(appdata, params);
    }

    public void putAppDataParams(String key, Object value) {
        putToJson(appdata, key, value);
    }

    public void addCustomData(Map<String, Object> extra) {
        addToJson(customData, extra);
    }

    public void putCustomData(String key, Object value) {
        putToJson(customData, key, value);
    }
    
    public Object getCustomData(String key) {
        return getFromJson(customData, key);
    }

    public String getCustomString(String key) {
        // Returns an empty string, not null, for a missing key; it gives null only when the key
        // itself is null.
        return customData == null || key == null ? null : customData.optString(key);
    }

    public boolean getCustomBoolean(String key) {
        // False for a null key or a missing value, so a stored false and an unset flag read the
        // same.
        return !(customData == null || key == null) && customData.optBoolean(key);
    }

    public String getHomeTeamId() {
        // Team fields live in the nested data object, which buildCustomData stores under the
        // customData key "data".
        return getStringFromJson(data, "homeTeamId");
    }

    public void setHomeTeamId(String homeTeamId) {
        putToJson(data, "homeTeamId", homeTeamId);
    }

    public String getHomeTeamName() {
        return getStringFromJson(data, "homeTeamName");
    }

    public void setHomeTeamName(String homeTeamName) {
        putToJson(data, "homeTeamName", homeTeamName);
    }

    public String getHomeTeamLogo() {
        return getStringFromJson(data, "homeTeamLogo");
    }

    public void setHomeTeamLogo(String homeTeamLogo) {
        putToJson(data, "homeTeamLogo", homeTeamLogo);
    }

    public String getAwayTeamId() {
        return getStringFromJson(data, "awayTeamId");
    }

    public void setAwayTeamId(String awayTeamId) {
        putToJson(data, "awayTeamId", awayTeamId);
    }

    public String getAwayTeamName() {
        return getStringFromJson(data, "awayTeamName");
    }

    public void setAwayTeamName(String awayTeamName) {
        putToJson(data, "awayTeamName", awayTeamName);
    }

    public String getAwayTeamLogo() {
        return getStringFromJson(data, "awayTeamLogo");
    }

    public void setAwayTeamLogo(String awayTeamLogo) {
        putToJson(data, "awayTeamLogo", awayTeamLogo);
    }

    /**
     * Copies only title, subtitle and images; the media type and any other metadata keys of origin
     * are not carried over.
     */
    private static MediaMetadata createDefault(MediaMetadata origin) {
        final MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
        List<WebImage> images = null;
        if (null != origin) {
            metadata.putString(MediaMetadata.KEY_TITLE, origin.getString(MediaMetadata.KEY_TITLE));
            metadata.putString(MediaMetadata.KEY_SUBTITLE, origin.getString(MediaMetadata.KEY_SUBTITLE));
            images = origin.getImages();
        }

        if (null != images) {
            for (WebImage image : images) {
                metadata.addImage(image);
            }
        }
        return metadata;
    }

    private static JSONObject createDefault(JSONObject parent, String key) {
        // optJSONObject yields null for a missing or non-object value, which then becomes an empty
        // object.
        return parent == null || key == null ? new JSONObject() : createDefault(parent.optJSONObject(key));
    }

    private static JSONObject createDefault(JSONObject defaultValue) {
        if (null != defaultValue) {
            try {
                // Round-trips through text to get an independent copy; a parse failure is printed
                // and falls back to an empty object.
                return new JSONObject(defaultValue.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    private static boolean getBooleanFromJson(JSONObject parent, String key) {
        return parent == null || key == null ? false : parent.optBoolean(key);
    }

    private static String getStringFromJson(JSONObject parent, String key) {
        return parent == null || key == null ? null : parent.optString(key, null);
    }
    
    private static Object getFromJson(JSONObject parent, String key) {
        return parent == null || key == null ? null : parent.opt(key);
    }

    /**
     * A null parent or key is ignored, and a null value deletes the key, so clearing a property
     * and never setting it read the same.
     */
    private static void putToJson(JSONObject parent, String key, Object value) {
        if (parent == null || key == null) {
            return;
        }

        if (null == value) {
            parent.remove(key);
            return;
        }

        try {
            // putOpt throws for NaN or infinite numbers; the exception is printed and the key is
            // left as it was.
            parent.putOpt(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void addToJson(JSONObject parent, Map<String, ? extends Object> extra) {
        if (parent == null || extra == null) {
            return;
        }
        for (Map.Entry<String, ? extends Object> entry : extra.entrySet()) {
            putToJson(parent, entry.getKey(), entry.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> convertToStringMap(JSONObject object) {
        if (null == object) {
            return null;
        }
        
        Map<String, String> out = new HashMap<String, String>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            out.put(key, object.optString(key, null));
        }
        return out;
    }
    
    @SuppressWarnings("unchecked")
    private static Map<String, Object> convertToMap(JSONObject object) {
        if (null == object) {
            return null;
        }

        Map<String, Object> out = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            out.put(key, object.opt(key));
        }
        return out;
    }

    public NLCastProgram toProgram() {
        // paramsType in appdata selects the target type; any other value or a missing key returns
        // null.
        final String type = getStringFromJson(appdata, "paramsType");
        if (!"program".equals(type)) {
            return null;
        }

        final NLCastProgram program = new NLCastProgram();
        setDataTo(program);
        program.setDescription(getDescription());
        program.setLiveState(CastUtil.parseInt(getStringFromJson(appdata, "liveState")));
        return program;
    }

    public NLCastGame toGame() {
        final String type = getStringFromJson(appdata, "paramsType");
        if (!"game".equals(type)) {
            return null;
        }

        final NLCastGame game = new NLCastGame();
        setDataTo(game);
        // Besides the shared fields, a game takes the team fields from data and the flags from
        // customData.
        game.setGame(isGame());
        game.setAwayTeamId(getAwayTeamId());
        game.setAwayTeamName(getAwayTeamName());
        game.setAwayTeamLogo(getAwayTeamLogo());
        game.setHomeTeamId(getHomeTeamId());
        game.setHomeTeamName(getHomeTeamName());
        game.setHomeTeamLogo(getHomeTeamLogo());
        game.setSportHomeFirst(isSportHomeFirst());
        game.setGameState(CastUtil.parseInt(getStringFromJson(appdata, "gameState")));
        return game;
    }

    public NLCastChannel toChannel() {
        final String type = getStringFromJson(appdata, "paramsType");
        if (!"channel".equals(type)) {
            return null;
        }
        
        final NLCastChannel channel = new NLCastChannel();
        setDataTo(channel);
        channel.setEpgShowName(getEpgShowName());
        channel.setEpgShowTime(getEpgShowTime());
        channel.setDescription(getDescription());
        return channel;
    }
    
    /**
     * Copies the fields shared by every target type; each to* caller then adds its type-specific
     * fields.
     */
    private <T extends NLCastBase> T setDataTo(T obj) {
        obj.setContentId(getContentId());
        obj.setContentType(getContentType());
        obj.setName(getName());
        obj.setHighRes(isHighRes());
        obj.setImage(getImage());
        obj.setBigImage(getBigImage());
        obj.setDateTimeGMT(getDateTimeGMT());
        obj.setFreetrial(getFreetrial());
        obj.setSessionpoll(isSessionpoll());
        obj.setTrackingParams(getTrackingParams());
        obj.setPptParams(getPptParams());
        obj.setPptAdParams(getPptAdParams());
        
        // customData is passed as it stands, so its nested ppt, data and other keys reflect the
        // last buildCustomData call, or the incoming MediaInfo if none ran.
        obj.setCustomParams(convertToMap(customData));
        return obj;
    }

    @Override
    public String toString() {
        return "NLCastProvider{" +
                "metadata=" + metadata +
                ", customData=" + customData +
                ", data=" + data +
                ", appdata=" + appdata +
                ", ppt=" + ppt +
                ", pptAd=" + pptAd +
                ", tracking=" + tracking +
                ", live=" + live +
                ", contentType='" + contentType + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null JSON fields are written as the string "-1", which readJson turns back into null.
        dest.writeParcelable(metadata, flags);
        dest.writeString(null == customData ? "-1" : customData.toString());
        dest.writeString(null == data ? "-1" : data.toString());
        dest.writeString(null == appdata ? "-1" : appdata.toString());
        dest.writeString(null == ppt ? "-1" : ppt.toString());
        dest.writeString(null == pptAd ? "-1" : pptAd.toString());
        dest.writeString(null == tracking ? "-1" : tracking.toString());
        dest.writeByte((byte) (live ? 1 : 0));
        dest.writeString(contentType);
    }

    private JSONObject readJson(Parcel in) {
        final String str = in.readString();
        try {
            // "-1" marks a null object written by writeToParcel
            return "-1".equals(str) ? null : new JSONObject(str);
        } catch (JSONException e) {
            // A string that fails to parse also yields null for that field.
            e.printStackTrace();
        }
        return null;
    }
}
