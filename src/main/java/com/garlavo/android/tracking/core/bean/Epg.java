package com.garlavo.android.tracking.core.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * One entry of a channel's programme guide, as the media trackers report it.
 */
public class Epg {

    private final String id;
    private final String title;
    private final String startTime;
    private final int duration;

    Epg(String id, String title, String startTime, int duration) {
        this.id = id;
        this.title = title;
        this.startTime = startTime;
        this.duration = duration;
    }

    /** The entry's values by report name; a missing value is left out. */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        if (id != null) map.put("epgId", id);
        if (title != null) map.put("epgTitle", title);
        if (startTime != null) map.put("epgStartTime", startTime);
        map.put("epgDuration", duration);
        return map;
    }
}
