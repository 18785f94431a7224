/*
 * Holds the fields shared by every castable item and turns them into an NLCastProvider, merging in
 * session and user data from the NLCast manager's global data. Subclasses override toProvider,
 * call this version first and then add their own fields and app data entries, so the base values
 * are in place before theirs. Fields are set through setters and read only by toProvider, toString
 * and getName. The maps are stored by reference in this class, not copied.
 */
package com.garlavo.android.chromecast.provider;

import com.garlavo.android.chromecast.NLCast;

import java.util.Map;

/**
 * Base class for castable content such as NLCastChannel, NLCastGame and NLCastProgram.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class NLCastBase {

    private String contentId;

    private String name;

    private String image;

    private boolean drm;

    private String bigImage;

    private String dateTimeGMT;

    private boolean sessionpoll;

    private int freetrial;

    private boolean highRes;

    private Map<String, String> trackingParams;

    private Map<String, String> pptParams;

    private Map<String, String> pptAdParams;

    private Map<String, String> appDataParams;

    private Map<String, Object> customParams;

    // Used unless setContentType replaces it; a null set there is passed on as it is.
    private String contentType = "video/mp4";

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public void setDateTimeGMT(String dateTimeGMT) {
        this.dateTimeGMT = dateTimeGMT;
    }

    public void setSessionpoll(boolean sessionpoll) {
        this.sessionpoll = sessionpoll;
    }

    public void setFreetrial(int freetrial) {
        this.freetrial = freetrial;
    }

    public void setHighRes(boolean highRes) {
        this.highRes = highRes;
    }

    public void setTrackingParams(Map<String, String> trackingParams) {
        this.trackingParams = trackingParams;
    }

    public void setPptParams(Map<String, String> pptParams) {
        this.pptParams = pptParams;
    }

    public void setPptAdParams(Map<String, String> pptAdParams) {
        this.pptAdParams = pptAdParams;
    }

    public void setAppDataParams(Map<String, String> appDataParams) {
        this.appDataParams = appDataParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    // Reads the global data afresh on each call, so a provider reflects the session values held at
    // the time it is built, not when this object was filled.
    public NLCastProvider toProvider() {
        NLCastProvider provider = new NLCastProvider();
        NLCastGlobalData ngd = NLCast.getManager().getGlobalDataProvider().getGlobalData();
        provider.setJsessionId(ngd.getJsessionId());
        provider.setNldc(ngd.getNldc());
        // The global username becomes the provider's uid and the track username its tuid.
        provider.setUid(ngd.getUsername());
        provider.setTuid(ngd.getTrackUsername());
        provider.setAccessToken(ngd.getAccessToken());
        provider.setUserType(ngd.getUserType());
        provider.addCustomData(ngd.getCustomParams());
        provider.setContentId(contentId);
        // The device id sent is the manager's app name.
        provider.setDeviceId(NLCast.getManager().getAppName());
        provider.setContentType(contentType);
        provider.setName(name);
        provider.setImage(image);
        provider.setDrm(drm);
        provider.setBigImage(bigImage);
        provider.setDateTimeGMT(dateTimeGMT);
        provider.setFreetrial(freetrial);
        provider.setSessionpoll(sessionpoll);
        provider.setHighRes(highRes);
        provider.setTrackingParams(trackingParams);
        provider.setPptParams(pptParams);
        provider.setPptAdParams(pptAdParams);
        provider.addAppDataParams(appDataParams);
        // This item's custom params are added after the global ones; which value is kept for a
        // shared key depends on addCustomData.
        provider.addCustomData(customParams);

        return provider;
    }

    @Override
    public String toString() {
        return "NLCastBase{" +
                "id='" + contentId + '\'' +
                ", contentType='" + contentType + '\'' +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", bigImage='" + bigImage + '\'' +
                ", dateTimeGMT='" + dateTimeGMT + '\'' +
                ", sessionpoll=" + sessionpoll +
                ", freetrial=" + freetrial +
                ", highRes=" + highRes +
                ", trackingParams=" + trackingParams +
                ", publishPointParams=" + pptParams +
                ", pptAdParams=" + pptAdParams +
                ", appdataParams=" + appDataParams +
                ", customParams=" + customParams +
                '}';
    }
}
