/*
 * Builds the media tracking parameters for a player. There are three cases: a program, a live
 * channel, and a past channel show from the guide. Each one copies id and name and attaches the
 * publish point request as JSON when present. Only the program and channel cases set a live
 * status. The channel case also serialises the whole guide into a compact JSON string under "epg".
 */
package com.garlavo.smartphone.ufc.android.util;

import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaProgramParams;
import com.garlavo.services.bean.NLSChannel;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.smartphone.ufc.android.bean.fightpass.ChannelEpg;
import com.garlavo.smartphone.ufc.android.presenter.fightpass.EpgPresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class NLVideoUtil {

    /**
     * Status is set only for a live program. Other states keep the parameters' default status.
     */
    public static NLTrackingMediaProgramParams buildTrackingParams(NLSProgram program, NLSPublishPointRequest request) {
        if (program == null) return null;

        NLTrackingMediaProgramParams param = new NLTrackingMediaProgramParams();
        param.setProgramId(program.getId()).setProgramName(program.getName())
                .setBeginDateTime(program.getBeginDateTime())
                .setReleaseDate(program.getReleaseDate())
                .setPublishPointParams(request != null ? request.toJSONObject() : null);
        if (CoreProgramUtil.isLive(program)) {
            param.setStatus(NLTrackingMediaParams.STATUS.LIVE);
        }
        return param;
    }

    /**
     * A live channel, named after the show on air when the guide knows it. Null for a null
     * channel.
     */
    public static NLTrackingMediaParams createChannelTrackingParams(NLSChannel channel, List<ChannelEpg> epgs, NLSPublishPointRequest request) {
        if (channel == null) return null;

        ChannelEpg current = EpgPresenter.findCurrentEpg(epgs);
        NLTrackingMediaParams param = new NLTrackingMediaParams();
        // The name comes from the guide entry that EpgPresenter.findCurrentEpg picks. It falls
        // back to the channel name when there is no such entry or the entry has no title.
        param.setId(channel.getId()).setName(current != null && current.getTitle() != null ? current.getTitle() : channel.getName())
                .setStatus(NLTrackingMediaParams.STATUS.LIVE)
                .setPublishPoint(request != null ? request.toJSONObject() : null);
        // the guide goes with it, for the trackers that report the show on air
        if (epgs != null && !epgs.isEmpty()) param.put("epg", toGuide(epgs));
        return param;
    }

    /**
     * Keys are kept short: su and sl are the UTC and local start times, d the duration and t the
     * title. putOpt leaves out null values, while the duration is always written.
     */
    private static String toGuide(List<ChannelEpg> epgs) {
        JSONArray guide = new JSONArray();
        for (ChannelEpg epg : epgs) {
            try {
                guide.put(new JSONObject().putOpt("su", epg.getStartTimeUTC()).putOpt("sl", epg.getStartTimeLocal())
                        .put("d", epg.getDuration()).putOpt("t", epg.getTitle())
                        .putOpt("progId", epg.getProgId()).putOpt("spid", epg.getSpid()));
            } catch (JSONException e) {
                // only a non-finite number fails here; the entry has none
            }
        }
        return guide.toString();
    }

    /**
     * A past show of a channel, played on demand. Null for a null entry.
     */
    public static NLTrackingMediaParams createEpgTrackingParams(ChannelEpg epg, NLSChannel channel, NLSPublishPointRequest request) {
        if (epg == null) return null;

        NLTrackingMediaParams param = new NLTrackingMediaParams();
        // The id is the guide entry's program id, else the channel's id, else null. No status is
        // set, unlike for a live channel.
        param.setId(epg.getProgId() != null ? epg.getProgId() : channel != null ? channel.getId() : null).setName(epg.getTitle())
                .setPublishPoint(request != null ? request.toJSONObject() : null);
        return param;
    }
}
