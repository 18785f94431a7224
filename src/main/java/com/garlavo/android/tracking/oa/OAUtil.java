package com.garlavo.android.tracking.oa;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.adobe.mobile.Analytics;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.tracker.NLTrackerLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers of the Adobe tracker: the visitor cookie and the script results.
 */
final class OAUtil {

    private static final String TAG = "OAUtil";

    /**
     * Puts the app's Adobe visitor id in the web cookie of the report suites' collection path, so
     * pages the app shows count as the same visitor. The id is read off the calling thread.
     */
    static void syncCookie(final String server, final String rsids) {
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(rsids)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String id = Analytics.getTrackingIdentifier();
                    if (!TextUtils.isEmpty(id)) {
                        CookieManager.getInstance().setCookie("https://" + server + "/b/ss/" + rsids, "s_vi=[CS]v1|" + id + "[CE]");
                    }
                } catch (RuntimeException e) {
                    NLTrackerLog.warn(TAG, "cookie not synced: " + e);
                }
            }
        }, "oa-cookie").start();
    }

    /** The script's keys that start with "_" steer the tracker; the others are context data. */
    static Map<String, Object> parseResult(Map<String, String> result) {
        Map<String, Object> data = new HashMap<>();
        for (Map.Entry<String, String> entry : result.entrySet()) {
            if (entry.getKey() != null && !entry.getKey().startsWith("_")) {
                data.put(entry.getKey(), entry.getValue());
            }
        }
        return data;
    }

    static final class OAParamUtil {

        /**
         * A script result is sent only when it holds values and no error code; otherwise the
         * params that led to it are logged.
         */
        static boolean checkParamsMapValid(Map<String, String> result, NLTrackingBasicParams params) {
            if (result == null || result.isEmpty()) {
                NLTrackerLog.warn(TAG, "no result for " + params.toMap());
                return false;
            }
            String errorCode = result.get("errorCode");
            if (!TextUtils.isEmpty(errorCode)) {
                NLTrackerLog.warn(TAG, errorCode + " for " + params.toMap());
                return false;
            }
            return true;
        }

        private OAParamUtil() {
        }
    }

    private OAUtil() {
    }
}
