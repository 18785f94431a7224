/*
 * Finishes tracking setup once tracking data arrives on the main thread. A non-empty QoS script is
 * always passed on to the JS tracking engine. NLTracking receives its interceptor and QoS tracker
 * only on the first call while it is still uninitialized. The tracker's server URL comes from the
 * "nl.service.qos" configuration, and its interval and ids come from that config's params, each
 * with a fallback default.
 */
package com.garlavo.smartphone.ufc.android.core.application.manager;

import android.os.Looper;
import android.text.TextUtils;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.js.JSTrackingEngine;
import com.garlavo.android.tracking.qos.NLQoSTracker;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.APIManager;

public class UFCTrackingManager extends UFCBaseManager {

    public static UFCTrackingManager getDefault() {
        // Returns the manager bound under "app.manager.tracking" in UFCBaseApplication; the cast
        // fails if another type is bound there.
        return (UFCTrackingManager) BaseManager.NLManagers.getManager("app.manager.tracking");
    }

    public void notifyTrackingDataLoaded(String qosCode, String gaCode, String oaCode) {
        // Compares the current thread with the main looper's thread; any other caller gets an
        // IllegalStateException.
        if (Thread.currentThread() != Looper.getMainLooper().getThread())
            throw new IllegalStateException("notifyMenuLoaded can only be called in main thread.");

        //update qos code
        final JSTrackingEngine engine = JSTrackingEngine.getInstance(getApplication());
        // A null or empty code leaves the current "js/qos.js" module unchanged.
        if (!TextUtils.isEmpty(qosCode)) engine.provideModule("js/qos.js", qosCode);

        //init NL Tracking and set interceptor to modify the basic parameters
        final NLTracking nlTracking = NLTracking.getInstance();
        // The initialized flag makes the interceptor and tracker be added once; later calls only
        // update the QoS script.
        if (!nlTracking.isInitialized()) {
            nlTracking.setInitialized();

            nlTracking.addInterceptor(new NLTracking.NLTrackingInterceptor() {
                @Override
                public NLTrackingBasicParams onIntercept(NLTrackingBasicParams basicParams) {
                    // A null parameter set is replaced with a new one. The user name is read on
                    // every intercept, so events carry the user that is current at that time.
                    if (basicParams == null) basicParams = new NLTrackingBasicParams();
                    basicParams.put("userId", APIManager.getDefault().getUserName());
                    basicParams.put("appType", "138");
                    return basicParams;
                }
            });

            // The interval is given in seconds and converted to milliseconds, so the default "60"
            // gives 60000. A value that is not numeric throws NumberFormatException from
            // parseLong.
            nlTracking.addTracker(new NLQoSTracker.Builder(getApplication())
                    .setServerUrl(ConfigurationManager.NLConfigurations.getUrl("nl.service.qos"))
                    .setUpdateInterval(Long.parseLong(getConfiguration("sampleInterval", "60")) * 1000L)
                    .setSiteId(getConfiguration("siteID", "ufc"))
                    .setProductId(getConfiguration("productID", "ufc"))
                    .build());
        }
    }

    /**
     * A null or empty param falls back to the default; for example, a missing "siteID" gives
     * "ufc".
     */
    private static String getConfiguration(String key, String defaultValue) {
        final String value = ConfigurationManager.NLConfigurations.getParam("nl.service.qos", key);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }
}
