/*
 * Reads the device id, app version name and a device-type bit mask once, when the manager is
 * created, and serves them afterward. The type comes from a styled attribute and defaults to
 * phone. NLDevices gives static access to the same values through the instance registered under
 * the application manager key, so every getter returns null, and every type check false, before
 * onCreate has run.
 */
package com.garlavo.smartphone.ufc.android.core.application.manager.impl;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.smartphone.ufc.android.core.R;
import com.garlavo.smartphone.ufc.android.core.application.manager.UFCBaseManager;
import com.garlavo.toolkit.util.DeviceUtil;

public class DeviceManager extends UFCBaseManager {

    /**
     * Each type is a distinct bit, so a stored type can combine several and checkDeviceType can
     * test a mask.
     */
    public static final int DEVICE_TYPE_PHONE = 1;

    public static final int DEVICE_TYPE_TABLET = 1 << 1;

    public static final int DEVICE_TYPE_TABLET_7_INCH = 1 << 2;

    public static final int DEVICE_TYPE_TV = 1 << 3;

    private String mDeviceId;

    private String mApplicationVersionName;

    private int mDeviceType;


    public DeviceManager() {
    }

    public static DeviceManager getDefault() {
        return (DeviceManager) BaseManager.NLManagers.getManager("app.manager.application");
    }

    @Override
    protected void onCreate(Application application) {
        super.onCreate(application);


        //obtain device information when app started.
        mDeviceType = getDeviceType(application);
        mDeviceId = DeviceUtil.getDeviceId(application);
        mApplicationVersionName = DeviceUtil.getAppVersionName(application);
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getApplicationVersionName() {
        return mApplicationVersionName;
    }

    public boolean checkDeviceType(int type) {
        // True when any bit of type is set in the stored mask. With stored 4 (7-inch tablet), the
        // tablet mask 2|4=6 gives 4&6=4, so true, while DEVICE_TYPE_PHONE gives 4&1=0, so false.
        return (mDeviceType & type) != 0;
    }

    /**
     * Reports true when the named player class can be loaded, and logs which player is in use. The
     * class lookup is repeated on every call.
     */
    public boolean is4kCompatible() {
        try {
            Class.forName("com.garlavo.nlplayer.exoplayer.Player");
            Log.i("DeviceManager", "Using ExoPlayer");
            return true;
        } catch (ClassNotFoundException e) {
            Log.i("DeviceManager", "Exoplayer not found - Using NeuPlayer");
            return false;
        }
    }

    private static int getDeviceType(Context context) {
        // Reads the deviceType attribute through the DeviceType style, falling back to phone (1)
        // when it is not set. recycle releases the TypedArray after use.
        TypedArray a = context.obtainStyledAttributes(null, new int[]{R.attr.deviceType}, 0, R.style.DeviceType);
        int result = a.getInt(0, DEVICE_TYPE_PHONE);
        a.recycle();
        return result;
    }

    /**
     * Static mirror of the type constants plus combined masks. Its lookups go through getDefault,
     * so the manager must already be registered.
     */
    public static final class NLDevices {

        public static final int DEVICE_TYPE_PHONE = 1;

        public static final int DEVICE_TYPE_MASK_PHONE = DEVICE_TYPE_PHONE;

        public static final int DEVICE_TYPE_TABLET = 1 << 1;

        public static final int DEVICE_TYPE_TABLET_7_INCH = 1 << 2;

        public static final int DEVICE_TYPE_TV = 1 << 3;

        /**
         * Equals 6, matching either tablet bit.
         */
        public static final int DEVICE_TYPE_MASK_TABLET = DEVICE_TYPE_TABLET | DEVICE_TYPE_TABLET_7_INCH;

        private NLDevices() {
        }

        public static String getDeviceId() {
            return DeviceManager.getDefault().getDeviceId();
        }

        public static String getApplicationVersionName() {
            return DeviceManager.getDefault().getApplicationVersionName();
        }

        public static boolean checkDeviceType(int type) {
            return DeviceManager.getDefault().checkDeviceType(type);
        }
    }
}
