package com.garlavo.media.core;

import java.io.Serializable;

/**
 * Value types the player hands to its controls: tracks, bitrates, seek ranges and player facts.
 */
public final class DataType {

    private DataType() {
    }

    /** Which decoder path a player was created for. */
    public enum PlayerType {
        Native, GarlaVoAuto, GarlaVoSoftware
    }

    /** The kind of stream a URL names, read from its scheme and extension. */
    public enum SourceType {
        MP4, HLS, DASH, UNKNOWN
    }

    public static class IdLanguage implements Serializable {
        public final int id;
        public final String language;
        public final String name;

        public IdLanguage(int id, String language, String name) {
            this.id = id;
            this.language = language;
            this.name = name;
        }

        @Override
        public String toString() {
            return name != null ? name : language;
        }
    }

    public static class IdBitrate implements Serializable {
        public final int id;
        /** Bits per second. */
        public final int bitrate;
        public final String resolution;

        public IdBitrate(int id, int bitrate, String resolution) {
            this.id = id;
            this.bitrate = bitrate;
            this.resolution = resolution;
        }
    }

    public static class IdThumbnail {
        public final int id;
        public final String url;

        public IdThumbnail(int id, String url) {
            this.id = id;
            this.url = url;
        }
    }

    /** The seekable window in milliseconds. */
    public static class SeekRange {
        public final long beginTime;
        public final long endTime;

        public SeekRange(long beginTime, long endTime) {
            this.beginTime = beginTime;
            this.endTime = endTime;
        }
    }

    public static class PlayerInfo {
        /** Bytes per CDN as "host:bytes" pairs separated by ';', or null. */
        public String multiCDNBytes;
        /** Kilobits per second, 0 while unknown. */
        public int downloadSpeed;
        public int videoWidth;
        public int videoHeight;
        public PlayerType playerType;

        @Override
        public String toString() {
            return "type: " + playerType + ", size: " + videoWidth + "x" + videoHeight
                    + ", speed: " + downloadSpeed + " kbps, cdn: " + multiCDNBytes;
        }
    }

    public static class DownloadError {
        public int m3u8Count;
        public int tsCount;
        public int keyCount;
        public String description;
    }
}
