package com.garlavo.android.tracking.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.garlavo.media.control.MediaAnalytics;
import com.garlavo.media.control.MediaControl;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.NLTrackingGlobalParams;
import com.garlavo.android.tracking.core.param.NLTrackingUserInfo;
import com.garlavo.android.tracking.core.tracker.NLCommonTracker;
import com.garlavo.android.tracking.core.tracker.NLTracker;
import com.garlavo.android.tracking.core.tracker.NLTrackerLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's one tracking entry: every page, event and media call goes through here. A call gets
 * the global params, then its own params, then passes the interceptors, and is handed to each
 * enabled tracker. The app's foreground time (activities started) is tracked too.
 */
public final class NLTracking {

    private static final String TAG = "NLTracking";
    private static final NLTracking INSTANCE = new NLTracking();

    /** Changes (or replaces) the params of each call before the trackers get them. */
    public interface NLTrackingInterceptor {
        NLTrackingBasicParams onIntercept(NLTrackingBasicParams basicParams);
    }

    private Context applicationContext;
    private boolean initialized;
    private final NLTrackingGlobalParams globalParams = new NLTrackingGlobalParams();
    private final NLTrackingUserInfo userInfo = new NLTrackingUserInfo(globalParams);
    private final List<NLTrackingInterceptor> interceptors = new ArrayList<>();
    private final Map<String, NLTracker> trackers = new LinkedHashMap<>();
    private final Map<Object, NLTrackingBasicParams> mediaRequests = Collections.synchronizedMap(new WeakHashMap<Object, NLTrackingBasicParams>());
    private int startedActivities;

    private NLTracking() {
    }

    public static NLTracking getInstance() {
        return INSTANCE;
    }

    public static NLTracking getDefault() {
        return INSTANCE;
    }

    public static NLTracking initialize(Context context) {
        INSTANCE.applicationContext = context.getApplicationContext();
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized() {
        initialized = true;
    }

    /** Debug logging of the trackers on or off. */
    public void setDebug(boolean debug) {
        NLTrackerLog.setEnabled(debug);
    }

    public NLTrackingUserInfo getUserInfo() {
        return userInfo;
    }

    public NLTrackingGlobalParams getGlobalParams() {
        return globalParams;
    }

    public synchronized void addInterceptor(NLTrackingInterceptor interceptor) {
        if (interceptor != null && !interceptors.contains(interceptor)) interceptors.add(interceptor);
    }

    /** A tracker with the same id replaces the one added before. */
    public synchronized void addTracker(NLTracker tracker) {
        if (tracker != null) trackers.put(tracker.getDefaultId(), tracker);
    }

    public synchronized NLTracker getTracker(String id) {
        return trackers.get(id);
    }

    /** The tracking scripts changed: each tracker reloads the one it runs. */
    public void notifyJavaScriptChanged() {
        List<NLTracker> targets;
        synchronized (this) {
            targets = new ArrayList<>(trackers.values());
        }
        for (NLTracker tracker : targets) tracker.notifyJavaScriptChanged();
    }

    public void track(NLTrackingBasicParams params) {
        if (params == null) return;
        NLTrackingBasicParams call = new NLTrackingBasicParams(globalParams).putAll(params);
        List<NLTracker> targets;
        synchronized (this) {
            for (NLTrackingInterceptor interceptor : interceptors) {
                NLTrackingBasicParams changed = interceptor.onIntercept(call);
                if (changed != null) call = changed;
            }
            targets = new ArrayList<>(trackers.values());
        }
        NLTrackerLog.debug(TAG, "track " + call.toMap());
        for (NLTracker tracker : targets) {
            if (!tracker.isEnabled()) continue;
            try {
                tracker.track(call);
            } catch (RuntimeException e) {
                // one tracker failing must not keep the others from the call
                NLTrackerLog.error(TAG, tracker.getDefaultId() + " failed: " + e);
            }
        }
    }

    /** Keeps the media params with the request, for the media trackers of its playback. */
    public void initMediaRequest(Object mediaRequest, NLTrackingBasicParams params) {
        if (mediaRequest == null) return;
        if (params == null) mediaRequests.remove(mediaRequest);
        else mediaRequests.put(mediaRequest, new NLTrackingBasicParams(params));
    }

    /** The media params given with the request, or null. */
    public NLTrackingBasicParams getMediaTrackingParams(Object mediaRequest) {
        return mediaRequest == null ? null : mediaRequests.get(mediaRequest);
    }

    public synchronized void onActivityStart() {
        if (startedActivities++ == 0) {
            track(new NLTrackingBasicParams().put(CONST.Key.TRACK_TYPE, "APP").put(CONST.Key.TRACK_ACTION, "FOREGROUND"));
        }
    }

    public synchronized void onActivityStop() {
        if (startedActivities > 0 && --startedActivities == 0) {
            track(new NLTrackingBasicParams().put(CONST.Key.TRACK_TYPE, "APP").put(CONST.Key.TRACK_ACTION, "BACKGROUND"));
        }
    }

    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                onActivityStart();
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                onActivityStop();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
    }

    /**
     * The older tracking API's media analytics for a player. This version tracks media through the
     * request's params (initMediaRequest/getMediaTrackingParams), so it hands the player none.
     */
    public MediaAnalytics getMediaAnalytics() {
        return null;
    }

    /**
     * Media analytics for one playback: the player's start, pause, resume, completion and stop are
     * tracked with the given media params, and each enabled tracker that has media analytics of
     * its own (e.g. QoS) gets the player's events too, with the params kept for the request. No
     * params, no analytics.
     */
    public MediaAnalytics getMediaAnalytics(final NLTrackingBasicParams mediaParams) {
        if (mediaParams == null) return null;
        MediaAnalytics.MergedMediaAnalytics merged = new MediaAnalytics.MergedMediaAnalytics() {
            @Override
            public MediaTracker createTracker(MediaControl control) {
                initMediaRequest(control.getMediaRequest(), mediaParams);
                return super.createTracker(control);
            }
        };
        merged.add(new MediaAnalytics() {
            @Override
            public MediaTracker createTracker(MediaControl control) {
                return new SimpleMediaTracker(control) {
                    @Override
                    public void onStart() {
                        trackMedia("START");
                    }

                    @Override
                    public void onPause() {
                        trackMedia("PAUSE");
                    }

                    @Override
                    public void onResume() {
                        trackMedia("RESUME");
                    }

                    @Override
                    public void onComplete() {
                        trackMedia("COMPLETE");
                    }

                    @Override
                    public void onStop() {
                        trackMedia("STOP");
                    }
                };
            }

            @Override
            public void dispatchTracker(MediaTracker tracker) {
            }

            private void trackMedia(String action) {
                track(new NLTrackingBasicParams(mediaParams).put(CONST.Key.TRACK_ACTION, action));
            }
        });
        List<NLTracker> targets;
        synchronized (this) {
            targets = new ArrayList<>(trackers.values());
        }
        for (NLTracker tracker : targets) {
            if (tracker instanceof NLCommonTracker) merged.add(((NLCommonTracker) tracker).getMediaAnalytics());
        }
        return merged;
    }
}
