/*
 * Builds one OkHttpClient on first use, with 15-second connect and read timeouts, and hands that
 * same instance to every caller afterwards.
 */
package com.garlavo.android.tracking.core.assist;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The HTTP client the trackers share.
 */
public final class NLTHttpUtil {

    private static OkHttpClient client;

    /**
     * Synchronized so that two first callers cannot each build a client.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    private NLTHttpUtil() {
    }
}
