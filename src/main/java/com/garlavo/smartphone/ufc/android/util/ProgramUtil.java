package com.garlavo.smartphone.ufc.android.util;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.android.chromecast.provider.NLCastChannel;
import com.garlavo.android.chromecast.provider.NLCastProgram;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.utils.CastUtil;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.services.bean.NLSChannel;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager;
import com.garlavo.smartphone.ufc.android.application.manager.UFCAPIManager;
import com.garlavo.smartphone.ufc.android.assist.video.ChannelVideo;
import com.garlavo.smartphone.ufc.android.assist.video.EpgVideo;
import com.garlavo.smartphone.ufc.android.assist.video.ProgramVideo;
import com.garlavo.smartphone.ufc.android.bean.fightpass.ChannelEpg;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds cast providers for programs, channels and EPG entries. Each one ends with the current
 * user type applied.
 */
public class ProgramUtil extends CoreProgramUtil {

    /**
     * The program must be non-null, since both branches read its id. For a multi-cam program, id
     * "123" with cam 2 gives "123_cam_2". Otherwise the plain id is returned and camIndex is
     * ignored.
     */
    public static String getCamProgramId(NLSProgram program, int camIndex) {
        return isMultiCam(program) ? program.getId() + "_cam_" + camIndex : program.getId();
    }

    /** A program with a valid event id has a fight card (the card feeds are keyed by event id). */
    public static boolean hasFightCard(NLSProgram program) {
        return isEventBacked(program);
    }

    /** A program of an event that belongs to its fight card, as opposed to other event content. */
    public static boolean isFightCard(NLSProgram program) {
        return hasFightCard(program);
    }

    /** An event of another promotion ("mma:" event ids): no stats, its own detail layout. */
    public static boolean isThirdParty(NLSProgram program) {
        return isMmaEvent(program);
    }

    public static boolean isLiveStatsUnsupported(NLSProgram program) {
        return isThirdParty(program);
    }

    /** A finished event no longer sells access. */
    public static boolean isExpired(NLSProgram program) {
        return isFinished(program);
    }

    /** Favourite and watch list do not apply to an event that is live or still upcoming. */
    public static boolean isPersonalizationUnsupported(NLSProgram program) {
        return hasEventId(program) && (isLive(program) || isUpcoming(program));
    }

    public static boolean shouldHidePersonalization(NLSProgram program) {
        return isPersonalizationUnsupported(program);
    }

    public static boolean hasLiveStream(NLSProgram program) {
        return isLive(program);
    }

    public static boolean hasLiveFightCard(NLSProgram program) {
        return isLive(program) && hasFightCard(program);
    }

    /** The main card is the event's main program: it names no other program as its main one. */
    public static boolean isMainCard(NLSProgram program) {
        return program != null && (hasNoMainProgramId(program) || TextUtils.equals(program.getMainProgramId(), program.getId()));
    }

    /** The event featured at the top of the schedule: the one live now. */
    public static boolean isSpecialEvent(NLSProgram program) {
        return hasEventId(program) && isLive(program);
    }

    /** The player's customize panel has something to offer: cameras or a fight card. */
    public static boolean isCustomizable(NLSProgram program) {
        return isMultiCam(program) || hasFightCard(program);
    }

    /** The programs shown with a program in the player's info panel: its event's programs, else itself. */
    public static List<NLSProgram> getDetailInfo(NLSProgram program) {
        List<NLSProgram> programs = getValidEventPrograms(program);
        if (programs == null || programs.isEmpty()) {
            programs = new ArrayList<>();
            if (program != null) programs.add(program);
        }
        return programs;
    }

    /**
     * Playback is held back, whatever the access, while the program has not started (upcoming):
     * there is no stream yet, so the detail screen shows the header instead.
     */
    public static boolean isPlaybackRestricted(NLSProgram program) {
        return isUpcoming(program);
    }

    /**
     * create a {@link NLCastProvider} instance
     *
     * @param program nullable
     * @return nullable
     */
    public static NLCastProvider toProgramCastProvider(Context context, ProgramVideo program) {
        if (program == null) {
            return null;
        }
        NLSProgram mProgram = program.getProgram();
        NLSPublishPointRequest mPPRequest = program.getPublishPointRequest();
        if (mProgram == null || mPPRequest == null) {
            return null;
        }
        // With no selected cam, index 0 is used, so multi-cam content ids end in "_cam_0".
        String programId = getCamProgramId(mProgram, program.getCamera() == null ? 0 : program.getCamera().getCamInt());
        NLCastProgram castProgram = new NLCastProgram();
        castProgram.setContentId(programId);
        castProgram.setName(mProgram.getName());
        castProgram.setDescription(mProgram.getDescription());
        castProgram.setImage(NLImageManager.getInstance().getProgramMiddleImage(mProgram.getImage()));
        castProgram.setBigImage(NLImageManager.getInstance().getProgramImage(mProgram.getImage()));
        castProgram.setContentType(mPPRequest.getType());
        castProgram.setTrackingParams(toStringMap(program.getTrackingParams()));
        castProgram.setLiveState(mProgram.getLiveState());
        castProgram.setDateTimeGMT(mProgram.getBeginDateTimeGMT());
        // Session polling is on only for a logged-in user watching a program that is not free.
        castProgram.setSessionpoll(APIManager.getDefault().isLoggedIn() && !isFree(mProgram));
        // Only on-demand programs, meaning neither live nor DVR, carry a watch-history id. That id
        // is the base program id, without any cam suffix.
        if (!mProgram.isLive() && !mProgram.isDVR()) {
            Map<String, String> appData = new HashMap<>();
            appData.put("watchHistoryId", mProgram.getId());
            castProgram.setAppDataParams(appData);
        }
        return applyUserType(castProgram.toProvider());
    }

