/*
 * Sets up crash reporting, fonts, text lookup, tracking and the app's named managers, and tracks
 * which activity is in front. One lifecycle callback object counts started activities: the first
 * start after a count of zero fires onAppForeground with the time spent in the background, and the
 * last stop records that time and fires onAppBackground. Listeners added through
 * addAppStatusListener also hear of each resumed activity. Times come from APIManager's current
 * date when an instance exists, else from the system clock.
 */
package com.garlavo.smartphone.ufc.android.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.garlavo.android.nlwidgetkit.helper.LowBandwidthHelper;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.app.core.application.CoreApplication;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.common.TextsProvider;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.application.manager.AccessManager;
import com.garlavo.smartphone.ufc.android.application.manager.FavoriteManager;
import com.garlavo.smartphone.ufc.android.application.manager.FightCardDataManager;
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager;
import com.garlavo.smartphone.ufc.android.application.manager.PersonalizationManager;
import com.garlavo.smartphone.ufc.android.application.manager.TrackingManager;
import com.garlavo.smartphone.ufc.android.application.manager.UFCAPIManager;
import com.garlavo.smartphone.ufc.android.assist.APITrackingListener;
import com.garlavo.smartphone.ufc.android.core.R;
import com.garlavo.smartphone.ufc.android.util.CrashlyticsUtil;
import com.squareup.leakcanary.LeakCanary;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.Nullable;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class UFCBaseApplication extends CoreApplication {

    /**
     * Set on resume and cleared on pause only if the paused activity is still this one, so a pause
     * arriving after another activity has resumed does not clear the newer one.
     */
    private static Activity currentActivity;

    /**
     * Because adding skips a listener that is already present, each listener is told of each event
     * once.
     */
    private static List<AppStatusChangedListener> statusListeners = new ArrayList<>();

    /**
     * Number of activities between onStart and onStop; going from 0 to 1 marks foreground, and
     * going from 1 to 0 marks background.
     */
    private static AtomicInteger startedActivityCount = new AtomicInteger(0);

    private static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Stays -1 until the first background, so the very first foreground reports the current
        // time plus one as its inactive period, e.g. 5000 gives 5001.
        private long lastStopTime = -1L;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            CrashlyticsUtil.logActivityCreated(activity, savedInstanceState);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            CrashlyticsUtil.logActivityStart(activity);
            int count = startedActivityCount.incrementAndGet();
            // Only the first started activity counts: moving from activity A to B starts B (count
            // 2) before A stops (count 1), so no foreground or background event fires in between.
            if (count == 1) {
                // app goes into foreground, setting previous inactive period.
                // this is the timestamp when this foreground start
                long timestamp = getCurrentTimeMillis();
                // E.g. stopped at 100000 and started again at 160000 gives an inactive period of
                // 60000 ms.
                long inactivePeriod = timestamp - lastStopTime;
                for (AppStatusChangedListener listener : statusListeners) {
                    listener.onAppForeground(inactivePeriod);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            CrashlyticsUtil.onActivityResumed(activity);
            setCurrentActivity(activity);
            for (AppStatusChangedListener listener : statusListeners) {
                listener.onActivityChanged(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            CrashlyticsUtil.onActivityPaused(activity);
            if (currentActivity == activity) {
                setCurrentActivity(null);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            CrashlyticsUtil.logActivityStop(activity);
            int count = startedActivityCount.decrementAndGet();
            // app goes into background
            if (count == 0) {
                // Recorded before the listeners are told, so the next foreground measures from
                // this moment.
                lastStopTime = getCurrentTimeMillis();
                for (AppStatusChangedListener listener : statusListeners) {
                    listener.onAppBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            CrashlyticsUtil.logActivitySaveInstanceState(activity, outState);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            CrashlyticsUtil.logActivityDestroyed(activity);
        }

        private long getCurrentTimeMillis() {
            APIManager apiManager = APIManager.getInstance();
            // Prefers the API manager's date so inactive periods follow that clock; the device
            // clock is used only when no instance exists.
            return apiManager != null ? apiManager.getCurrentDate().getTime() : System.currentTimeMillis();
        }
    };

    private static final TextsProvider.TextsAdapter textsAdapter = new TextsProvider.TextsAdapter() {

        @Override
        public String getText(String key) {
            if (key == null) {
                return null;
            } else if (key.startsWith("@nlkey/") || key.startsWith("$nlkey/")) {
                return ConfigurationManager.NLConfigurations.NLLocalization.getString(key.substring(7));
            } else {
                String text = ConfigurationManager.NLConfigurations.NLLocalization.getString(key);
                return text != null ? text : key;
            }
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached and before onCreate, so classes outside
        // the primary dex can be loaded from then on.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered in onCreate, before any activity starts, so the started-activity count begins
        // from zero.
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        LeakCanary.install(this);
        // Crashlytics is started before the first CrashlyticsUtil log call below.
        Fabric.with(this, new Crashlytics());
        CrashlyticsUtil.logAppCreate(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setFontAttrId(R.attr.fontPath)
                .build());
        // From here on, TextsProvider resolves texts through textsAdapter above.
        TextsProvider.getInstance().setTextsAdapter(textsAdapter);
        NLTracking.initialize(this);
        // Registers the lifecycle callbacks of the tracking instance initialized on the line
        // before.
        registerActivityLifecycleCallbacks(NLTracking.getInstance().getActivityLifecycleCallbacks());
        APIManager.getInstance().setTrackingListener(new APITrackingListener());
        LowBandwidthHelper.getInstance().setEnabled(false);
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Registers the managers under the keys that their getInstance methods look up, e.g.
        // AccessManager reads "lib.manager.access"; renaming a key here means that lookup no
        // longer finds its manager.
        registerManager("lib.manager.api", new UFCAPIManager());
        registerManager("lib.manager.image", new NLImageManager());
        registerManager("lib.manager.tracking", new TrackingManager());
        registerManager("lib.manager.fightpass_personalization", new PersonalizationManager());
        registerManager("lib.manager.favorite", new FavoriteManager());
        registerManager("lib.manager.access", new AccessManager());
        registerManager("lib.manager.fightcard", new FightCardDataManager());
    }

    /**
     * @param statusListener the status listener to be added
     */
    public static void addAppStatusListener(AppStatusChangedListener statusListener) {
        if (!statusListeners.contains(statusListener)) {
            statusListeners.add(statusListener);
        }
    }

    /**
     * @param statusListener the status listener to be removed
     */
    public static void removeAppStatusListener(AppStatusChangedListener statusListener) {
        statusListeners.remove(statusListener);
    }

    private static synchronized void setCurrentActivity(@Nullable Activity activity) {
        currentActivity = activity;
    }

    /**
     * Empty implementation, so callers override only the events they need.
     */
    public static class SimpleAppStatusChangedListener implements AppStatusChangedListener {

        @Override
        public void onAppForeground(long inactivePeriod) {
        }

        @Override
        public void onAppBackground() {
        }

        @Override
        public void onActivityChanged(Activity activity) {
        }
    }

    /**
     * The listener to track the app foreground/background status changed, and invoke when any activity is resumed.
     */
    public interface AppStatusChangedListener {
        /**
         * @param inactivePeriod the period between last app's background and this foreground starting
         */
        void onAppForeground(long inactivePeriod);

        /**
         * When the app go to background
         */
        void onAppBackground();

        /**
         * @param activity the activity that was resumed.
         */
        void onActivityChanged(Activity activity);
    }
}
