package com.garlavo.android.tracking.core.param.media;

import com.garlavo.android.tracking.core.CONST;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;

import org.json.JSONObject;

/**
 * What is being played, for the media trackers: id, name, live or on demand, and the publish point
 * the stream came from.
 */
@SuppressWarnings("unchecked")
public class NLTrackingMediaParams<T extends NLTrackingMediaParams<T>> extends NLTrackingBasicParams {

    public enum STATUS {
        LIVE,
        DVR,
        VOD
    }

    public NLTrackingMediaParams() {
        put(CONST.Key.TRACK_TYPE, CONST.TrackType.MEDIA);
        setStatus(STATUS.VOD);
    }

    public T setId(String id) {
        put("id", id);
        return (T) this;
    }

    public T setName(String name) {
        put("name", name);
        return (T) this;
    }

    public T setStatus(STATUS status) {
        put("status", status == null ? null : status.name());
        return (T) this;
    }

    public T setPublishPoint(JSONObject publishPoint) {
        put("publishPoint", publishPoint == null ? null : publishPoint.toString());
        return (T) this;
    }
}
