/*
 * Wraps a channel and its guide list as a playable Video. Title and id come from the channel. The
 * cast provider and tracking params are built on each call, using the guide entry that
 * EpgPresenter picks from the list. getTitle, getId and getPublishPointRequest return null when no
 * channel was given.
 */
package com.garlavo.smartphone.ufc.android.assist.video;

import android.content.Context;

import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.app.core.dao.PublishPointDAO;
import com.garlavo.services.bean.NLSChannel;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.smartphone.ufc.android.bean.fightpass.ChannelEpg;
import com.garlavo.smartphone.ufc.android.presenter.fightpass.EpgPresenter;
import com.garlavo.smartphone.ufc.android.util.NLVideoUtil;
import com.garlavo.smartphone.ufc.android.util.ProgramUtil;

import java.util.List;

public class ChannelVideo extends Video {
    private NLSChannel channel;
    private List<ChannelEpg> epgList;

    public ChannelVideo(Context context, NLSChannel channel, List<ChannelEpg> epgList) {
        super(context);
        this.channel = channel;
        this.epgList = epgList;
    }

    @Override
    public String getTitle() {
        return channel == null ? null : channel.getName();
    }

    @Override
    public String getId() {
        return channel == null ? null : channel.getId();
    }

    public NLSChannel getChannel() {
        return channel;
    }

    /**
     * Recomputed from the stored list on every call; nothing is cached, so the cast provider
     * always asks again.
     */
    public ChannelEpg getEpg() {
        return EpgPresenter.findCurrentEpg(epgList);
    }

    @Override
    public boolean isLive() {
        // Reports live for every instance, whatever the channel or guide list holds.
        return true;
    }

    @Override
    public NLCastProvider getCastProvider() {
        return ProgramUtil.toChannelCastProvider(context, this, getEpg());
    }

    @Override
    public NLTrackingMediaParams getTrackingParams() {
        // Goes through getPublishPointRequest, so each tracking build also creates a new request.
        return NLVideoUtil.createChannelTrackingParams(channel, epgList, getPublishPointRequest());
    }

    @Override
    public NLSPublishPointRequest getPublishPointRequest() {
        return channel == null ? null :
                PublishPointDAO.createRequest(context, channel);
    }
}
