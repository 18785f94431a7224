/*
 * Builds a Volley POST request that sends client, session and network details as form parameters.
 * The constructor fills the parameter map once, drawing on the WiFi MAC address, the installed app
 * version, a hex-encoded transform of the user name from APIManager, the device model and OS
 * release, and whether the active network is WiFi. getParams hands that map to Volley, and the
 * helpers return fixed fallback strings when the platform can't supply a value.
 */
package com.garlavo.smartphone.ufc.android.tv.exo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.APIManager;

import java.util.HashMap;
import java.util.Map;

public class ExoQosRequest extends Request<String> {

    private static final String UNKNOWN = "UNKNOWN";
    private static final String NETWORK_WIFI = "WiFi";
    private static final String NETWORK_CARRIER = "Carrier";

    /**
     * Filled only in the constructor; getParams returns this same map instead of building a new
     * one.
     */
    private Map<String, String> mParams = new HashMap<String, String>();

    public ExoQosRequest(String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener, Context context) {
        super(Method.POST, url, errorListener);

        mParams.put("convention", "1.0");
        mParams.put("siteID", "ufc");
        mParams.put("productID", "ufc");
        // clientID is the MAC address reported by WifiManager, or a fixed explanatory sentence
        // when none is reported.
        mParams.put("clientID", getMacAddress(context));
        // app version
        mParams.put("appVersion", getAppVersionName(context));
        mParams.put("userID", encryptUserID(APIManager.getDefault().getUserName()));
        // sessionID is whole seconds since the epoch, so 1700000000123 ms becomes "1700000000".
        mParams.put("sessionID",""+ System.currentTimeMillis()/1000);
        mParams.put("deviceType", Build.MODEL);
        mParams.put("appType", "google_tv_4k");
        // No separator is added, so a release of "11" gives "android11".
        mParams.put("os", "android" + Build.VERSION.RELEASE);
        // wifi or carrier
        mParams.put("networkType", getNetworkType(context));

    }

    /**
     * Volley's default request body form-url-encodes the map returned here, which is how these
     * parameters reach the server.
     */
    @Override
    public Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return null;
    }

    @Override
    protected void deliverResponse(String response) {

    }

    public String getMacAddress(Context context ) {

        // Needs a non-null context, unlike the version and network helpers, which return UNKNOWN
        // for null.
        WifiManager wimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String mac = wimanager.getConnectionInfo().getMacAddress();
        if (mac == null) {
            mac = "Device don't have mac address or wi-fi is disabled";
        }
        return mac;
    }

    public String getAppVersionName(Context context) {
        if (context == null) {
            return UNKNOWN;
        }
        String versionName = UNKNOWN;
        // Any lookup failure, such as the package not being found, is swallowed and leaves
        // versionName as UNKNOWN.
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {

        }
        return versionName;
    }

    /**
     * @return wifi network or carrier network
     */
    public String getNetworkType(Context context) {
        if (context == null) {
            return UNKNOWN;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = manager.getActiveNetworkInfo();
        // No active network gives UNKNOWN, and any active type other than WiFi, Ethernet included,
        // is reported as Carrier.
        if (active != null) {
            if (active.getType()==ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            }else {
                return NETWORK_CARRIER;
            }

        }
        return UNKNOWN;
    }



    /**
     * Tries the telephony device ID, then the subscriber ID, then ANDROID_ID, and returns the
     * first that isn't blank. An exception at any stage, such as a denied permission, moves on to
     * the next source. If every source fails, the last value read is returned, which may be null
     * or blank.
     */
    private String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneManager != null) {
                deviceId = phoneManager.getDeviceId();
                if (!isBlankSpace(deviceId)) return deviceId;

                deviceId = phoneManager.getSubscriberId();
                if (!isBlankSpace(deviceId)) return deviceId;
            }
        }catch (Exception e) {
        }

        try{
            deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!isBlankSpace(deviceId)) return deviceId;
        }catch (Exception e) {
        }

        return deviceId;
    }

    /**
     * Whitespace-only strings count as blank, so "  " falls through to the next source.
     */
    private boolean isBlankSpace(String string) {
        return string == null || string.trim().length() == 0;
    }


    /**
     * Turns each character into a shifted hex code and joins the codes with dashes, so "ab" gives
     * "54-57". Null or empty input gives an empty string.
     */
    public String encryptUserID(String userID) {
        String encryptedUserID = "";

        if (userID != null && userID.length() > 0) {
            int strLegth = userID.length();
            encryptedUserID = encryptedUserID + fromCharToHexString(userID.charAt(0), 0);

            for (int i = 1; i < strLegth; i++) {
                encryptedUserID = encryptedUserID + "-" + fromCharToHexString(userID.charAt(i), i);
            }
        }

        return encryptedUserID;
    }

    private static String fromCharToHexString(char c, int position){

        int ascii = (int) c;

        // Subtracts 13, then adds the index and the index mod 3. For example, 'b' at index 1 gives
        // 98 - 13 + 1 + 1 = 87, hex "57". A code below zero, such as a character under 13 at index
        // 0, comes out as eight hex digits in two's complement.
        int transformedCode = ascii - 13 + position + position % 3;
        return Integer.toHexString(transformedCode);
    }
}
