/*
 * Holds one program guide entry as strings plus an int, with getters and setters that map readable
 * names onto the short field names. getTime turns the stored start time into a long, and isSameEpg
 * compares that value together with spid to decide whether two entries match.
 */
package com.garlavo.smartphone.ufc.android.bean.fightpass;

import android.text.TextUtils;

import com.garlavo.android.tracking.core.bean.EpgHelper;

import java.io.Serializable;

public class ChannelEpg implements Serializable {
    // Field names match the keys of the parsed data.
    private String sl;
    private int d;
    private String t;
    private String e;
    private String ed;
    private String su;
    private String spid;
    private String img;
    private String progId;

    public String getSpid() {
        return spid;
    }

    public String getImg() {
        return img;
    }

    public String getProgId() {
        return progId;
    }

    /**
     * An entry counts as empty whenever spid is null, whatever the other fields hold.
     */
    public boolean isEmpty() {
        return spid == null;
    }

    /**
     * epg must not be null, as its getters are called without a check; two entries whose times
     * both fail to parse get -1 from getTime and then match on spid alone.
     */
    public boolean isSameEpg(ChannelEpg epg) {
        return TextUtils.equals(spid, epg.getSpid()) && getTime() == epg.getTime();
    }

    /**
     * Tries su first and falls back to sl only when EpgHelper.parseTime returns -1 for su; if both
     * return -1 the result is -1.
     */
    public long getTime() {
        long startTimeUTCL = EpgHelper.parseTime(su);
        if (startTimeUTCL == -1) {
            startTimeUTCL = EpgHelper.parseTime(sl);
        }
        return startTimeUTCL;
    }

    public String getStartTimeLocal() {
        return sl;
    }

    public void setStartTimeLocal(String startTimeLocal) {
        this.sl = startTimeLocal;
    }

    public String getStartTimeUTC() {
        return su;
    }

    public void setStartTimeUTC(String startTimeUTC) {
        this.su = startTimeUTC;
    }

    public int getDuration() {
        return d;
    }

    public void setDuration(int duration) {
        this.d = duration;
    }

    public String getTitle() {
        return t;
    }

    public void setTitle(String title) {
        this.t = title;
    }

    public String getDescription() {
        return e;
    }

    public void setDescription(String description) {
        this.e = description;
    }

    public String getDescriptionDetails() {
        return ed;
    }

    public void setDescriptionDetails(String descriptionDetails) {
        this.ed = descriptionDetails;
    }

    public String toString() {
        return "{sl:" + sl
            + ",su:" + su
            + ",d:" + d
            + ",t:" + t
            + ",e:" + e
            + ",ed:" + ed
            + "}";
    }
}
