package com.garlavo.android.tracking.qos;

import android.os.SystemClock;
import android.text.TextUtils;

import com.garlavo.android.tracker.qos.core.QoSUtil;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.core.DataType;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the quality values of one playback between two QoS reports: startup time, time played,
 * bitrate, buffering, and the bytes each CDN delivered. Each map handed out names the action it
 * reports (START after prepared, HEARTBEAT after that, STOP or ERROR at the end); the buffering
 * times and the CDN byte deltas count from the report before.
 */
class QoSMediaCollector {

    private final MediaControl player;

    private String action;
    private long openTime = -1;
    private long startupTime = -1;
    private long playTime;
    private long playingSince = -1;
    private int bitrate;
    private final StringBuilder bufferTimes = new StringBuilder();
    private final Map<String, Long> cdnBytes = new HashMap<>();
    private int msgId;

    QoSMediaCollector(MediaControl player) {
        this.player = player;
    }

    void mediaOpened() {
        openTime = SystemClock.uptimeMillis();
        startupTime = -1;
        playTime = 0;
        playingSince = -1;
        bufferTimes.setLength(0);
        bitrate = 0;
        cdnBytes.clear();
        action = null;
    }

    /** The delay is the player's time to prepare; without one it counts from the open. */
    void mediaPrepared(long delay) {
        startupTime = delay >= 0 || openTime < 0 ? delay : SystemClock.uptimeMillis() - openTime;
        action = "START";
        startPlayClock();
    }

    void mediaPaused() {
        stopPlayClock();
    }

    void mediaResume() {
        startPlayClock();
    }

    void mediaReset() {
        stopPlayClock();
    }

    void mediaComplete() {
        stopPlayClock();
        action = "STOP";
    }

    void mediaRelease() {
        stopPlayClock();
        action = "STOP";
    }

    void mediaError() {
        stopPlayClock();
        action = "ERROR";
    }

    void switchBitrate(DataType.IdBitrate idBitrate) {
        if (idBitrate != null) bitrate = idBitrate.bitrate;
    }

    /** One buffering of the given milliseconds; all since the last report go out joined by '|'. */
    void trackOnBufferTime(long bufferTime) {
        if (bufferTimes.length() > 0) bufferTimes.append('|');
        bufferTimes.append(bufferTime);
    }

    HashMap<String, Object> getHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("_mediaAction", action == null ? "HEARTBEAT" : action);
        if ("START".equals(action)) action = null;
        map.put("_msgID", String.valueOf(msgId++));
        if (startupTime >= 0) map.put("_startupTime", String.valueOf(startupTime));
        long played = playTime + (playingSince < 0 ? 0 : SystemClock.uptimeMillis() - playingSince);
        map.put("_playTime", String.valueOf(played / 1000));
        map.put("_streamLength", String.valueOf(player.getDuration() / 1000));
        map.put("_streamType", player.isLive() ? "live" : "vod");
        DataType.IdBitrate current = player.getCurrentBitrate();
        map.put("_bitrate", String.valueOf(bitrate > 0 || current == null ? bitrate : current.bitrate));
        map.put("_dropFrameCount", String.valueOf(player.getDropFrameCount()));
        map.put("_windowMode", QoSUtil.formatWindowMode(player.isFullScreen()));
        if (bufferTimes.length() > 0) {
            map.put("_bufferTime", bufferTimes.toString());
            bufferTimes.setLength(0);
        }
        return map;
    }

    /**
     * The bytes per CDN ("host:bytes;host:bytes" from the player) as the server takes them: the
     * hosts, their totals and what each delivered since the last call, each joined by '|'.
     */
    Map<String, String> getCNDBytes() {
        Map<String, String> out = new HashMap<>();
        String value = player.getMultiCDNBytesString();
        if (TextUtils.isEmpty(value)) return out;
        StringBuilder names = new StringBuilder(), loaded = new StringBuilder(), delta = new StringBuilder();
        for (String pair : value.split(";")) {
            int colon = pair.lastIndexOf(':');
            if (colon <= 0) continue;
            String host = pair.substring(0, colon).trim();
            long bytes;
            try {
                bytes = Long.parseLong(pair.substring(colon + 1).trim());
            } catch (NumberFormatException e) {
                continue;
            }
            Long before = cdnBytes.put(host, bytes);
            if (names.length() > 0) {
                names.append('|');
                loaded.append('|');
                delta.append('|');
            }
            names.append(host);
            loaded.append(bytes);
            delta.append(before == null ? bytes : Math.abs(bytes - before));
        }
        if (names.length() > 0) {
            out.put("cdnName", names.toString());
            out.put("bytesLoaded", loaded.toString());
            out.put("bytesLoadedDelta", delta.toString());
        }
        return out;
    }

    private void startPlayClock() {
        if (playingSince < 0) playingSince = SystemClock.uptimeMillis();
    }

    private void stopPlayClock() {
        if (playingSince >= 0) {
            playTime += SystemClock.uptimeMillis() - playingSince;
            playingSince = -1;
        }
    }
}
