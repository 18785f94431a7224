/*
 * Sends QoS parameter maps to a server as HTTP form POSTs off the calling thread. sendAsync passes
 * its token argument to a task as the server address, together with the map, and runs the task on
 * a shared cached thread pool. The task's constructor logs the request as a query string right
 * away. Its run method later builds a form body and executes the call on the pool thread. Keys
 * shaped like "(name)[...]" are cut down to name, and pipe-holding values of four keys become
 * repeated fields.
 */
package com.garlavo.android.tracking.qos;

import android.text.TextUtils;

import com.garlavo.android.tracking.core.assist.NLTHttpUtil;
import com.garlavo.android.tracking.core.tracker.NLTrackerLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class QoSHttpConnection {

    /**
     * With a cached pool, an idle thread is reused when one exists and a new thread is made
     * otherwise, so concurrent sends never wait in a queue behind each other.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    static void sendAsync(String token, Map<String, String> params) {
        // The request line is logged on the caller's thread, inside the constructor, while the
        // POST itself happens later on a pool thread.
        executor.execute(new QosRunnable(token, params));
    }

    private static class QosRunnable implements Runnable {

        private String url;
        private Map<String, String> params;

        QosRunnable(String url, Map<String, String> params) {
            this.url = url;
            this.params = params;
            logRequest(url, params);
        }

        @Override
        public void run() {
            // A missing address or an empty map sends nothing; when logging is on, the constructor
            // has already warned about this case.
            if (!TextUtils.isEmpty(url) && params != null && params.size() != 0) {
                long startTime = System.currentTimeMillis();
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                builder.post(buildFormBody(params));
                try {
                    // execute() blocks this pool thread until the response arrives; on a network
                    // failure the stack trace is printed and the map is dropped.
                    logResponse(NLTHttpUtil.getClient().newCall(builder.build()).execute(), startTime);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        private RequestBody buildFormBody(Map<String, String> params) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = extractKey(entry.getKey());
                String value = entry.getValue();
                // Null and empty values are left out of the form entirely.
                if (TextUtils.isEmpty(value)) continue;

                // Example: cdnName "a|b" adds the two fields cdnName=a and cdnName=b, while any
                // other key with "a|b" stays one field with the pipe kept.
                if (isMultiValued(key, value)) {
                    String[] values = value.split("\\|");
                    for (String v : values) {
                        builder.add(key, v);
                    }
                } else {
                    builder.add(key, value);
                }
            }
            return builder.build();
        }

        private boolean isMultiValued(String key, String value) {
            if (TextUtils.equals(key, "bufferTime")
                || TextUtils.equals(key, "cdnName")
                || TextUtils.equals(key, "bytesLoaded")
                || TextUtils.equals(key, "bytesLoadedDelta")) {
                return value != null && value.contains("|");
            }
            return false;
        }

        private String extractKey(String key) {
            // Example: "(bufferTime)[2]" gives "bufferTime"; a key without ")" or not wrapped this
            // way is returned unchanged.
            if (!TextUtils.isEmpty(key) && key.startsWith("(") && key.endsWith("]")) {
                int index = key.indexOf(")");
                if (index > 0) {
                    return key.substring(1, index);
                }
            }
            return key;
        }

        private void logRequest(String token, Map<String, String> params) {
            if (!NLTrackerLog.isEnabled()) {
                return;
            }
            if (TextUtils.isEmpty(token) || params == null || params.size() == 0) {
                NLTrackerLog.warn("QoS_HttpConnection", "qos track server and params can not be NULL!");
                return;
            }
            // Logged with encode false, so values appear unescaped; the keys are the raw map keys,
            // not the extracted keys that go into the form.
            NLTrackerLog.info("QoS_HttpConnection", "\n" + token + "?" + buildQuery(params, false));
        }

        private void logResponse(Response response, long startTime) throws IOException {
            if (!NLTrackerLog.isEnabled()) {
                // With logging off, the body is still closed without being read, so the connection
                // is given back.
                response.body().close();
                return;
            }
            // Integer division: a call that takes 2500 ms logs as 2s, and anything under one
            // second logs as 0s.
            long durationSec = (System.currentTimeMillis() - startTime) / 1000;
            NLTrackerLog.info("QoS_HttpConnection", "[" + response.body().string() + "][" + durationSec + "s]");
        }

        private String buildQuery(Map<String, String> params, boolean encode) {
            if (params == null || params.size() == 0) return "";

            StringBuilder builder = new StringBuilder();
            Set<String> keys = params.keySet();
            String[] arr = keys.toArray(new String[keys.size()]);
            for (int i = 0, j = arr.length; i < j; i++) {
                String key = arr[i];
                String value = params.get(key);
                if (!isMultiValued(key, value)) {
                    appendParam(builder, key, value, encode);
                } else {
                    String[] values = value.split("\\|");
                    appendValues(builder, key, values, encode);
                }
                // This separator goes between keys; appendValues adds the separators between the
                // values of a multi-valued key.
                if (i < j - 1) {
                    builder.append("&");
                }
            }
            return builder.toString();
        }

        private void appendValues(StringBuilder builder, String key, String[] values, boolean encode) {
            if (null == values || values.length == 0) return;

            for (int i  = 0, j = values.length; i < j; i++) {
                String value = values[i];
                appendParam(builder, key, value, encode);
                if (null != value && i < j - 1) builder.append('&');
            }
        }

        private void appendParam(StringBuilder builder, String key, String value, boolean encode) {
            if (null == value) return;
            if (encode) {
                try {
                    // If UTF-8 encoding fails, the raw value is appended instead.
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            builder.append(key);
            builder.append("=");
            builder.append(value);
        }

    }

}
