package com.garlavo.common.volley.toolbox;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.garlavo.common.volley.NLVolley;

/**
 * Sends the request made by {@link #createRequest()} now and again at a fixed interval until
 * {@link #stop()}; a new round cancels the previous request if it is still running.
 */
public abstract class NLVolleyHolder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Request<?> request;
    private long interval;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            send();
            if (interval > 0) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public abstract Request<?> createRequest();

    /** Sends now, then every intervalMillis (no repeat when it is 0 or less). */
    public void start(long intervalMillis) {
        handler.removeCallbacks(refresh);
        interval = intervalMillis;
        refresh.run();
    }

    public void stop() {
        handler.removeCallbacks(refresh);
        interval = 0;
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    private void send() {
        if (request != null) {
            request.cancel();
        }
        request = createRequest();
        if (request != null) {
            NLVolley.getRequestQueue().add(request);
        }
    }
}
