/*
 * Carries one playback request for the media layer. The ad flag and session-check flag are plain
 * fields, while the channel date, event id, publish-point request and a free-form payload object
 * go into the inherited parameter map under fixed string keys. Each getter reads back the key its
 * setter wrote, so a renamed key must change in both places.
 */
package com.garlavo.smartphone.ufc.android.tv.player;

import com.garlavo.media.control.MediaRequest;

import java.util.Date;

public class UFCMediaRequest extends MediaRequest {

    private static final long serialVersionUID = 5174256186096770763L;
    private boolean isEnableAd;
    /**
     * Session checking starts on and stays on until setIsApplySessionCheck(false) is called. The
     * ad flag starts false.
     */
    private boolean isApplySessionCheck = true;

    public UFCMediaRequest() {
    }

    public UFCMediaRequest(String dataSource) {
        super(dataSource);
    }

    public UFCMediaRequest(String dataSource, int dataSourceType) {
        super(dataSource, dataSourceType);
    }

    /**
     * Enable/Disable load ads<br>
     *
     * @param isEnable
     */
    public void setIsEnableAd(boolean isEnable) {
        isEnableAd = isEnable;
    }

    /**
     * returns enable load ads
     *
     * @return
     */
    public boolean getIsEnableAd() {
        return isEnableAd;
    }

    /**
     * if apply user session check.<br/>
     *
     * @param isApply
     */
    public void setIsApplySessionCheck(boolean isApply) {
        isApplySessionCheck = isApply;
    }

    /**
     * get if apply user session check
     *
     * @return
     */
    public boolean isApplySessionCheck() {
        return isApplySessionCheck;
    }

    public void setChannelDate(Date date) {
        putParam("channelDate", date);
    }

    public Date getChannelDate() {
        // Casts whatever sits under the key, so a non-Date value stored there throws
        // ClassCastException.
        return getParam("channelDate") == null ? null : (Date) getParam("channelDate");
    }

    public void setEventId(String eventId) {
        putParam("eventId", eventId);
    }

    public String getEventId() {
        return getParam("eventId") == null ? null : (String) getParam("eventId");
    }

    public void setPublishPoint(UFCPublishPointRequest pptRequest) {
        putParam("pptRequest", pptRequest);
    }

    public UFCPublishPointRequest getPublishPoint() {
        Object obj = getParam("pptRequest");
        // Unlike the other getters, a value of the wrong type gives null here instead of a
        // ClassCastException.
        if (obj != null && obj instanceof UFCPublishPointRequest) {
            obj = (UFCPublishPointRequest) obj;
        } else {
            obj = null;
        }
        return (UFCPublishPointRequest) obj;
    }

    public void setObject(Object obj) {
        putParam("object", obj);
    }

    public Object getObject() {
        return getParam("object");
    }
}
