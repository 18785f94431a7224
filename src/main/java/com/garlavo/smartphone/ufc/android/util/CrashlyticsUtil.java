/*
 * Sends diagnostics to Crashlytics in three ways. Purchase problems go out as Answers custom
 * events under "App Diagnostics". Activity, fragment and application lifecycle steps are written
 * as breadcrumb lines through log. User and device details are set as keys on the crash report.
 * Each lifecycle logger names its object with describeObject, so separate instances of one class
 * can be told apart across lines. setUserInfo and setDeviceInfo overwrite keys, so the latest call
 * wins.
 */
package com.garlavo.smartphone.ufc.android.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.smartphone.ufc.android.application.manager.UFCAPIManager;
import com.garlavo.toolkit.util.DeviceUtil;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility class for logging diagnostics to Crashlytics.
 */
public class CrashlyticsUtil {
    /**
     * A null SKU is ignored and no event is sent.
     */
    public static void logSkuUnavailable(String sku) {
        if (sku == null) return;
        CustomEvent customEvent = new CustomEvent("App Diagnostics");
        customEvent.putCustomAttribute("In-App Purchase", "SKU Unavailable: " + sku);
        Answers.getInstance().logCustom(customEvent);
    }

    /**
     * The attribute reads message, then in brackets the id, the app version code, the provider and
     * the current account status, slash separated. A null id or provider appears as the text
     * "null".
     */
    public static void logPurchaseEvent(Context context, String message, String id, String provider) {
        if (context == null || message == null) return;
        CustomEvent customEvent = new CustomEvent("App Diagnostics");
        customEvent.putCustomAttribute("In-App Purchase", message + " (" + id + "/" + CoreAssistUtil.getVersionCode(context) + "/" + provider + "/" + UFCAPIManager.getInstance().getAccountStatus() + ")");
        Answers.getInstance().logCustom(customEvent);
    }

    public static void logAppCreate(Application application) {
        log("Application create:" + describeObject(application));
    }

    public static void logActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intent intent = activity == null ? null : activity.getIntent();
        // The extras are read only when the activity has an intent, so a null activity or intent
        // still gives a full line.
        log("Activity onActivityCreated:" + describeObject(activity) + ", intent:" + intent + (intent == null ? "" : ", extras:" + intent.getExtras()) + ", savedInstanceState:" + savedInstanceState);
    }

    public static void logActivityDestroyed(Activity activity) {
        log("Activity onActivityDestroyed:" + describeObject(activity));
    }

    public static void logActivitySaveInstanceState(Activity activity, Bundle outState) {
        log("Activity onActivitySaveInstanceState:" + describeObject(activity) + ", outState:" + outState);
    }

    public static void onActivityResumed(Activity activity) {
    }

    public static void onActivityPaused(Activity activity) {
    }

    public static void logActivityStop(Activity activity) {
        log("Activity onStop:" + describeObject(activity));
    }

    public static void logActivityStart(Activity activity) {
        log("Activity onStart:" + describeObject(activity));
    }

    public static void logActivity(Activity activity) {
        log("Activity new instance:" + describeObject(activity));
    }

    public static void logFragmentNewInstance(Fragment fragment) {
        log("Fragment newInstance:" + describeObject(fragment));
    }

    public static void logFragmentViewCreated(Fragment fragment, Bundle arguments) {
        log("Fragment onViewCreated:" + describeObject(fragment) + ", arguments:" + arguments);
    }

    public static void logFragmentViewDestroyed(Fragment fragment) {
        log("Fragment onViewDestroyed:" + describeObject(fragment));
    }

    public static void onFragmentResumed(Fragment fragment) {
    }

    public static void onFragmentPaused(Fragment fragment) {
    }

    public static void logFragmentStop(Fragment fragment) {
        log("Fragment onStop:" + describeObject(fragment));
    }

    public static void logFragmentStart(Fragment fragment) {
        log("Fragment onStart:" + describeObject(fragment));
    }

    /**
     * Each message is wrapped in square brackets, so every line's start and end show clearly in
     * the crash log.
     */
    public static void log(String msg) {
        Crashlytics.log("[" + msg + "]");
    }

    /**
     * Gives the class name plus the hex identity hash, for example "MainActivity@1a2b3c". A null
     * object gives null, which the callers concatenate as "null".
     */
    private static String describeObject(Object object) {
        if (object == null) return null;
        return object.getClass().getName() + "@" + Integer.toHexString(object.hashCode());
    }

    public static void setUserLogin(boolean userLogin) {
        Crashlytics.setBool("USER_LOGIN", userLogin);
    }

    /**
     * A null response clears the identifier and resets both flags to false, so values from an
     * earlier user do not stay on later reports.
     */
    public static void setUserInfo(NLSDeviceLinkResponse response) {
        if (response == null) {
            Crashlytics.setUserIdentifier(null);
            Crashlytics.setBool("USER_VIP", false);
            Crashlytics.setBool("USER_SUBSCRIPTION", false);
        } else {
            Crashlytics.setUserIdentifier(response.getTrackUsername());
            Crashlytics.setBool("USER_VIP", response.isVIP());
            // The subscription flag comes from the API manager's current state, not from the
            // response passed in.
            Crashlytics.setBool("USER_SUBSCRIPTION", UFCAPIManager.getInstance().hasSubscription());
        }
    }

    public static void setDeviceInfo(Context context, String flavorName) {
        Locale locale = Locale.getDefault();
        Crashlytics.setString("LOCAL", locale == null ? null : Locale.getDefault().toString());
        Crashlytics.setInt("SDK_INT", Build.VERSION.SDK_INT);
        Crashlytics.setString("FLAVOR", flavorName);
        // Build.VERSION.PREVIEW_SDK_INT exists only from Android M on, so older devices skip this
        // key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Crashlytics.setInt("PREVIEW_SDK_INT", Build.VERSION.PREVIEW_SDK_INT);
        }
        Crashlytics.setString("TIMEZONE_ID", TimeZone.getDefault() != null ? TimeZone.getDefault().getID() : null);
        // The device id is read through DeviceUtil with the given context.
        Crashlytics.setString("DEVICE_ID", DeviceUtil.getDeviceId(context));
    }
}
