package com.garlavo.media.control.util;

import android.content.Context;
import android.os.Build;

import com.garlavo.media.control.MultiCDNBytes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the media manager.
 */
public final class MediaUtil {

    private MediaUtil() {
    }

    /** "<package>/<version> (Linux; Android <release>; <model>)". */
    public static String getUserAgent(Context context) {
        String version = "?";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // keeps "?"
        }
        return context.getPackageName() + "/" + version + " (Linux; Android " + Build.VERSION.RELEASE
                + "; " + Build.MODEL + ")";
    }

    /** Parses "host:bytes" pairs separated by ';'; null for empty text. */
    public static MultiCDNBytes[] parseMultiCDNBytes(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        List<MultiCDNBytes> list = new ArrayList<>();
        for (String entry : text.split(";")) {
            int colon = entry.lastIndexOf(':');
            if (colon <= 0) {
                continue;
            }
            try {
                list.add(new MultiCDNBytes(entry.substring(0, colon).trim(), Long.parseLong(entry.substring(colon + 1).trim())));
            } catch (NumberFormatException e) {
                // skips the entry
            }
        }
        return list.isEmpty() ? null : list.toArray(new MultiCDNBytes[0]);
    }

    /** Makes the player library ready before a source is opened. */
    public static void prepare(Context context) {
        com.garlavo.media.core.LibNeuPlayer.loadLibrary(context);
    }

    /** Reads the stream as UTF-8 and closes it; null on failure. */
    public static String readString(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The URL without the offline prefix and surrounding blanks; null when none is left. */
    public static String resolveUrl(String url) {
        if (url == null) {
            return null;
        }
        String resolved = url.startsWith("GarlaVoOfflineMp4:") ? url.substring("GarlaVoOfflineMp4:".length()) : url;
        resolved = resolved.trim();
        return resolved.length() == 0 ? null : resolved;
    }
}
