package com.garlavo.media.control;

/**
 * Which decoder plays a stream: decoder 1 prefers the platform's (native) decoder on SDKs in
 * [nativeMinSdk, nativeMaxSdk], 2 the player's hardware path, 3 its software path, which caps the
 * bitrate at maxSoftwareBitrate kbps (-1: no cap). Filled from "nl.player.strategy".
 */
public class MediaStrategy {

    public static final int DECODER_NATIVE = 1;
    public static final int DECODER_HARDWARE = 2;
    public static final int DECODER_SOFTWARE = 3;

    public int decoder = DECODER_NATIVE;
    public int nativeMinSdk = 0;
    public int nativeMaxSdk = Integer.MAX_VALUE;
    public int maxSoftwareBitrate = -1;

    /** "native"/"1", "hardware"/"auto"/"2" or "software"/"3"; anything else keeps the value. */
    public void parseDecoder(String value) {
        if (value == null) {
            return;
        }
        String v = value.trim().toLowerCase();
        if (v.equals("native") || v.equals("1")) {
            decoder = DECODER_NATIVE;
        } else if (v.equals("hardware") || v.equals("auto") || v.equals("2")) {
            decoder = DECODER_HARDWARE;
        } else if (v.equals("software") || v.equals("3")) {
            decoder = DECODER_SOFTWARE;
        }
    }

    /** "21" sets the lowest SDK for the native decoder; "21-28" sets both bounds. */
    public void parseMinHardwareDecoderSDK(String value) {
        if (value == null) {
            return;
        }
        String[] parts = value.trim().split("-");
        try {
            if (parts.length >= 1 && parts[0].trim().length() > 0) {
                nativeMinSdk = Integer.parseInt(parts[0].trim());
            }
            if (parts.length >= 2 && parts[1].trim().length() > 0) {
                nativeMaxSdk = Integer.parseInt(parts[1].trim());
            }
        } catch (NumberFormatException e) {
            // keeps the earlier bounds
        }
    }

    /** The software decoder's bitrate cap in kbps; blank or invalid keeps the value. */
    public void parseSoftwareBandwidthThreshold(String value) {
        if (value == null) {
            return;
        }
        try {
            maxSoftwareBitrate = Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            // keeps the earlier cap
        }
    }

    public void copyFrom(MediaStrategy other) {
        if (other == null) {
            return;
        }
        decoder = other.decoder;
        nativeMinSdk = other.nativeMinSdk;
        nativeMaxSdk = other.nativeMaxSdk;
        maxSoftwareBitrate = other.maxSoftwareBitrate;
    }

    public void appendTo(StringBuffer sb) {
        sb.append("decoder=").append(decoder)
                .append(", native_sdk=").append(nativeMinSdk).append("..").append(nativeMaxSdk)
                .append(", max_software_bitrate=").append(maxSoftwareBitrate);
    }
}
