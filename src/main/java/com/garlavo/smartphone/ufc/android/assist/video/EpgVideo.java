/*
 * Represents one guide entry of a channel as a Video that is never live and never has a camera.
 * The title falls back to the entry's description. The publish-point request is created from the
 * channel and then narrowed to the entry by its start time and duration. Cast and tracking params
 * are built from this object on each call.
 */
package com.garlavo.smartphone.ufc.android.assist.video;

import android.content.Context;

import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.app.core.dao.PublishPointDAO;
import com.garlavo.services.bean.NLSChannel;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.smartphone.ufc.android.bean.Camera;
import com.garlavo.smartphone.ufc.android.bean.fightpass.ChannelEpg;
import com.garlavo.smartphone.ufc.android.util.NLVideoUtil;
import com.garlavo.smartphone.ufc.android.util.ProgramUtil;

public class EpgVideo extends Video {
    private ChannelEpg epg;
    private NLSChannel channel;

    public EpgVideo(Context context, ChannelEpg epg, NLSChannel channel) {
        super(context);
        this.epg = epg;
        this.channel = channel;
    }

    @Override
    public String getTitle() {
        if (epg == null) return null;
        // Falls back only when the title is null; an empty title is still returned as is.
        return epg.getTitle() == null ? epg.getDescription() : epg.getTitle();
    }

    @Override
    public String getId() {
        return epg == null ? null : epg.getSpid();
    }

    @Override
    public boolean isLive() {
        return false;
    }

    public ChannelEpg getEpg() {
        return epg;
    }

    public NLSChannel getChannel() {
        return channel;
    }

    /**
     * Overrides the base getter, so a camera set through setCamera has no effect here.
     */
    @Override
    public Camera getCamera() {
        return null;
    }

    @Override
    public NLCastProvider getCastProvider() {
        return ProgramUtil.toEpgCastProvider(context, this);
    }

    @Override
    public NLTrackingMediaParams getTrackingParams() {
        return NLVideoUtil.createEpgTrackingParams(epg, channel, getPublishPointRequest());
    }

    @Override
    public NLSPublishPointRequest getPublishPointRequest() {
        // Both channel and entry are needed. Without either, null is returned, so epg is non-null
        // in the lines below.
        NLSPublishPointRequest publishPointRequest = channel == null || epg == null ? null :
                PublishPointDAO.createRequest(context, channel);
        if (publishPointRequest == null) return null;
        // duration is given in minutes, the request expects milliseconds
        publishPointRequest.setDuration(epg.getDuration() * 60000L + "");
        // The entry time is passed through as given, with no unit conversion.
        publishPointRequest.setStartTime(epg.getTime() + "");
        return publishPointRequest;
    }
}