    /**
     * Returns null when the params or their map are null. Values become strings through
     * String.valueOf, so a null value becomes "null".
     */
    private static HashMap<String, String> toStringMap(NLTrackingBasicParams pageParams) {
        Map<String, Object> temp = pageParams == null ? null : pageParams.toMap();
        if (temp == null) {
            return null;
        }
        HashMap<String, String> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : temp.entrySet()) {
            result.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * create a {@link NLCastProvider} instance
     *
     * @param channelVideo nullable
     * @return nullable
     */
    public static NLCastProvider toChannelCastProvider(Context context, ChannelVideo channelVideo, ChannelEpg epg) {
        if (channelVideo == null) {
            return null;
        }
        NLSChannel channel = channelVideo.getChannel();
        ChannelEpg epgProgram = channelVideo.getEpg();
        NLSPublishPointRequest mPPRequest = channelVideo.getPublishPointRequest();
        if (channel == null || mPPRequest == null) {
            return null;
        }
        NLCastChannel castChannel = new NLCastChannel();
        castChannel.setContentId(channel.getId());
        castChannel.setName(channel.getName());
        castChannel.setDescription(channel.getDescription());
        if (epgProgram != null) {
            castChannel.setImage(AssistUtil.getImageUrl(epgProgram.getImg()));
            castChannel.setBigImage(AssistUtil.getImageUrl(epgProgram.getImg()));
        }
        castChannel.setContentType(mPPRequest.getType());
        if (epg != null) {
            // An empty title falls back to the description.
            castChannel.setEpgShowName(TextUtils.isEmpty(epg.getTitle()) ? epg.getDescription() : epg.getTitle());
            castChannel.setEpgShowTime(DateUtil.formatDate(new Date(epg.getTime()), "yyyy-MM-dd HH:mm", false));
        }
        // A request that already carries a token disables session polling, as does being logged
        // out.
        boolean useSession = TextUtils.isEmpty(mPPRequest.getToken());
        castChannel.setSessionpoll(APIManager.getDefault().isLoggedIn() && useSession);
        castChannel.setTrackingParams(toStringMap(channelVideo.getTrackingParams()));
        return applyUserType(castChannel.toProvider());
    }

    /**
     * create a {@link NLCastProvider} instance
     *
     * @param epg     nullable
     * @return nullable
     */
    public static NLCastProvider toEpgCastProvider(Context context, EpgVideo epg) {
        if (epg == null) {
            return null;
        }
        ChannelEpg epgProgram = epg.getEpg();
        NLSPublishPointRequest mPPRequest = epg.getPublishPointRequest();
        if (epgProgram == null || mPPRequest == null) {
            return null;
        }
        NLCastChannel castChannel = new NLCastChannel();
        // Channel id 7 and start time 1200 give "7-1200". Without a channel the id starts with
        // "-".
        castChannel.setContentId((epg.getChannel() == null ? "" : epg.getChannel().getId()) + "-" + epgProgram.getStartTimeUTC());
        castChannel.setName(epgProgram.getDescription());
        castChannel.setDescription(epgProgram.getDescriptionDetails());
        castChannel.setImage(AssistUtil.getImageUrl(epgProgram.getImg()));
        castChannel.setBigImage(AssistUtil.getImageUrl(epgProgram.getImg()));
        castChannel.setContentType(mPPRequest.getType());
        castChannel.setTrackingParams(toStringMap(epg.getTrackingParams()));
        NLCastProvider provider = castChannel.toProvider();
        // An EPG entry is always cast as not live, overriding whatever toProvider set.
        provider.setLive(false);
        return applyUserType(provider);
    }

    private static NLCastProvider applyUserType(NLCastProvider provider) {
        if (provider == null) {
            return null;
        }
        // The last two flags are always false. Login and subscription state are read at build
        // time, so they are not refreshed later.
        provider.setUserType(CastUtil.getSubscriberType(APIManager.getDefault().isLoggedIn(), UFCAPIManager.getInstance().hasSubscription(), false, false));
        return provider;
    }

    /**
     * update access token for the given {@link NLCastProvider} instance.
     *
     * @param provider    nullable
     * @param accessToken nullable
     */
    public static void setAccessToken(NLCastProvider provider, String accessToken) {
        // A null token is skipped, so any token already on the provider is kept.
        if (provider == null || accessToken == null) {
            return;
        }
        provider.setAccessToken(accessToken);
    }

}
