package com.garlavo.android.tracking.core.bean;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.media.control.MediaControl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the times of EPG (programme guide) entries, and finds the entry a playback shows in the
 * guide its media params carry under "epg" (the feed's entries: su or sl start, d minutes, t
 * title, progId or spid).
 */
public class EpgHelper {

    private final MediaControl player;
    private final NLTrackingBasicParams params = new NLTrackingBasicParams();

    public EpgHelper(MediaControl player) {
        this.player = player;
        params.putAll(NLTracking.getInstance().getMediaTrackingParams(player.getMediaRequest()));
    }

    public void updateMediaParams(NLTrackingBasicParams mediaParams) {
        params.putAll(mediaParams);
    }

    /**
     * The guide entry on air at the moment shown: now, less the distance from the live edge of a
     * live stream with a window. Null without a guide or when no entry covers that moment.
     */
    public Epg getEpg() {
        Object guide = params.get("epg");
        if (guide == null) return null;
        long at = System.currentTimeMillis();
        if (player.isLive() && player.getDuration() > 0) {
            at -= Math.max(0, player.getDuration() - player.getCurrentPosition());
        }
        try {
            JSONArray entries = new JSONArray(String.valueOf(guide));
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                long start = parseTime(entry.optString("su", null));
                if (start == -1) start = parseTime(entry.optString("sl", null));
                int minutes = entry.optInt("d");
                if (start != -1 && start <= at && at < start + minutes * 60000L) {
                    String id = entry.has("progId") ? entry.getString("progId") : entry.optString("spid", null);
                    return new Epg(id, entry.optString("t", null), entry.optString("su", entry.optString("sl", null)), minutes);
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    /**
     * The time of an EPG entry ("yyyy-MM-dd'T'HH:mm:ss", UTC, any fraction ignored) in epoch
     * milliseconds, or -1 when it is missing or unreadable.
     */
    public static long parseTime(String time) {
        if (time == null) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
