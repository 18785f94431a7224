/*
 * Base for playable items. Subclasses supply title, id, live state, cast provider, tracking params
 * and publish-point request. This class holds the playback options a caller sets (url, start
 * position, camera, replay, forcePlay) and packs them into a MediaRequest. Subclasses build their
 * requests from the shared context.
 */
package com.garlavo.smartphone.ufc.android.assist.video;

import android.content.Context;

import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.smartphone.ufc.android.bean.Camera;

import java.io.Serializable;

public abstract class Video implements Serializable {
    /**
     * Transient, so it is not serialized and is null after deserialization. A deserialized
     * instance has no context for building requests.
     */
    protected final transient Context context;
    private String mediaUrl;
    /**
     * Boxed; stays null until setPosition is called and is handed to the request unchanged.
     */
    private Long position;
    private boolean replay;
    private boolean forcePlay;
    private Camera camera;

    public Video(Context context) {
        this.context = context;
    }

    public abstract String getTitle();

    public abstract String getId();

    public abstract boolean isLive();

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public Camera getCamera() {
        return camera;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public boolean isReplay() {
        return replay;
    }

    protected void setReplay(boolean replay) {
        this.replay = replay;
    }

    public void setForcePlay(boolean force) {
        forcePlay = force;
    }

    /**
     * Builds a new request on every call, so the cast provider is recreated each time. forcePlay
     * is sent as the string "true" or "false".
     */
    public MediaRequest toMediaRequest() {
        MediaRequest mediaRequest = new MediaRequest(mediaUrl);
        mediaRequest.setStartPosition(position);
        mediaRequest.putParam(NLCastProvider.KEY, getCastProvider());
        mediaRequest.putParam("forcePlay", String.valueOf(forcePlay));
        return mediaRequest;
    }

    public abstract NLCastProvider getCastProvider();

    public abstract NLTrackingMediaParams getTrackingParams();

    public abstract NLSPublishPointRequest getPublishPointRequest();
}
