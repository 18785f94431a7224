package com.garlavo.media.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Helpers of the player: license POSTs, source checks and subtitle sample conversion.
 */
public final class Util {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private Util() {
    }

    /**
     * POSTs data (may be null) with the given headers and returns the response body, or null on
     * failure with the reason appended to error.
     */
    public static byte[] executePost(String url, byte[] data, Map<String, String> headers, StringBuilder error) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(data != null);
            connection.setDoInput(true);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (data != null) {
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                if (error != null) {
                    error.append("HTTP ").append(code).append(" from ").append(url);
                }
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                return body.toByteArray();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            if (error != null) {
                error.append(e.toString());
            }
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** A DASH manifest stored on the device (a file path or file: URL ending in .mpd). */
    public static boolean isOfflineDASHDataSource(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        boolean local = lower.startsWith("file:") || lower.startsWith("/");
        int query = lower.indexOf('?');
        String path = query >= 0 ? lower.substring(0, query) : lower;
        return local && path.endsWith(".mpd");
    }

    /** Converts width * height RGBA pixels into ARGB ints. */
    public static void convertRGBA2ARGB(int width, int height, byte[] data, int[] colors) {
        int count = Math.min(width * height, Math.min(colors.length, data.length / 4));
        for (int i = 0, p = 0; i < count; i++, p += 4) {
            int r = data[p] & 0xff;
            int g = data[p + 1] & 0xff;
            int b = data[p + 2] & 0xff;
            int a = data[p + 3] & 0xff;
            colors[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
    }

    /** The first size bytes as UTF-8 text, without a trailing NUL. */
    public static String byteArray2String(byte[] data, int size) {
        int length = Math.min(size, data.length);
        while (length > 0 && data[length - 1] == 0) {
            length--;
        }
        return new String(data, 0, length, UTF_8);
    }
}
