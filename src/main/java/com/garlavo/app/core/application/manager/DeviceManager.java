package com.garlavo.app.core.application.manager;

import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import com.garlavo.engine.application.BaseManager;

/**
 * The kind of device the app runs on (phone, tablet or TV), its id and the app version. The kind
 * is read from the application's configuration when the manager is created, and again from the
 * first activity given to {@link #init(Activity)}.
 */
public class DeviceManager extends BaseManager {

    public static final String DEVICE_PHONE = "phone";
    public static final String DEVICE_TABLET = "tablet";
    public static final String DEVICE_TV = "tv";

    /** Screens narrower than this (smallest width, in dp) count as small. */
    private static final int SMALL_SCREEN_DP = 360;
    private static final int TABLET_SCREEN_DP = 600;

    private boolean tv;
    private boolean tablet;
    private boolean smallScreen;
    private String deviceId;
    private String applicationVersionName;

    public static DeviceManager getDefault() {
        return (DeviceManager) NLManagers.getManager("lib.manager.device");
    }

    public static DeviceManager getInstance() {
        return getDefault();
    }

    @Override
    protected void onCreate(Application application) {
        super.onCreate(application);
        readDeviceType(application);
        deviceId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            applicationVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the device kind again from the activity's configuration (the launch screen calls this).
     */
    public void init(Activity activity) {
        readDeviceType(activity);
    }

    private void readDeviceType(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        tv = (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
                || (configuration.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
        int smallestWidth = configuration.smallestScreenWidthDp;
        tablet = !tv && smallestWidth >= TABLET_SCREEN_DP;
        smallScreen = smallestWidth != Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED && smallestWidth < SMALL_SCREEN_DP;
    }

    public boolean isTV() {
        return tv;
    }

    public boolean isTablet() {
        return tablet;
    }

    public boolean isPhone() {
        return !tv && !tablet;
    }

    /**
     * A handheld device: a phone or a tablet, not a TV.
     */
    public boolean isMobile() {
        return !tv;
    }

    public boolean isSmallScreen() {
        return smallScreen;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getApplicationVersionName() {
        return applicationVersionName;
    }

    /**
     * The device kind ({@link #DEVICE_PHONE}, {@link #DEVICE_TABLET} or {@link #DEVICE_TV}), which
     * the dynamic configuration's device redirects match.
     */
    public String getDeviceInfo() {
        return tv ? DEVICE_TV : (tablet ? DEVICE_TABLET : DEVICE_PHONE);
    }

    /**
     * The device model, which the dynamic configuration's device redirects match.
     */
    public String getDeviceExtraInfo() {
        return Build.MODEL;
    }
}
