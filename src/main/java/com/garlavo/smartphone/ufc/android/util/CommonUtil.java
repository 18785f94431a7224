package com.garlavo.smartphone.ufc.android.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Device checks and small view helpers shared by the phone screens.
 */
public class CommonUtil {

    /**
     * Amazon (Fire) devices report "Amazon" as their maker.
     */
    public static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Cast needs Google Play services, which Amazon devices do not have.
     */
    public static boolean isCastDisabled() {
        return isAmazonDevice();
    }

    /**
     * Before Android 6.0 permissions are granted at install time, so there is nothing to ask for.
     */
    public static boolean shouldSkipPermissionCheck() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static void hideSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
