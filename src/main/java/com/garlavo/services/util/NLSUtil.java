package com.garlavo.services.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.garlavo.services.NLSResponse;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class NLSUtil {

    private static final String PREFS = "nls_device";
    private static final String KEY_DEVICE_ID = "device_id";

    private NLSUtil() {
    }

    /**
     * The Android id of the device; where there is none, a random id made once and kept in the
     * preferences.
     */
    public static synchronized String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = sp.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /**
     * The items joined with commas, for example [a, b] gives "a,b".
     */
    public static String join(List<String> items) {
        return items == null ? "" : TextUtils.join(",", items);
    }

    /**
     * The user text for a result code of a group of calls: the message key
     * "nl.message.&lt;group&gt;.&lt;code&gt;" turned into text by the message generator set on
     * NLSResponse. Null when there is no code, no generator or no text.
     */
    public static String getCodeMessage(String group, String code) {
        NLSResponse.NLSMsgGenerator generator = NLSResponse.getMsgGenerator();
        if (TextUtils.isEmpty(code) || generator == null) {
            return null;
        }
        String key = "nl.message." + group + "." + code;
        String message = generator.generateMessage(key);
        return TextUtils.isEmpty(message) || key.equals(message) ? null : message;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The URL with the parameters added as an encoded query.
     */
    public static String appendQuery(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char separator = url.indexOf('?') >= 0 ? '&' : '?';
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
