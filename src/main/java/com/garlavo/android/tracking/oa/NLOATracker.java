/*
 * Sends page and event tracking to Adobe mobile Analytics after a script loaded from js/oa.js
 * turns the merged parameters into a name and data. Builder creates the config and copies its
 * params into it on build. The constructor loads the script and syncs a cookie using the
 * configured server and rsids. track merges the config's base params with the call's params, runs
 * the script under this object's lock, and sends the output with Analytics.trackState for the PAGE
 * type or trackAction otherwise. notifyJavaScriptChanged reloads the script and swaps it in under
 * the same lock.
 */
package com.garlavo.android.tracking.oa;

import android.content.Context;

import com.adobe.mobile.Analytics;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.tracker.NLCommonTracker;
import com.garlavo.android.tracking.core.tracker.NLTrackMediaAnalytics;
import com.garlavo.android.tracking.core.tracker.NLTrackerLog;
import com.garlavo.android.tracking.js.JSTrackingModule;

import java.util.Map;

public class NLOATracker extends NLCommonTracker {

    public static final String DEFAULT_ID = "nl.lib.tracker.oa";

    private static final String TAG = "OATracker";

    private static final String JS_PATH = "js/oa.js";

    private final Context mApplicationContext;

    private final OAConfig mConfig;

    /**
     * Guarded by this object's monitor, because notifyJavaScriptChanged can replace it while track
     * runs; isEnabled reports false while it is null.
     */
    private JSTrackingModule mJSTrackingModule;

    NLOATracker(Builder builder) {
        mApplicationContext = builder.applicationContext;
        mConfig = builder.config;
        mJSTrackingModule = requireJSModule(mApplicationContext, JS_PATH);
        OAUtil.syncCookie(mConfig.getServer(), mConfig.getRsids());
    }

    @Override
    public void notifyJavaScriptChanged() {
        // The script loads outside the lock, so track calls wait only for the reference swap.
        JSTrackingModule module = requireJSModule(mApplicationContext, JS_PATH);
        synchronized (this) {
            mJSTrackingModule = module;
        }
    }

    @Override
    public void track(NLTrackingBasicParams parameter) {
        // Calls without a String _trackType are dropped silently. "PAGE", matched ignoring case,
        // is a page view; any other string is an action.
        Object type = parameter.get("_trackType");
        if (type == null || !(type instanceof String)) {
            return;
        }
        String trackType = (String) type;
        boolean isPageTrack = "PAGE".equalsIgnoreCase(trackType);
        innerTrack(parameter, mConfig.getTrackingBasicParams(), isPageTrack);
    }

    @Override
    public String getDefaultId() {
        return DEFAULT_ID;
    }

    @Override
    public String getJsPath() {
        return JS_PATH;
    }

    @Override
    protected NLTrackMediaAnalytics.DefaultMediaAnalytics getTrackMediaAnalytics() {
        return OAMediaAnalyticsFactory.newInstance(this);
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public OAConfig getConfig() {
        return mConfig;
    }

    public synchronized JSTrackingModule getJSTrackingModule() {
        return mJSTrackingModule;
    }

    @Override
    public synchronized boolean isEnabled() {
        return (mJSTrackingModule != null);
    }

    private void innerTrack(NLTrackingBasicParams parameter, NLTrackingBasicParams basicParameter, boolean isPageTrack) {
        NLTrackingBasicParams innerParams = new NLTrackingBasicParams();
        // Base params go in first and call params second, so a key present in both ends up with
        // the call's value when putAll overwrites like a map.
        innerParams.putAll(basicParameter);
        innerParams.putAll(parameter);

        Map<String, String> result = null;
        Map<String, Object> params = innerParams.toMap();
        // The lock covers only the script call; checking the result and sending it to Analytics
        // happen outside the lock.
        synchronized (this) {
            if (mJSTrackingModule != null) {
                result = mJSTrackingModule.track(params);
            }
        }
        if (OAUtil.OAParamUtil.checkParamsMapValid(result, innerParams)) {
            // The name is read from _OAPageName for pages and from _OAEventName for actions; the
            // rest of the result becomes the context data.
            String name = result.get(isPageTrack ? "_OAPageName" : "_OAEventName");
            Map<String, Object> oaParams = OAUtil.parseResult(result);
            if (isPageTrack) {
                Analytics.trackState(name, oaParams);
            } else {
                Analytics.trackAction(name, oaParams);
            }
            NLTrackerLog.i(TAG, "trackState [" + name + "] " + oaParams.toString());
        }
    }

    public static class Builder extends NLCommonTracker.Builder {

        private OAConfig config;

        public Builder(Context context) {
            super(context);
            // The config is created at once, so the setters below write straight into it.
            config = new OAConfig(context);
        }

        public Builder setDebug(boolean debug) {
            config.setDebug(debug);
            return Builder.this;
        }

        public Builder setPublisher(String publisher) {
            config.setPublisher(publisher);
            return Builder.this;
        }

        public Builder setPlayerName(String playerName) {
            config.setPlayerName(playerName);
            return Builder.this;
        }

        public Builder setPlayerID(String playerID) {
            config.setPlayerID(playerID);
            return Builder.this;
        }

        public NLOATracker build() {
            // The parent builder's params are copied into the config only here, so they must be
            // set before build is called.
            config.setTrackingBasicParams(params);
            return new NLOATracker(this);
        }

    }

}
