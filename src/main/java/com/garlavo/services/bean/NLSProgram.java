package com.garlavo.services.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A program: a video or an event. Events carry an eventId and a liveState: 0 upcoming, 1 live,
 * 2 replay, 3 finished (-1 when the program is no event). Dates are texts as the server sends them
 * ("yyyy-MM-dd'T'HH:mm:ss.SSS").
 */
public class NLSProgram implements Serializable {

    private static final long serialVersionUID = 1925431405612785203L;

    public static final int LIVE_STATE_UPCOMING = 0;
    public static final int LIVE_STATE_LIVE = 1;
    public static final int LIVE_STATE_REPLAY = 2;
    public static final int LIVE_STATE_FINISHED = 3;

    private String id;
    private String name;
    private String description;
    private String programCode;
    private String seoName;
    private String image;
    private String releaseDate;
    private String beginDateTime;
    private String beginDateTimeGMT;
    private String endDateTimeGMT;
    private String runtimeHours;
    private String eventId;
    private String location;
    private String venue;
    private String purchaseTypeId;
    private String mainProgramId;
    private String multiCameras;
    private int liveState = -1;
    private boolean dvr;
    private boolean trailer;
    private boolean noAccess;
    private boolean free;
    private NLSBlackout blackout;
    private List<NLSProgramPurchase> programPurchases;
    private List<NLSProgram> eventPrograms;
    private List<NLSProgram> relatedKeyword;
    private List<NLSProgram> relatedSimilar;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getProgramCode() {
        return programCode;
    }

    public String getSeoName() {
        return seoName;
    }

    public String getImage() {
        return image;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public String getBeginDateTimeGMT() {
        return beginDateTimeGMT;
    }

    public String getEndDateTimeGMT() {
        return endDateTimeGMT;
    }

    /**
     * The running time as text, for example "1:30:00".
     */
    public String getRuntimeHours() {
        return runtimeHours;
    }

    public String getEventId() {
        return eventId;
    }

    public String getLocation() {
        return location;
    }

    public String getVenue() {
        return venue;
    }

    /**
     * "19" for a program sold with the package, else the kind of single purchase.
     */
    public String getPurchaseTypeId() {
        return purchaseTypeId;
    }

    /**
     * The id of the program this one belongs to (for example the main card of an event); empty
     * for a main program.
     */
    public String getMainProgramId() {
        return mainProgramId;
    }

    /**
     * Comma separated camera ids, for example "0,2".
     */
    public String getMultiCameras() {
        return multiCameras;
    }

    public int getLiveState() {
        return liveState;
    }

    public boolean isUpcoming() {
        return liveState == LIVE_STATE_UPCOMING;
    }

    public boolean isLive() {
        return liveState == LIVE_STATE_LIVE;
    }

    /**
     * True when a live program can be played back from its start.
     */
    public boolean isDVR() {
        return dvr;
    }

    public boolean isTrailer() {
        return trailer;
    }

    /**
     * True when the program is open to everyone, with no purchase or subscription.
     */
    public boolean isFree() {
        return free;
    }

    /**
     * True when the signed-in user (or a guest) may not play the program.
     */
    public boolean isNoAccess() {
        return noAccess;
    }

    public NLSBlackout getBlackout() {
        return blackout;
    }

    public List<NLSProgramPurchase> getProgramPurchases() {
        return programPurchases;
    }

    /**
     * The programs of an event (its bouts or parts).
     */
    public List<NLSProgram> getEventPrograms() {
        return eventPrograms;
    }

    public List<NLSProgram> getRelatedKeyword() {
        return relatedKeyword;
    }

    public List<NLSProgram> getRelatedSimilar() {
        return relatedSimilar;
    }

    @Override
    public String toString() {
        return "NLSProgram{id='" + id + "', name='" + name + "', seoName='" + seoName + "', liveState=" + liveState + '}';
    }
}
